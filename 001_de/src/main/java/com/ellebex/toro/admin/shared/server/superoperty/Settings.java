package com.ellebex.toro.admin.shared.server.superoperty;

import com.ellebex.superoperty.InheritanceType;
import com.ellebex.superoperty.Property;
import com.ellebex.superoperty.SuperopertyContainer;
import com.ellebex.superoperty.converter.SimpleStringConverter;

import org.springframework.stereotype.Component;

/**
 * Server settings, read from base properties of the container, so a change there is seen at the
 * next read.
 */
@Component
public class Settings {
    private final Property _defaultLanguage;

    public Settings(final SuperopertyContainer container) {
        _defaultLanguage = container.getOrCreateProperty(
            container.getOrCreateMetaProperty("/i18n/defaultLanguage", SimpleStringConverter.class, "2:8",
                "Language used where a user has chosen none", InheritanceType.OVERRIDABLE),
            "de");
    }

    public String defaultLanguage() {
        return _defaultLanguage.getStringValue();
    }
}
