/*
 * Validates and converts translation lists of the form name[:value]|name[:value]. Each name must
 * appear in the pipe-delimited set given by setConfiguration and may occur only once. The object
 * form is a String[][] of [name, value] pairs in input order. checkValid validates by running the
 * conversion. The editor factory is built once, from the allowed names and a hint listing them.
 */
package com.ellebex.superoperty.converter;

import com.ellebex.superoperty.PropertyStringConverter;
import com.ellebex.superoperty.editor.OrderedSetTranslationEditor;
import com.ellebex.superoperty.editor.UIEditorFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 *
 * 
 * Converter to store AND/OR translations of one value. The minimum number of translations is 0.
 *
 * Internal stringformat: list of translations, each a name with an optional colon separated value
 * <name>[:<value>] [|<name[:<value>]]...
 *
 * multiple translations have to be seperated by "|".
 */
public class OrderedSetTranslationConverter implements PropertyStringConverter
{

  /**
   * The insertion order is kept so the editor hint lists names in configuration order. Each
   * setConfiguration call adds to this set and never removes entries.
   */
  private final Set<String> _allowedStrings = new LinkedHashSet<String>();
  private UIEditorFactory _editorFactory;

  public OrderedSetTranslationConverter() {
  }

  @Override
  public void setConfiguration( final String config ) throws IllegalArgumentException
  {
    if (config == null) {
      // An empty string is accepted and leaves the set as it was, so on a fresh converter every
      // non-empty value is then rejected.
      throw new IllegalArgumentException( "require pipe-delimited set of Strings" );
    }

    // StringTokenizer skips empty tokens, so "de||en" allows "de" and "en".
    final StringTokenizer tokenizer = new StringTokenizer( config, "|" );

    while (tokenizer.hasMoreElements()) {
      final String tok = tokenizer.nextToken();
      _allowedStrings.add( tok );
    }
  }

  /**
   * Splits at the first colon: "de:Haus:x" gives ["de","Haus:x"]. A token with no colon becomes
   * both name and value, so "de" gives ["de","de"].
   */
  private String[] extractValue( final String val )
  {

    final String[] result = new String[2];
    final int colonIndex = val.indexOf( ':' );

    if (colonIndex < 0) {
      result[1] = val;
      result[0] = val;
    } else {
      result[0] = val.substring( 0, colonIndex );
      result[1] = val.substring( colonIndex + 1 );
    }

    return result;
  }

  @Override
  public String checkValid( final String storeString ) throws IllegalArgumentException
  {

    if (storeString == null)
      // FIXME what about non nullable fields ???
      return null;

    // The converted result is discarded. Only the exceptions matter, and the input comes back
    // unchanged.
    convertToObject( storeString );
    return storeString;
  }

  @Override
  public Object convertToObject( final String stringRepresentation )
  {

    final List<String[]> result = new ArrayList<String[]>();
    final Set<String> addedValues = new HashSet<String>();

    // An empty string gives an empty array, so zero translations are valid. A null argument fails
    // in the StringTokenizer constructor.
    final StringTokenizer tokenizer = new StringTokenizer( stringRepresentation, "|" );

    while (tokenizer.hasMoreElements()) {
      final String tok = tokenizer.nextToken();
      final String[] nameValue = extractValue( tok );
      final String name = nameValue[0];

      // Only the name is checked, and any value text is accepted.
      if (!_allowedStrings.contains( name )) {
        throw new IllegalArgumentException( "Wert '" + name + "' nicht erlaubt" );
      }

      // For example, "de:a|de:b" is rejected as a duplicate.
      if (addedValues.contains( name )) {
        throw new IllegalArgumentException( "Wert '" + name + "' mehrfach enthalten" );
      } else {
        addedValues.add( name );
      }

      result.add( nameValue );
    }

    return result.toArray( new String[result.size()][] );
  }

  /**
   * Joins the [name, value] pairs of convertToObject back into "name:value|...". Null stays null.
   */
  @Override
  public String convertFromObject( final Object o ) throws ClassCastException
  {

    if (o == null)
      return null;

    final StringBuffer buf = new StringBuffer();
    for (final String[] nameValue : (String[][]) o) {
      if (buf.length() > 0)
        buf.append( "|" );
      // The colon is always written, so "de" converts back as "de:de".
      buf.append( nameValue[0] ).append( ':' ).append( nameValue[1] );
    }
    return buf.toString();
  }

  protected UIEditorFactory createEditorFactory()
  {

    // Builds a hint such as "[de, en]".
    final StringBuffer buf = new StringBuffer( "[" );
    boolean isFirst = true;

    for (final String s : _allowedStrings) {

      if (!isFirst)
        buf.append( ", " );

      buf.append( s );
      isFirst = false;
    }

    buf.append( "]" );

    // The hint string is fixed when this factory is built.
    return new OrderedSetTranslationEditor( _allowedStrings, buf.toString() );
  }

  @Override
  public final UIEditorFactory getEditorFactory()
  {

    // Built on first request and then reused. The method is final, so subclasses customise the
    // editor through createEditorFactory.
    if (this._editorFactory == null) {
      this._editorFactory = createEditorFactory();
    }

    return this._editorFactory;
  }
}
