/*
 * Maps between the stored string, which is matched against index 1 of each provider tuple, and the
 * object, which is index 0. For example, with tuples {{"RED","Rot"}}, "Rot" converts to "RED" and
 * "RED" converts back to "Rot". The provider's list is fetched again on every call, and unknown
 * values convert to null in both directions.
 */
package com.ellebex.superoperty.converter;

import com.ellebex.superoperty.PropertyStringConverter;
import com.ellebex.superoperty.editor.ListEditorFactory;
import com.ellebex.superoperty.editor.UIEditorFactory;

public class ListConverter extends AbstractListConverter implements PropertyStringConverter {

    @Override
    public String checkValid( final String stringRepresentation ) throws IllegalArgumentException {
        ListProvider listProvider = getListProvider();
        // Without a provider, validation fails instead of accepting everything.
        if (listProvider == null) {
            throw new IllegalArgumentException( "_listProvider is null" );
        }
        for (final String[] tuple : listProvider.getListItems()) {
            // The match is exact and case-sensitive, and a null argument throws
            // NullPointerException here.
            if (stringRepresentation.equals( tuple[1] )) {
                return stringRepresentation;
            }
        }
        throw new IllegalArgumentException( "value '" + stringRepresentation
                + "' not in list " + printTuples( listProvider.getListItems() ) );
    }

    @Override
    public Object convertToObject( final String stringRepresentation ) {
        ListProvider listProvider = getListProvider();
        if (listProvider != null) {
            for (final String[] tuple : listProvider.getListItems()) {
                if (stringRepresentation.equals( tuple[1] )) {
                    // The first matching tuple wins if several share the same display string.
                    return tuple[0];
                }
            }
        }
        return null;
    }

    @Override
    public String convertFromObject( final Object o ) throws ClassCastException {
        String value = (String) o;
        ListProvider listProvider = getListProvider();
        if (listProvider != null) {
            for (final String[] tuple : listProvider.getListItems()) {
                // o must be a String, and a null argument fails on equals.
                if (value.equals( tuple[0] )) {
                    return tuple[1];
                }
            }
        }
        return null;
    }

    @Override
    public UIEditorFactory getEditorFactory() {
        // Builds a new factory on each call from the current provider, which may still be null.
        return new ListEditorFactory( getListProvider() );
    }

}
