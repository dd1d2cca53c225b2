// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SContainer extends SComponent {
    private final STemplateLayout layout;
    private final List<SComponent> components = new ArrayList<>();
    private final Map<String, SComponent> children = new HashMap<>();

    public SContainer(STemplateLayout layout) { this.layout = layout; }

    /** Adds the component and shows it in a slot of the template, in place of the one shown there. */
    public void add(SComponent component, String constraint) {
        if (!layout.slots.contains(constraint)) throw new IllegalArgumentException("no slot " + constraint);
        components.add(component);
        children.put(constraint, component);
    }

    public void remove(SComponent component) {
        components.remove(component);
        children.values().remove(component);
    }

    public int getComponentCount() { return components.size(); }

    public SComponent getComponent(String constraint) { return children.get(constraint); }
}
