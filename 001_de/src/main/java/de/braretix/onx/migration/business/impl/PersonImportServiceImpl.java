/*
 * Fills the base class's import hooks: initBeforeImport takes the process lock, getImportModels
 * hands over the provider's batches, processBatch saves each model, and cleanUpAfterImport
 * releases the lock. A save first copies the mapped first name, last name and email onto the
 * model's person. It then updates or inserts, depending on the tenant's external-id mapping.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.collect.Iterables;
import com.google.common.collect.ListMultimap;

import de.braretix.common.clock.Clock;
import de.braretix.onx.common.business.events.JCEventBus;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.server.TransactionHelper;
import de.braretix.onx.mail.business.ImportResultMailService;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.ImportProcessLockService;
import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.migration.integration.persistence.PersonImportMappingDAO;
import de.braretix.onx.migration.integration.persistence.model.DBExternalIdMapping;
import de.braretix.onx.migration.shared.server.model.PersonImportModel;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.model.DBPerson;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Imports the persons of a data provider. A model whose external id is mapped to a person in the
 * tenant updates that person; any other becomes a new person with its mapping. Each model is saved
 * in its own transaction, so a failing one is counted and the others are kept.
 */
public class PersonImportServiceImpl<T extends PersonImportModel<?>> extends AbstractImportServiceImpl<T>
    implements PersonImportService {

    private final MappingBasedPersonImportDataProvider<T> _dataProvider;
    private final PersonImportMappingDAO _importMappingDAO;
    private final TransactionHelper _transactionHelper;

    public PersonImportServiceImpl(
        final MappingBasedPersonImportDataProvider<T> dataProvider,
        final PersonService personService,
        final JCEventBus eventBus,
        final Clock clock,
        final ImportResultMailService importResultMailService,
        final ImportProcessLockService importProcessLockService,
        final PersonImportMappingDAO importMappingDAO,
        final TransactionHelper transactionHelper) {
        super(personService, eventBus, clock, importResultMailService, importProcessLockService);
        _dataProvider = dataProvider;
        _importMappingDAO = importMappingDAO;
        _transactionHelper = transactionHelper;
    }

    /**
     * Throws IllegalStateException while another import runs.
     */
    @Override
    protected void initBeforeImport() {
        // The lock is a single flag shared by all imports, not one per tenant.
        _importProcessLockService.lock();
    }

    @Override
    protected void cleanUpAfterImport() {
        // Clears the flag unconditionally, without checking who set it.
        _importProcessLockService.unlock();
    }

    @Override
    protected Iterable<List<T>> getImportModels(final ImportSettings importSettings, final ImportStatistics statistics)
        throws ImportException {
        return _dataProvider.getImportModels(importSettings, statistics);
    }

    @Override
    protected List<T> processBatch(
        final List<? extends T> importModels,
        final ImportStatistics statistics,
        final ImportUpdateEventCollector eventCollector) {
        // Only models whose save returned normally end up here and in the event collector; failed
        // ones are counted and logged instead.
        final List<T> saved = new ArrayList<>();
        for (final T model : importModels) {
            try {
                // A RuntimeException anywhere in the callback is caught per model, so the next
                // model is still tried.
                _transactionHelper.inTransaction(status -> save(model, statistics));
                eventCollector.add(model.getPerson());
                saved.add(model);
            } catch (RuntimeException e) {
                statistics.incFailed();
                IMPORT_LOG.error("Could not save imported person {}", model.getExternalId(), e);
            }
        }
        return saved;
    }

    private PersonId save(final T model, final ImportStatistics statistics) {
        final DBPerson person = model.getPerson();
        final ListMultimap<String, Object> values = model.getImportedValues();
        // A field missing from the imported values sets null on the person, whether the person is
        // new or mapped.
        person.setFirstName(firstValue(values, "person.firstName"));
        person.setLastName(firstValue(values, "person.lastName"));
        person.setEmail(firstValue(values, "person.email"));
        // String.valueOf turns a null external id into the text "null", which is then looked up
        // and stored like any other id.
        final String externalId = String.valueOf(model.getExternalId());
        // The lookup is per tenant, so the same external id in two tenants leads to two different
        // persons.
        final PersonId mappedId = _importMappingDAO.getInternalId(externalId, model.getTenantId());
        if (mappedId != null) {
            // The mapped id replaces whatever id the model's person had before the update.
            person.setId(mappedId);
            _personService.update(person);
            statistics.incUpdated();
            return mappedId;
        }
        final PersonId newId = _personService.insert(person, model.getTenantId());
        // The new mapping ties this external id to the inserted person, so the next import of the
        // same id in this tenant takes the update path.
        final DBExternalIdMapping mapping = new DBExternalIdMapping();
        mapping.setTenantId(model.getTenantId());
        mapping.setExternalId(externalId);
        mapping.setPersonId(newId);
        _importMappingDAO.insert(mapping);
        statistics.incInserted();
        return newId;
    }

    /**
     * Only the first value of a field is used, as text: ["a@x", "b@x"] for person.email gives
     * "a@x", and no value gives null.
     */
    private static @Nullable String firstValue(final ListMultimap<String, Object> values, final String field) {
        final Object value = Iterables.getFirst(values.get(field), null);
        return value == null ? null : value.toString();
    }
}
