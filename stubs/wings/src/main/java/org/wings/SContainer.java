// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings;

import java.util.HashMap;
import java.util.Map;

public class SContainer extends SComponent {
    private final STemplateLayout layout;
    private final Map<String, SComponent> children = new HashMap<>();

    public SContainer(STemplateLayout layout) { this.layout = layout; }

    /** Puts the component into a slot of the template, replacing the one there. */
    public void add(SComponent component, String constraint) {
        if (!layout.slots.contains(constraint)) throw new IllegalArgumentException("no slot " + constraint);
        children.put(constraint, component);
    }

    public SComponent getComponent(String constraint) { return children.get(constraint); }
}
