/*
 * Converts decimal strings to Long objects within inclusive bounds taken from the config. The
 * config can be "<N", "<=N", ">N", ">=N" or "a..b", and null or blank means the full long range.
 * Validation first applies the inherited length rule (0 to 20 characters, non-null), then parsing
 * and the bounds. The bounds and the expression are passed to the editor factory.
 */
package com.ellebex.superoperty.converter;

import com.ellebex.superoperty.editor.NumberEditorFactory;
import com.ellebex.superoperty.editor.UIEditorFactory;

public class LongConverter extends SimpleStringConverter {
    
    
    /**
     * Both bounds are inclusive.
     */
    private long _lowerBound;
    private long _upperBound;

    private String _expression;
    
    
    
    /**
     * Order matters. The superclass call limits the string length to 0 to 20 characters, the
     * length of Long.MIN_VALUE. The overridden method below then sets the full long range, and it
     * never touches those length limits.
     */
    public LongConverter() {
        super.setConfiguration( "0:20" );
        setConfiguration( null );
    }
    
	
	
	@Override
	public void setConfiguration(String config) {
        long lowerBound = Long.MIN_VALUE;
        long upperBound = Long.MAX_VALUE;
        String c = config;
        if (c != null) {
            c = c.trim();
            
            if (c.length() > 0) {
                int pos = 0;
                char firstChar = c.charAt( pos );
                // The offset of the number depends on whether an '=' follows the operator.
                boolean isEquals = c.charAt( pos + 1 ) == '=';
                if (isEquals) ++pos;
                if (firstChar == '<') {
                    // "<10" gives an upper bound of 9, while "<=10" gives 10.
                    upperBound = Long.parseLong( c.substring( pos + 1 ).trim() );
                    if (!isEquals) --upperBound;
                } else if (firstChar == '>') {
                    // ">5" gives a lower bound of 6, while ">=5" gives 5.
                    lowerBound = Long.parseLong( c.substring( pos + 1 ).trim() );
                    if (!isEquals) ++lowerBound;
                } else {
                    // "1..5" gives bounds 1 and 5, and spaces around either number are trimmed.
                    pos = c.indexOf( ".." );
                    lowerBound = Long.parseLong( c.substring( 0, pos ).trim() );
                    upperBound = Long.parseLong( c.substring( pos + 2 ).trim() );
                }
            }
        }
        // The fields are assigned only after every check and parse has passed, so a bad config
        // keeps the previous bounds.
        if (upperBound < lowerBound) throw new IllegalArgumentException( "Obere Grenze kleiner als untere" );
        // The trimmed config text, or null, is kept for the editor's hint.
        _expression = c;
        _lowerBound = lowerBound;
        _upperBound = upperBound;
	}
	
	@Override
	public String checkValid(String storeString)
			throws IllegalArgumentException {
        // Rejects null and strings over 20 characters before parsing; the length includes
        // surrounding whitespace.
        super.checkValid( storeString );
        long value = 0;
        try {
            // A NumberFormatException, like any RuntimeException here, becomes
            // IllegalArgumentException.
            value = Long.parseLong( storeString.trim() );
        } catch (RuntimeException ex) {
            throw new IllegalArgumentException( '\'' + storeString + "' ist keine Zahl" );
        }
        if (value < _lowerBound) throw new IllegalArgumentException( value + ": Zahl kleiner als " + _lowerBound );
        if (value > _upperBound) throw new IllegalArgumentException( value + ": Zahl größer als " + _upperBound );
        // Returns the canonical form, so "007" becomes "7".
        return String.valueOf( value );
	}
	
	
    
	@Override
	public Object convertToObject(String stringRepresentation) {
		// Out-of-range or non-numeric text throws instead of returning a value.
		return Long.valueOf(checkValid(stringRepresentation));
	}
	
	
	
	
	@Override
	public String convertFromObject(Object o) throws ClassCastException {		
		// The value is written with toString and not checked again against the bounds.
		return o.toString();
	}



	@Override
	protected UIEditorFactory createEditorFactory() {
		// The base class caches this factory, so the bounds in effect at the first
		// getEditorFactory call stay with it.
		return new NumberEditorFactory( _expression, _lowerBound, _upperBound  );
	}

}
