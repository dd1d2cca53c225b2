package com.ellebex.superoperty.editor;

import java.util.Set;

/**
 * Edits the translations in their stored form, "name[:value]|...", in a text field. The hint
 * lists the allowed names; the converter checks them.
 */
public class OrderedSetTranslationEditor extends StringEditorFactory {

	public OrderedSetTranslationEditor(final Set<String> allowed, final String hint) {
		super(hint, -1);
	}
}
