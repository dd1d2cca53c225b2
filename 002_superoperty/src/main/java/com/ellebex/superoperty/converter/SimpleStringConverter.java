/*
 * A base string converter that checks the null rule, a fixed 4000-character cap and optional
 * minimum and maximum lengths, where -1 disables a limit. The config is a ';'-separated list:
 * "null", "mayBeNull" or "nullable" allow null, "min:max" sets both limits and a single number
 * sets only the maximum. For example, "5:40;nullable" allows 5 to 40 characters or null.
 * Subclasses change the editor through createEditorFactory, and its result is cached.
 */
package com.ellebex.superoperty.converter;

import com.ellebex.superoperty.PropertyStringConverter;
import com.ellebex.superoperty.editor.StringEditorFactory;
import com.ellebex.superoperty.editor.UIEditorFactory;

import java.util.StringTokenizer;

public class SimpleStringConverter
        implements PropertyStringConverter {

  /**
   * This cap applies even when _maxLength is -1 or larger.
   */
  private static final int DEFAULT_LIMIT = 4000;

  protected int _minLength;
  protected int _maxLength;
  /**
   * setConfiguration can only set this flag to true and never clears it.
   */
  protected boolean _mayBeNull;
  private UIEditorFactory _editorFactory;

  protected SimpleStringConverter(final int minLen, final int maxLen, final boolean mayBeNull) {
    this._minLength = minLen;
    this._maxLength = maxLen;
    this._mayBeNull = mayBeNull;
  }

  public SimpleStringConverter() {
    this(-1, -1, false);
  }

  @Override
  public void setConfiguration(final String config) throws IllegalArgumentException {
    // Both limits are reset on each call, so a config without numbers removes earlier limits.
    int minLen = -1;
    int maxLen = -1;
    if ((config != null) && (config.trim().length() > 0)) {
      final StringTokenizer st = new StringTokenizer(config, ";");
      while (st.hasMoreTokens()) {
        final String token = st.nextToken();
        if ("null".equalsIgnoreCase(token) || "mayBeNull".equalsIgnoreCase(token)
                || "nullable".equalsIgnoreCase(token)) {
          // The flag is set at once, so it stays set even if a later token fails to parse.
          _mayBeNull = true;
        } else {
          final int colPos = token.indexOf(':');
          // "12" sets max 12 and leaves min at -1. Later tokens overwrite earlier ones, and
          // non-numeric text throws NumberFormatException before the limits are stored.
          if (colPos > 0) {
            minLen = Integer.parseInt(token.substring(0, colPos).trim());
            maxLen = Integer.parseInt(token.substring(colPos + 1).trim());
          } else {
            maxLen = Integer.parseInt(token.trim());
          }
        }
      }
    }
    this._minLength = minLen;
    this._maxLength = maxLen;
  }

  /**
   *
   *
   * @throws java.lang.IllegalArgumentException if string is not valid.
   */
  @Override
  public String checkValid(final String storeString) throws IllegalArgumentException {
    if (!_mayBeNull && (storeString == null)) {
      throw new IllegalArgumentException("Der String darf nicht NULL sein.");
    }
    if (storeString != null) {
      // The length is taken without trimming, so surrounding whitespace counts.
      final int strLen = storeString.length();
      if (strLen > DEFAULT_LIMIT) {
        throw new IllegalArgumentException("Text (Länge " + strLen + ") überschreitet das Limit "
                + " von " + DEFAULT_LIMIT + " Zeichen");
      }
      if ((_maxLength >= 0) && (strLen > _maxLength)) {
        throw new IllegalArgumentException("Text (Länge " + strLen + ") Länger als " + _maxLength + " Zeichen");
      }
      if ((_minLength >= 0) && (strLen < _minLength)) {
        throw new IllegalArgumentException("Text (Länge " + strLen + ") "
                + " unterschreitet " + _minLength + " Zeichen");
      }
    }
    // The input is returned unchanged and not trimmed.
    return storeString;
  }

  @Override
  public Object convertToObject(final String stringRepresentation) {
    // Invalid text throws, and the result of the check is ignored because it equals the input.
    checkValid(stringRepresentation);
    return stringRepresentation;
  }

  @Override
  public String convertFromObject(final Object o) throws ClassCastException {
    // o must be a String, and a null argument passes through as null.
    return (String) o;
  }

  /**
   *
   * Override this method to parametrize the editor factorymethod.
   *
   */
  protected UIEditorFactory createEditorFactory() {
    return new StringEditorFactory("Ein String", _maxLength);
  }

  @Override
  public final UIEditorFactory getEditorFactory() {
    // Created on first call from the fields at that time, so later setConfiguration calls do not
    // change a factory that is already cached.
    if (this._editorFactory == null) {
      this._editorFactory = createEditorFactory();
    }
    return this._editorFactory;
  }
}
