/*
 * Converts boolean property strings, accepting on/true/1 and off/false/0 and normalising them to
 * "true" or "false". convertToObject goes through checkValid, so unknown text throws instead of
 * quietly becoming FALSE. The editor factory is created on first request and then reused.
 */
package com.ellebex.superoperty.converter;

import com.ellebex.superoperty.PropertyStringConverter;
import com.ellebex.superoperty.editor.BooleanEditorFactory;
import com.ellebex.superoperty.editor.UIEditorFactory;

public class BooleanConverter
        implements PropertyStringConverter {

    private UIEditorFactory _editorFactory;

    /**
     * This converter reads no configuration, so any value is ignored.
     */
    @Override
    public void setConfiguration( final String config )
            throws IllegalArgumentException {		
    }

    @Override
    public Object convertToObject( final String stringRepresentation ) {
        // checkValid has already reduced the text to "true" or "false", so this comparison only
        // picks between the two.
        return "true".equals( checkValid( stringRepresentation ) ) ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public String convertFromObject( final Object o )
            throws ClassCastException {

        // o must be a Boolean, and a null argument fails on unboxing.
        return (((Boolean) o).booleanValue()) ? "true" : "false";
    }

    /**
     * 
     * on, true, 1 => true
     * off, false, 0 => false
     */
    @Override
    public String checkValid( final String storeString ) {

        // The match is case-sensitive after trimming, so " 1 " becomes "true" but "On" is
        // rejected. A null argument fails on trim with NullPointerException.
        String s = storeString.trim();
        if ("on".equals( s )
                || "true".equals( s )
                || "1".equals( s )) {
            s = "true";
        }
        else if ("off".equals( s )
                || "false".equals( s )
                || "0".equals( s )) {
            s = "false";
        }
        else {
            throw new IllegalArgumentException( "Kein boolscher Wert: " + s );
        }
        return s;
    }

    @Override
    public UIEditorFactory getEditorFactory() {
        if (_editorFactory == null) {
            _editorFactory = new BooleanEditorFactory();
        }
        return _editorFactory;
    }
}
