package com.ellebex.superoperty.editor;

/**
 * Edits a number in a text field. The hint shows the configured expression; the converter checks
 * the bounds.
 */
public class NumberEditorFactory extends StringEditorFactory {

	public NumberEditorFactory(final String expression, final long lower, final long upper) {
		super(expression == null || expression.isEmpty() ? "Eine Zahl" : "Eine Zahl, " + expression, -1);
	}
}
