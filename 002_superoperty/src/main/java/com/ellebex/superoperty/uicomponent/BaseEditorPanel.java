/*
 * Grants rights for base properties only when both the general base-property switch and the
 * per-name check on the current property's MetaProperty name pass, for editing and viewing alike.
 */
package com.ellebex.superoperty.uicomponent;

import org.wings.STemplateLayout;

class BaseEditorPanel extends AbstractEditorPanel {
	private static final long serialVersionUID = 200407232205L;

	public BaseEditorPanel(STemplateLayout templateLayout, AuthorizationAdapter authAdapter) {
		super(templateLayout, authAdapter);
	}

	@Override
	protected boolean mayEditCurrent() {
		return getAuthAdapter().mayEditBaseProperties()
			&& getAuthAdapter().mayEditBaseProperty(getCurrentProperty().getMetaProperty().getName());
	}

	@Override
	protected boolean mayViewCurrent() {
		return getAuthAdapter().mayViewBaseProperties()
			&& getAuthAdapter().mayViewBaseProperty(getCurrentProperty().getMetaProperty().getName());
	}
	
}
