package de.braretix.onx.migration.shared.server.model;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.model.DBPerson;

import org.jspecify.annotations.Nullable;

/**
 * A person read from an LDAP directory; the external id may carry its domain.
 */
public class LDAPPersonImportModel extends PersonImportModel<String> {

    public LDAPPersonImportModel(final DBPerson person, final String externalId, final TenantId tenantId) {
        super(person, externalId, tenantId);
    }

    /**
     * "DOMAIN\\user" and "user@domain" both give "user".
     */
    public String getExternalIdWithoutDomain() {
        final String id = getExternalId();
        final int at = id.indexOf('@');
        return (at < 0 ? id : id.substring(0, at)).substring(id.indexOf('\\') + 1);
    }

    @Override
    public <R> @Nullable R accept(final PersonImportModelVisitor<R> v) {
        return v.visitLDAPPersonImportModel(this);
    }
}
