// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings;

public class SLabel extends SComponent {
    private String text;
    private SIcon icon;

    public SLabel() {}
    public SLabel(String text) { this.text = text; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public void setIcon(SIcon icon) { this.icon = icon; }
}
