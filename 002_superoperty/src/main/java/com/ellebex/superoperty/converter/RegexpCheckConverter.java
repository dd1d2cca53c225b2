package com.ellebex.superoperty.converter;

import com.ellebex.superoperty.editor.StringEditorFactory;
import com.ellebex.superoperty.editor.UIEditorFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds a regular-expression check to the inherited length rules. The config is "lengthSpec|regex",
 * split at the first pipe, so the regex itself may contain pipes. For example, "0:10|[a-z]+"
 * allows 0 to 10 characters that must all be lowercase letters. With no pipe, the whole config is
 * the regex.
 */
public class RegexpCheckConverter extends SimpleStringConverter {

	protected String _userHint;
	protected Pattern _pattern;

	
	@Override
	public void setConfiguration(final String config) throws IllegalArgumentException {
		if (config == null) {
			// Clears the length limits and the pattern but leaves _userHint and the inherited null
			// flag as they were.
			super.setConfiguration(null);
			_pattern = null;
			return;
		}
		final int pipeIdx = config.indexOf('|');
		final String lengthConfig;
		final String regexpConfig;
		if (pipeIdx < 0) {
			lengthConfig = null;
			regexpConfig = config;
		} else {
			lengthConfig = config.substring(0, pipeIdx);
			regexpConfig = config.substring(pipeIdx+1);
		}
		// A null length part resets both limits to -1, meaning no limit.
		super.setConfiguration(lengthConfig);
		_pattern = compilePattern(regexpConfig);
		// The raw regex text is the hint shown by the editor.
		_userHint = regexpConfig;		
	}
	
	/**
	 * Overriding allows you to do plausability checking of the pattern, or extending the pattern compilation 
	 * steps. This method is called from setConfiguration.
	 */
	protected Pattern compilePattern(String pattern) {
		return Pattern.compile(pattern);
	}
	
	protected String getFailureMessage(String storeString) {
		return "Das sieht mir nicht nach dem geforderten Muster aus";
	}
	
	@Override
	public String checkValid(final String s) throws IllegalArgumentException {
		// Length and null rules run first. A null that passes them skips the pattern.
		final String result = super.checkValid(s);
		if (_pattern != null && result != null) {
			final Matcher matcher = _pattern.matcher(result);
			// matches() requires the whole string to fit the pattern, not just a part of it.
			if (!matcher.matches()) {
				throw new IllegalArgumentException(getFailureMessage(result));
			}
		}
		return result;
	}
	
	@Override
	protected UIEditorFactory createEditorFactory() {
		// The inherited caching means the hint and limit from the first request are kept.
		return new StringEditorFactory(_userHint, _maxLength);
	}
	
}
