// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings;

public class SComboBox extends SComponent {
    private final Object[] items;
    private Object selectedItem;

    public SComboBox(Object[] items) { this.items = items; }

    public Object getSelectedItem() { return selectedItem; }
    public void setSelectedItem(Object item) { selectedItem = item; }
}
