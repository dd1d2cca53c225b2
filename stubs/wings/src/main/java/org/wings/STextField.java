// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings;

public class STextField extends SComponent {
    private String text;
    private int maxColumns = -1;

    public STextField(String text) { this.text = text; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public void setMaxColumns(int maxColumns) { this.maxColumns = maxColumns; }
}
