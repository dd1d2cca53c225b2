// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings;

public class SCheckBox extends SComponent {
    private boolean selected;

    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
