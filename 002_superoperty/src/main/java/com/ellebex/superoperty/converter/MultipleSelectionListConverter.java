/*
 * Handles a comma-separated selection of display strings (index 1 of the provider tuples) whose
 * object form is a String array of the matching index-0 names. Validation requires each token to
 * match exactly one tuple. Tokens are not trimmed, so "A, B" fails on " B". The provider list is
 * fetched again for each use.
 */
package com.ellebex.superoperty.converter;

import com.ellebex.superoperty.PropertyStringConverter;
import com.ellebex.superoperty.editor.MultipleSelectionListEditorFactory;
import com.ellebex.superoperty.editor.UIEditorFactory;

import java.util.ArrayList;

public class MultipleSelectionListConverter extends AbstractListConverter implements PropertyStringConverter {

    @Override
    public String checkValid( final String stringRepresentation ) throws IllegalArgumentException {
        if (getListProvider() == null) {
            throw new IllegalArgumentException( "_listProvider is null" );
        }
        // The counter is decremented once per token and incremented once per matching tuple, so it
        // returns to 0 only when exactly one tuple matches. It is therefore 0 again before the
        // next token.
        int matchCount = 0;
        for (String token : stringRepresentation.split( "," )) {
            --matchCount;
            for (final String[] tuple : getListProvider().getListItems()) {
                if (token.equals( tuple[1] )) ++matchCount;
            }
            // For example, with tuples ("a","A") and ("b","B"), the text "A,C" fails here on C. An
            // empty string splits into one empty token, which fails as well unless a tuple has an
            // empty display string.
            if (matchCount < 0) {
                throw new IllegalArgumentException( "value '" + token
                        + "' not in list " + printTuples( getListProvider().getListItems() ) );
            }
            // This fires when the provider lists the same display string twice, not when the input
            // repeats a token, so "A,A" passes.
            if (matchCount > 0) {
                throw new IllegalArgumentException( "value '" + token
                        + "' more than once in list " + printTuples( getListProvider().getListItems() ) );
            }
        }
        return stringRepresentation;
    }

    @Override
    public Object convertToObject( final String stringRepresentation ) {
        if (getListProvider() != null) {
            ArrayList<String> objects = new ArrayList<String>();
            String[] tokens = stringRepresentation.split( "," );
            // The outer loop runs over the tuples, so the result follows the provider's order:
            // "B,A" gives {"a","b"}.
            for (final String[] tuple : getListProvider().getListItems()) {
                for (String token : tokens) {
                    if (token.equals( tuple[1] )) {
                        objects.add( tuple[0] );
                    }
                }
            }
            // Having no matches gives null rather than an empty array.
            if (objects.size() == 0) return null;
            String[] result = new String[objects.size()];
            for (int i = 0; i < result.length; ++i) {
                result[i] = objects.get( i );
            }
            return result;
        }
        return null;
    }

    @Override
    public String convertFromObject( final Object o ) throws ClassCastException {
        String[] objects = (String[]) o;
        if (getListProvider() != null) {
            StringBuilder result = new StringBuilder();
            // Output follows the order of the given array. Names with no tuple are skipped.
            for (String obj : objects) {
                for (final String[] tuple : getListProvider().getListItems()) {
                    if (obj.equals( tuple[0] )) {
                        result.append(tuple[1]);
                        result.append(",");
                    }
                }
            }
            if (result.length() > 0) {
                // Removes the comma left after the last entry, so {"a","b"} becomes "A,B".
                result.deleteCharAt(result.length()-1);
                return result.toString();
            }
            return null;
        }
        return null;
    }

    @Override
    public UIEditorFactory getEditorFactory() {
        // A new factory is built on each call.
        return new MultipleSelectionListEditorFactory( getListProvider() );
    }

}
