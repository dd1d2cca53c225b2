// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings;

public class SForm extends SContainer {
    public SForm(STemplateLayout layout) { super(layout); }
}
