/*
 * Round-trips a comma-joined value through the selection of an SList.
 */
package com.ellebex.superoperty.editor;

import com.ellebex.superoperty.converter.ListProvider;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.wings.SComponent;
import org.wings.SList;

/**
 * Offers the display entries (tuple index 1) of the provider for several choices; the value joins
 * the chosen entries with ",".
 */
public class MultipleSelectionListEditorFactory implements UIEditorFactory {

	private final ListProvider _listProvider;

	public MultipleSelectionListEditorFactory(final ListProvider listProvider) {
		_listProvider = listProvider;
	}

	public String getUserHint() {
		return "Einträge der Liste";
	}

	public SComponent createEditComponent(final String value) {
		// Shares ListEditorFactory's entry list, so a null provider gives an empty list.
		SList list = new SList(ListEditorFactory.displayEntries(_listProvider));
		// Splits on bare commas without trimming: "Rot,Blau" selects two entries, and null selects
		// none.
		list.setSelectedValues(value == null ? new String[0] : value.split(","));
		return list;
	}

	public String extractEditedValue(final SComponent component) {
		// Each selected value goes through String.valueOf; no selection yields the empty string,
		// not null.
		return Arrays.stream(((SList) component).getSelectedValues()).map(String::valueOf)
				.collect(Collectors.joining(","));
	}
}
