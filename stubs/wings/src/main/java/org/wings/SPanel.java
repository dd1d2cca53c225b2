// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings;

public class SPanel extends SContainer {
    public SPanel(STemplateLayout layout) { super(layout); }
}
