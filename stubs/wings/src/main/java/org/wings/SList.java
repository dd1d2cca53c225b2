// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings;

public class SList extends SComponent {
    private final Object[] listData;
    private Object[] selectedValues = {};

    public SList(Object[] listData) { this.listData = listData; }

    public Object[] getSelectedValues() { return selectedValues; }
    public void setSelectedValues(Object[] values) { selectedValues = values; }
}
