/*
 * Drives the container with a LongConverter port property. It covers definition and redefinition,
 * events to container and property listeners, version counting, rejected values, a converter
 * change that rechecks a stored value, and final properties. Each test gets a fresh container and
 * event log.
 */
package com.ellebex.superoperty;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;
import static org.assertj.core.api.Assertions.assertThatIllegalStateException;

import com.ellebex.superoperty.converter.LongConverter;
import com.ellebex.superoperty.converter.SimpleStringConverter;
import com.ellebex.superoperty.event.SuperopertyChangeEvent;
import com.ellebex.superoperty.event.SuperopertyContainerListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SuperopertyContainerTest {

	private final SuperopertyContainer _container = new SuperopertyContainer();
	private final List<String> _seen = new ArrayList<>();

	private Property define(String name, String config, String value) {
		MetaProperty meta = _container.getOrCreateMetaProperty(name, LongConverter.class, config, "Port", InheritanceType.OVERRIDABLE);
		return _container.getOrCreateProperty(meta, value);
	}

	@Test
	void definesReadsAndChangesPropertiesWithEventsToListeners() {
		_container.addSuperopertyContainerListener(new SuperopertyContainerListener() {
			public void metaPropertyDefined(SuperopertyContainer container, MetaProperty meta) {
				_seen.add("defined " + meta);
			}

			public void anyPropertyChange(SuperopertyContainer container, SuperopertyChangeEvent event) {
				_seen.add("container " + event);
			}
		});
		// Config "1..9" bounds the value; the initial "3" is the old value in the change events.
		Property port = define("/mail/port", "1..9", "3");
		port.addSuperopertyChangeListener(event -> _seen.add("property " + event.getOldValue() + " -> " + event.getNewValue()));
		// " 7 " is stored normalised as 7; the container listener is notified before the property
		// listener.
		port.setStringValue(" 7 ");
		// Redefining the same path returns the existing property, keeps its value 7 instead of "5"
		// and fires no second definition event.
		Property again = define("/mail/port", "1..9", "5");

		assertThat(again).isSameAs(port);
		assertThat(_container.getMetaProperty("/mail/port").getDescription()).isEqualTo("Port");
		assertThat(port.getValue()).isEqualTo(7L);
		assertThat(_seen).containsExactly("defined /mail/port", "container /mail/port[BASE] : MODIFIED : 3 -> 7", "property 3 -> 7");
	}

	@Test
	void versionAndEventsFollowOnlyChangesOfTheNormalisedString() {
		Property port = define("/p", "1..9", "3");
		port.addSuperopertyChangeListener(event -> _seen.add(event.getNewStringValue()));

		// "03" and 3L both normalise to the current "3", so neither counts as a change and the
		// version stays at 1.
		port.setStringValue("03");
		port.setValue(3L);
		assertThat(port.getVersion()).isEqualTo(1);
		port.setValue(4L);
		assertThat(port.getVersion()).isEqualTo(2);
		// "10" is outside 1..9; the failed set leaves value, version and listeners untouched.
		assertThatIllegalArgumentException().isThrownBy(() -> port.setStringValue("10"));
		assertThat(port.getStringValue()).isEqualTo("4");
		assertThat(port.getVersion()).isEqualTo(2);
		assertThat(_seen).containsExactly("4");
	}

	@Test
	void changedConverterRechecksTheValueAndFinalPropertiesAreDefinedOnce() {
		MetaProperty meta = _container.getOrCreateMetaProperty("/p", SimpleStringConverter.class, null, null, InheritanceType.OVERRIDABLE);
		Property prop = _container.getOrCreateProperty(meta, " 007");
		// Redefining /p with LongConverter rechecks the stored " 007", which then reads "7".
		define("/p", null, null);
		assertThat(prop.getStringValue()).isEqualTo("7");
		// "<5" would make the stored 7 invalid, so the redefinition is rejected.
		assertThatIllegalArgumentException().isThrownBy(() -> define("/p", "<5", null));

		_container.defineFinalProperty("/f", LongConverter.class, null, null, "1");
		// A final property can be defined only once, even with identical arguments.
		assertThatIllegalStateException().isThrownBy(() -> _container.defineFinalProperty("/f", LongConverter.class, null, null, "1"));
	}
}
