/*
 * Checks that each editor factory gives back the value its edit component was created with: a
 * boolean editor for both values, and single and multiple selection over a two-row list.
 */
package com.ellebex.superoperty.editor;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.superoperty.converter.ListProvider;

import org.junit.jupiter.api.Test;

class EditorFactoriesTest {

	private static String roundTrip(UIEditorFactory factory, String value) {
		return factory.extractEditedValue(factory.createEditComponent(value));
	}

	@Test
	void editComponentsHoldTheValueTheyWereGiven() {
		// Each row holds two strings, and the values passed below are taken from the second
		// column; the multiple selection value joins two of them with a comma.
		ListProvider colours = () -> new String[][] {{"red", "Rot"}, {"blue", "Blau"}};
		assertThat(roundTrip(new BooleanEditorFactory(), "true")).isEqualTo("true");
		assertThat(roundTrip(new BooleanEditorFactory(), "false")).isEqualTo("false");
		assertThat(roundTrip(new ListEditorFactory(colours), "Blau")).isEqualTo("Blau");
		assertThat(roundTrip(new MultipleSelectionListEditorFactory(colours), "Rot,Blau")).isEqualTo("Rot,Blau");
	}
}
