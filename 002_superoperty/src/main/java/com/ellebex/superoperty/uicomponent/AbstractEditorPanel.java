/*
 * Edits one Property at a time in a template-laid-out form. setProperty fills the labels from the
 * property's MetaProperty, takes the editor factory from its converter and builds a fresh editor
 * component for the value to show. The save button runs storeProperty, which reads the edited
 * string back from the component, validates it through the converter, checks edit rights and the
 * version recorded at the last rebuild, and only then writes the value. Subclasses decide view and
 * edit rights through mayViewCurrent and mayEditCurrent, which are asked again after every
 * rebuild.
 */
package com.ellebex.superoperty.uicomponent;

import com.ellebex.superoperty.MetaProperty;
import com.ellebex.superoperty.Property;
import com.ellebex.superoperty.editor.UIEditorFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.wings.SButton;
import org.wings.SComponent;
import org.wings.SForm;
import org.wings.SLabel;
import org.wings.STemplateLayout;

abstract class AbstractEditorPanel extends SForm {
	private static final long serialVersionUID = 200407232205L;
	
	protected final SLabel _editorDescription = new SLabel();
	private final SLabel _propertyPath = new SLabel();
	private final SLabel _propertyDescription = new SLabel();
	protected final SLabel _saveError = new SLabel();
	private final SButton _saveButton = new SButton("Sichern");
	

	private final AuthorizationAdapter _authAdapter;
	
	/**
	 * Version of the current property captured at the last rebuild; storeProperty refuses to write
	 * when the property's version has moved since, e.g. recorded 4 but now 5.
	 */
	private int _lastVersion;
	
	private Property _currentProperty;
	/**
	 * Null while no property is shown; the save listener checks it so a click with nothing
	 * selected does nothing.
	 */
	protected UIEditorFactory _currentEditorFactory;
	private SComponent _currentEditorComponent;


	
	
	public AbstractEditorPanel(STemplateLayout layoutParam, AuthorizationAdapter authAdapter) {
		super(layoutParam);
		
		_authAdapter = authAdapter;
		
		ActionListener storeListener = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (_currentEditorFactory == null) {
					return;
				}
				storeProperty();
			}
		};
		_saveButton.addActionListener(storeListener);
		
		add(_propertyPath, "property-path");
		add(_propertyDescription, "property-description");
		add(_editorDescription, "editor-description");
		add(_saveButton, "editor-save-button");
		add(_saveError, "editor-save-error");
		
		// Stays hidden until setProperty receives a non-null property.
		setVisible(false);
	}
	
	protected final AuthorizationAdapter getAuthAdapter() {
		return _authAdapter;
	}

	protected final Property getCurrentProperty() {
		return _currentProperty;
	}
	
	protected abstract boolean mayEditCurrent();
	protected abstract boolean mayViewCurrent();
	
	/**
	 * The save button is shown and enabled only with edit rights; the editor component is shown
	 * with view rights and enabled only when both hold, so edit rights without view rights still
	 * leave it disabled.
	 */
	protected void enableEditing(boolean mayEdit, boolean mayView) {
		_saveButton.setEnabled(mayEdit);
		_saveButton.setVisible(mayEdit);
		if (_currentEditorComponent != null) {
			_currentEditorComponent.setEnabled(mayEdit && mayView);
			_currentEditorComponent.setVisible(mayView);
		}
	}
	
	/**
	 * For an inherited value the walk starts at the parent and climbs while values are inherited.
	 * With chain A <- B <- C, where C and B both inherit, C shows A's value; if B does not
	 * inherit, C shows B's value.
	 */
	private void refreshEditorComponent() {
		_lastVersion = _currentProperty.getVersion();
		String value;
		if (_currentProperty.getParentProperty() == null || (!_currentProperty.isValueInherited())) {
			value = _currentProperty.getStringValue();
		} else {
			// zeige den ersten geerbten Wert
			// dessen Vorfahren nicht geerbt werden
			Property showProp = _currentProperty.getParentProperty();
			// Stops at the first ancestor that does not inherit, or at the topmost one.
			while ( showProp.isValueInherited() && (showProp.getParentProperty() != null) ) {
				showProp = showProp.getParentProperty();
			}
			value = showProp.getStringValue();
		}
		
		if (_currentEditorComponent != null) {
			// The old component is removed first so the editor-component slot holds only the newly
			// built one.
			remove(_currentEditorComponent);
		}
		_currentEditorComponent = _currentEditorFactory.createEditComponent(value);
		
		add(_currentEditorComponent, "editor-component");
		
		enableEditing(mayEditCurrent(), mayViewCurrent());
	}

	public void setProperty(Property prop) {
		_currentProperty = prop;
		if (_currentProperty != null) {
			setVisible(true);
			MetaProperty meta = prop.getMetaProperty();
			_propertyPath.setText(meta.getName());
			_propertyDescription.setText(meta.getDescription());
			_currentEditorFactory = meta.getConverter().getEditorFactory();
			_editorDescription.setText(_currentEditorFactory.getUserHint());
			
			refreshEditorComponent();
			
			// Clears any error message left over from the previously shown property.
			_saveError.setText("");
		} else {
			_currentEditorFactory = null;
			setVisible(false);
		}
	}
	
	
	
	/**
	 * Validation runs before the rights and version checks, so an invalid value reports the
	 * converter's message even for a user without edit rights. The string returned by checkValid,
	 * not the raw input, is what gets stored.
	 */
	private void storeProperty() {
		_saveError.setText("");
		String strValue = _currentEditorFactory.extractEditedValue(_currentEditorComponent);
		
		try {
			strValue = _currentProperty.getMetaProperty().getConverter().checkValid(strValue);

			if (!mayEditCurrent()) {
				_saveError.setText("Sie sind nicht berechtigt, diese Property zu bearbeiten.");
			} else 				
			if (_lastVersion != _currentProperty.getVersion()) {
				_saveError.setText("Property wurde in der Zwischenzeit geändert!");
			} else {
				_currentProperty.setStringValue(strValue);
			}
		} catch (RuntimeException e) {
			_saveError.setText(e.getMessage());
		}
		// The component is rebuilt in every case, so a refused or failed save reloads the stored
		// value and discards the edit. Because the rebuild also records the current version, a
		// second save after a version conflict is checked against the reloaded version.
		refreshEditorComponent();
	}

}
