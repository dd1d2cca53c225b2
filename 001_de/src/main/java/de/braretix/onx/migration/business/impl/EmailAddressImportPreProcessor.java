/*
 * A pre-processor that fills in a missing person email before a batch is saved. For each model
 * without an imported email, an id is taken through a visitor, and the email already stored for
 * the person mapped to that id in the tenant is looked up. When there is none, an address is built
 * from the configured prefix, the id and the domain, and it is kept only if it passes
 * verification. Both settings must be set through the setters, which afterPropertiesSet checks.
 */
package de.braretix.onx.migration.business.impl;

import com.ellebex.toro.common.shared.util.Verification;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.ImportPreProcessor;
import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.migration.integration.persistence.PersonImportMappingDAO;
import de.braretix.onx.migration.shared.server.model.CSVPersonImportModel;
import de.braretix.onx.migration.shared.server.model.DatabasePersonImportModel;
import de.braretix.onx.migration.shared.server.model.GenericPersonImportModel;
import de.braretix.onx.migration.shared.server.model.LDAPPersonImportModel;
import de.braretix.onx.migration.shared.server.model.PersonImportModel;
import de.braretix.onx.migration.shared.server.model.PersonImportModelVisitor;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.model.DBPerson;

import java.util.List;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * Checks if a valid email address is set and generates one if not.
 * The generation is based on the configured prefix and domain and the users id.
 */
public class EmailAddressImportPreProcessor implements ImportPreProcessor<PersonImportModel<?>>, InitializingBean {

    /**
     * Set by setEmailPrefix and required by afterPropertiesSet; it goes in front of the id in
     * generated addresses.
     */
    private String _emailPrefix;

    private String _emailDomain;

    private final PersonService _personService;

    private final PersonImportMappingDAO _importDAO;

    @Autowired
    public EmailAddressImportPreProcessor(
                                          final PersonService personService,
                                          final PersonImportMappingDAO importDao) {
        _personService = personService;
        _importDAO = importDao;
    }

    public void setEmailPrefix(final String emailPrefix) {
        _emailPrefix = emailPrefix;
    }

    public void setEmailDomain(final String emailDomain) {
        _emailDomain = emailDomain;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(_emailPrefix, "Property 'emailPrefix' is required.");
        Assert.notNull(_emailDomain, "Property 'emailDomain' is required.");
    }

    @Override
    public void process(final List<? extends PersonImportModel<?>> importResult) {
        for (PersonImportModel<?> personImportModel : importResult) {
            processSingleModel(personImportModel);
        }
    }

    private void processSingleModel(final PersonImportModel<?> importResult) {
        // check if email address is set
        List<Object> importedEmails = importResult.getImportedValues().get("person.email");

        // The first value of the person.email field decides the case. No values and a null first
        // value are treated the same, and the CSV provider already turns blank cells into null.
        String importedEmail = (String) Iterables.getFirst(importedEmails, null);
        if (importedEmail == null) {
            // The visitor picks the id per model kind; for LDAP models it is the external id
            // without its domain part.
            String externalId = importResult.accept(GetIdForEmailGenerationVisitor.INSTANCE);
            if (!Strings.isNullOrEmpty(externalId)) {
                // A stored email is reused first, so a person who already has an address keeps it
                // instead of getting a generated one.
                String email = getSavedEmailAddress(externalId, importResult.getTenantId());
                if (email == null) {
                    // For example, prefix "imp-", id "42" and domain D give "imp-42@D".
                    String generatedEmail = generateEmailAddress(externalId);
                    if (Verification.verifyEmail(generatedEmail)) {
                        email = generatedEmail;
                    } else {
                        PersonImportService.IMPORT_LOG.warn("Generated email {} for user {} is not valid. Skipping email assignment.", generatedEmail, externalId);
                    }
                }
                // When both the lookup and the generation fail, email is still null here, and the
                // field is replaced with a single null value.
                importResult.getImportedValues().replaceValues("person.email", Lists.newArrayList(email));
                // The field is marked as pre-processed in every case that reaches this point,
                // including the one where the value is null.
                importResult.addPreProcessedFieldName("person.email");
                PersonImportService.IMPORT_LOG.info("Assigning email address {} for user {}", email, externalId);
            } else {
                PersonImportService.IMPORT_LOG.warn("The imported profile {} does not have an external id. Skipping email assignment.", importResult.getPerson()
                        .getFullName());
            }
        }
    }

    private @Nullable String getSavedEmailAddress(final String externalId, final TenantId tenantId) {
        // Finds the internal person id previously mapped to this external id within the tenant. No
        // mapping gives null, which makes the caller generate an address.
        PersonId personId = _importDAO.getInternalId(externalId, tenantId);

        if (personId != null) {
            DBPerson dbPerson = _personService.getPersonById(personId);

            // A person with no stored email also gives null, so generation is tried for them as
            // well.
            return (dbPerson != null) ? dbPerson.getEmail() : null;
        }

        return null;
    }

    private String generateEmailAddress(final String externalId) {
        return _emailPrefix + externalId + "@" + _emailDomain;
    }

    /**
     * Picks which id goes into generated addresses for each import model kind; the LDAP case drops
     * the domain part.
     */
    private enum GetIdForEmailGenerationVisitor implements PersonImportModelVisitor<String> {
        INSTANCE;

        @Override
        public String visitCSVPersonImportModel(final CSVPersonImportModel importModel) {
            return importModel.getExternalId();
        }

        @Override
        public String visitLDAPPersonImportModel(final LDAPPersonImportModel importModel) {
            return importModel.getExternalIdWithoutDomain();
        }

        @Override
        public String visitDatabasePersonImportModel(final DatabasePersonImportModel importModel) {
            return importModel.getExternalId();
        }

        @Override
        public String visitGenericPersonImportModel(final GenericPersonImportModel importModel) {
            return importModel.getExternalId();
        }
    }
}
