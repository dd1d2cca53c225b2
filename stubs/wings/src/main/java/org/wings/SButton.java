// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class SButton extends SLabel {
    private final List<ActionListener> listeners = new ArrayList<>();

    public SButton(String text) { super(text); }

    public void addActionListener(ActionListener listener) { listeners.add(listener); }

    /** Presses the button as a user would: only a visible, enabled button tells its listeners. */
    public void doClick() {
        if (!isVisible() || !isEnabled()) return;
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText());
        for (ActionListener listener : listeners) listener.actionPerformed(event);
    }
}
