/*
 * Drives the editor part of the property pane through its named slots over a container that holds
 * one numeric property, /mail/port, limited to 1..65535 and set to 25. Selecting that property in
 * the tree shows the editor filled from it, and selecting a folder hides the editor again. A save
 * either stores the trimmed text or leaves an error message and puts the stored value back into
 * the field. An edit right that can be switched off mid-test and a change made outside the pane
 * each make the save be refused.
 */
package com.ellebex.superoperty.uicomponent;

import static com.ellebex.superoperty.uicomponent.PropertyTreeTest.path;
import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.superoperty.InheritanceType;
import com.ellebex.superoperty.Property;
import com.ellebex.superoperty.SuperopertyContainer;
import com.ellebex.superoperty.converter.LongConverter;

import org.junit.jupiter.api.Test;
import org.wings.SButton;
import org.wings.SContainer;
import org.wings.SLabel;
import org.wings.STextField;

class BasePropertyEditorPaneTest {

	private final SuperopertyContainer _container = new SuperopertyContainer();
	private final Property _port = _container.getOrCreateProperty(_container.getOrCreateMetaProperty(
			"/mail/port", LongConverter.class, "1..65535", "Port des Servers", InheritanceType.OVERRIDABLE), "25");
	/**
	 * The adapter reads this flag on every call, so a test can take the edit right away after the
	 * property has been selected.
	 */
	private boolean _mayEdit = true;
	private final BasePropertyEditorPane _pane = new BasePropertyEditorPane(_container, new SimpleAuthorizationAdapter(true) {
		public boolean mayEditBaseProperty(String path) {
			return _mayEdit;
		}
	});
	/**
	 * The editor panel sits in its own slot of the pane; the helpers below reach its parts by slot
	 * name in the same way.
	 */
	private final SContainer _editor = (SContainer) _pane.getComponent("prop-editor");

	/**
	 * A slot may hold a label or a text field, depending on the state of the pane, so both kinds
	 * are read here.
	 */
	private String text(String slot) {
		return _editor.getComponent(slot) instanceof SLabel label ? label.getText() : ((STextField) _editor.getComponent(slot)).getText();
	}

	/**
	 * Returns the error slot's text, which the tests expect to be empty after a save that went
	 * through.
	 */
	private String save(String value) {
		((STextField) _editor.getComponent("editor-component")).setText(value);
		((SButton) _editor.getComponent("editor-save-button")).doClick();
		return text("editor-save-error");
	}

	@Test
	void selectedPropertyIsShownAndSaved() {
		assertThat(_editor.isVisible()).isFalse();
		_pane.getTree().addSelectionPath(path(_pane.getTree().getModel(), "mail", "port"));

		assertThat(_editor.isVisible()).isTrue();
		assertThat(text("property-path")).isEqualTo("/mail/port");
		assertThat(text("property-description")).isEqualTo("Port des Servers");
		assertThat(text("editor-description")).isEqualTo("Eine Zahl, 1..65535");
		assertThat(text("editor-component")).isEqualTo("25");
		// The stub container counts every added component until it is removed, so an equal count
		// after the failed save shows that resetting the field left no extra component behind.
		int components = _editor.getComponentCount();
		// The surrounding spaces are dropped, so 587 is stored.
		assertThat(save(" 587 ")).isEmpty();
		assertThat(_port.getStringValue()).isEqualTo("587");
		// 70000 is above the upper bound of 65535, so the converter's message is shown and the
		// field goes back to the stored 587.
		assertThat(save("70000")).isEqualTo("70000: Zahl größer als 65535");
		assertThat(text("editor-component")).isEqualTo("587");
		assertThat(_editor.getComponentCount()).isEqualTo(components);

		// A folder has no value to edit, so the editor panel is hidden.
		_pane.getTree().addSelectionPath(path(_pane.getTree().getModel(), "mail"));
		assertThat(_editor.isVisible()).isFalse();
	}

	@Test
	void saveIsRefusedAfterAChangeElsewhereOrWithoutTheEditRight() {
		_pane.getTree().addSelectionPath(path(_pane.getTree().getModel(), "mail", "port"));
		// The value changes outside the pane after selection, so the pane's copy is stale. The
		// save is refused and the field shows the new value, 26.
		_port.setStringValue("26");
		assertThat(save("27")).isEqualTo("Property wurde in der Zwischenzeit geändert!");
		assertThat(text("editor-component")).isEqualTo("26");

		// The right is checked when saving, not only on selection. The refused save then hides the
		// button and disables the field.
		_mayEdit = false;
		assertThat(save("28")).isEqualTo("Sie sind nicht berechtigt, diese Property zu bearbeiten.");
		assertThat(_port.getStringValue()).isEqualTo("26");
		assertThat(_editor.getComponent("editor-save-button").isVisible()).isFalse();
		assertThat(_editor.getComponent("editor-component").isEnabled()).isFalse();
	}
}
