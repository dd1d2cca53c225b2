package com.ellebex.superoperty.editor;

import com.ellebex.superoperty.converter.ListProvider;

import java.util.Arrays;

import org.wings.SComboBox;
import org.wings.SComponent;

/**
 * Offers the display entries (tuple index 1) of the provider for one choice. Without a provider
 * there is nothing to choose.
 */
public class ListEditorFactory implements UIEditorFactory {

	private final ListProvider _listProvider;

	public ListEditorFactory(final ListProvider listProvider) {
		_listProvider = listProvider;
	}

	public String getUserHint() {
		return "Ein Eintrag der Liste";
	}

	/** The display entries, in the provider's order. */
	static String[] displayEntries(final ListProvider provider) {
		return provider == null ? new String[0]
				: Arrays.stream(provider.getListItems()).map(tuple -> tuple[1]).toArray(String[]::new);
	}

	public SComponent createEditComponent(final String value) {
		SComboBox box = new SComboBox(displayEntries(_listProvider));
		box.setSelectedItem(value);
		return box;
	}

	public String extractEditedValue(final SComponent component) {
		return (String) ((SComboBox) component).getSelectedItem();
	}
}
