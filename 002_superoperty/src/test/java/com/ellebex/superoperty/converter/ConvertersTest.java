/*
 * Checks each converter's checkValid normalisation, its conversion to and from objects, and the
 * rejection of bad values and configurations with IllegalArgumentException. Configuration strings
 * go through setConfiguration before use.
 */
package com.ellebex.superoperty.converter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import com.ellebex.superoperty.PropertyStringConverter;

import org.junit.jupiter.api.Test;

class ConvertersTest {

	/**
	 * Items are key and display tuples; blue and navy share the display "Blau".
	 */
	static class Colours implements ListProvider {
		public String[][] getListItems() {
			return new String[][] {{"red", "Rot"}, {"blue", "Blau"}, {"navy", "Blau"}};
		}
	}

	/**
	 * Returns the same converter typed as given, so calls specific to its class can follow.
	 */
	private static <C extends PropertyStringConverter> C conv(C converter, String config) {
		converter.setConfiguration(config);
		return converter;
	}

	private static void rejects(PropertyStringConverter converter, String... values) {
		for (String value : values) {
			assertThatIllegalArgumentException().as(value).isThrownBy(() -> converter.checkValid(value));
		}
	}

	@Test
	void convertersNormaliseAndConvertValues() {
		// "nullable" admits null, which is rejected without it; "2:5" bounds the length, so "a"
		// and "abcdef" fail.
		assertThat(conv(new SimpleStringConverter(), "nullable;2:5").checkValid(null)).isNull();
		assertThat(new I18NStringConverter().convertToObject(null)).isNull();
		assertThat(conv(new JavaClassNameConverter(), "java.lang.Number").checkValid(" java.lang.Long ")).isEqualTo("java.lang.Long");
		assertThat(conv(new LongConverter(), "<10").convertToObject(" 007 ")).isEqualTo(7L);
		assertThat(new BooleanConverter().checkValid(" on ")).isEqualTo("true");
		assertThat(new BooleanConverter().convertToObject("0")).isEqualTo(false);
		// The scheme matches case-insensitively and the value is trimmed but otherwise kept; a
		// blank value becomes null.
		assertThat(new HttpUrlStringConverter().checkValid(" HTTPS://x.org:8080/a ")).isEqualTo("HTTPS://x.org:8080/a");
		assertThat(new HttpUrlStringConverter().checkValid(" ")).isNull();
		assertThat(conv(new RegexpCheckConverter(), "1:5|[a-z]+").checkValid("abc")).isEqualTo("abc");
		ListConverter list = conv(new ListConverter(), Colours.class.getName());
		// Lookups go both ways: a display text converts to its key, and a key to its display text.
		assertThat(list.convertToObject("Rot")).isEqualTo("red");
		assertThat(list.convertFromObject("navy")).isEqualTo("Blau");
		MultipleSelectionListConverter multi = conv(new MultipleSelectionListConverter(), Colours.class.getName());
		// Repeated selections are kept as given.
		assertThat(multi.checkValid("Rot,Rot")).isEqualTo("Rot,Rot");
		assertThat(multi.convertFromObject(new String[] {"red", "navy"})).isEqualTo("Rot,Blau");
		OrderedSetTranslationConverter translations = conv(new OrderedSetTranslationConverter(), "de|en");
		// A name without ":value" gets itself as value, so "de" becomes the pair de/de and writes
		// back as "de:de", with order kept.
		Object pairs = translations.convertToObject("en:House|de");
		assertThat((Object[]) pairs).containsExactly(new String[] {"en", "House"}, new String[] {"de", "de"});
		assertThat(translations.convertFromObject(pairs)).isEqualTo("en:House|de:de");
	}

	@Test
	void convertersRejectInvalidValuesAndConfigurations() {
		rejects(conv(new SimpleStringConverter(), "2:5"), null, "a", "abcdef");
		rejects(conv(new JavaClassNameConverter(), "java.lang.Number"), "java.lang.String", "no.Such");
		// 12345678901234567890 exceeds the long range.
		rejects(conv(new LongConverter(), "1..65535"), "0", "65536", "x", "12345678901234567890");
		rejects(new BooleanConverter(), "TRUE", "yes");
		rejects(new HttpUrlStringConverter(), "ftp://x.org", "x", "http://x.org:70000");
		rejects(conv(new RegexpCheckConverter(), "[a-z]+"), "a1");
		rejects(conv(new ListConverter(), Colours.class.getName()), "red", "rot");
		rejects(conv(new MultipleSelectionListConverter(), Colours.class.getName()), "Rot,Gelb", "Blau");
		// Names must be among the configured ones and appear once each.
		rejects(conv(new OrderedSetTranslationConverter(), "de|en"), "fr", "de:a|de:b");
		// Reversed bounds, and String, which is no list provider, already fail at configuration.
		assertThatIllegalArgumentException().isThrownBy(() -> new LongConverter().setConfiguration("5..1"));
		assertThatIllegalArgumentException().isThrownBy(() -> new ListConverter().setConfiguration(String.class.getName()));
	}
}
