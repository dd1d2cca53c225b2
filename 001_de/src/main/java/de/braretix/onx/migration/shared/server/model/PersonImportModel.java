/*
 * Holds one person read by an import together with what the import gathers about it: the DBPerson
 * to save, its id in the source, the tenant, the imported values per field name, the field names a
 * pre-processor has already set, parameters per field and an optional plain password. The person,
 * external id and tenant are fixed at construction, while the collections start empty and are
 * filled during the import. Subclasses pick their own callback in accept, so a
 * PersonImportModelVisitor can branch on the kind of source without instanceof checks.
 */
package de.braretix.onx.migration.shared.server.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.model.DBPerson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jspecify.annotations.Nullable;

/**
 * A person read by an import: the person to save, its id in the source, and the values imported
 * for each of its fields (for example "person.email").
 *
 * @param <T> the type of the external id
 */
public abstract class PersonImportModel<T> implements ImportModel {
    private final DBPerson _person;
    private final T _externalId;
    private final TenantId _tenantId;
    /**
     * ArrayListMultimap keeps every value added for a field, duplicates included, in insertion
     * order; getImportedValues hands out this instance itself, so callers add values through it.
     */
    private final ListMultimap<String, Object> _importedValues = ArrayListMultimap.create();
    /**
     * A set, so marking the same field twice has no further effect.
     */
    private final Set<String> _preProcessedFieldNames = new HashSet<>();
    private final Map<String, Map<String, String>> _fieldParameters = new HashMap<>();
    private @Nullable String _plainPassword;

    protected PersonImportModel(final DBPerson person, final T externalId, final TenantId tenantId) {
        _person = person;
        _externalId = externalId;
        _tenantId = tenantId;
    }

    public DBPerson getPerson() {
        return _person;
    }

    public T getExternalId() {
        return _externalId;
    }

    public TenantId getTenantId() {
        return _tenantId;
    }

    public ListMultimap<String, Object> getImportedValues() {
        return _importedValues;
    }

    /**
     * Marks a field whose value a pre-processor has set.
     */
    public void addPreProcessedFieldName(final String fieldName) {
        _preProcessedFieldNames.add(fieldName);
    }

    public void addFieldParameters(final String fieldName, final Map<String, String> parameters) {
        // put replaces any parameters stored earlier for the same field name rather than merging
        // the two maps.
        _fieldParameters.put(fieldName, parameters);
    }

    public void setPlainPassword(final @Nullable String plainPassword) {
        _plainPassword = plainPassword;
    }

    public abstract <R> @Nullable R accept(PersonImportModelVisitor<R> v);

    @Override
    public String toString() {
        // Only the external id, tenant id and pre-processed field names appear in the text; the
        // person, imported values, field parameters and plain password are left out.
        return MoreObjects.toStringHelper(this)
            .add("externalId", _externalId)
            .add("tenantId", _tenantId)
            .add("preProcessedFieldNames", _preProcessedFieldNames)
            .toString();
    }
}
