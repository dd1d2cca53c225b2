/*
 * Builds a DefaultAuthorizationContext for a person from a person id, an optional tenant and an
 * optional locale, and hands it the beans this factory holds. The default language is read from
 * Settings on every create call and passed on as a plain string. A changed setting therefore
 * reaches contexts created afterwards.
 */
package de.braretix.onx.authorization.business.impl;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;

import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.authorization.business.BasePersonIndependentAuthorizationContext;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.business.PersonService;
import de.braretix.permission.client.rest.PermissionRequestConnector;

import org.jspecify.annotations.Nullable;
import org.springframework.stereotype.Service;

/**
 * Creates the authorization contexts of persons.
 */
@Service
public class AuthorizationContextFactory {
    private final Settings _settings;
    private final PersonService _personService;
    private final BasePersonIndependentAuthorizationContext _basePersonIndependentAuthorizationContext;
    private final PermissionRequestConnector _permissionRequestConnector;

    public AuthorizationContextFactory(
        final Settings settings,
        final PersonService personService,
        final BasePersonIndependentAuthorizationContext basePersonIndependentAuthorizationContext,
        final PermissionRequestConnector permissionRequestConnector) {
        _settings = settings;
        _personService = personService;
        _basePersonIndependentAuthorizationContext = basePersonIndependentAuthorizationContext;
        _permissionRequestConnector = permissionRequestConnector;
    }

    /**
     * The context of the person, within the tenant if one is given; without a locale the default
     * language applies.
     */
    public AuthorizationContext create(final PersonId personId, final @Nullable TenantId tenantId, final @Nullable String locale) {
        // Null tenant and locale are passed on unchanged; only the default language is resolved
        // here.
        return new DefaultAuthorizationContext(personId, tenantId, locale, _settings.defaultLanguage(), _personService,
            _basePersonIndependentAuthorizationContext, _permissionRequestConnector);
    }
}
