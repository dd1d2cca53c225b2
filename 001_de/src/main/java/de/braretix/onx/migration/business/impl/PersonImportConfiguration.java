/*
 * Wires the CSV person import from properties: a data provider for the file, an e-mail
 * pre-processor, and the import service that uses both. Each bean receives its dependencies as
 * method parameters, so Spring creates the provider and the pre-processor before the service.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.collect.Multimaps;

import de.braretix.common.clock.Clock;
import de.braretix.onx.common.business.events.JCEventBus;
import de.braretix.onx.common.shared.server.TransactionHelper;
import de.braretix.onx.mail.business.ImportResultMailService;
import de.braretix.onx.migration.business.FieldMapping;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.ImportProcessLockService;
import de.braretix.onx.migration.integration.persistence.PersonImportMappingDAO;
import de.braretix.onx.migration.shared.server.model.CSVPersonImportModel;
import de.braretix.onx.person.business.PersonService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The person import from the CSV file named in the settings ({@code import.csv.*},
 * {@code import.email.*}).
 */
@Configuration
public class PersonImportConfiguration {

    /**
     * The field mapping is a map from column name to person field, for example
     * {@code {'email':'person.email'}}.
     */
    @Bean
    public CSVPersonImportDataProvider csvPersonImportDataProvider(
        @Value("${import.csv.file}") final String csvFilename,
        @Value("${import.csv.external-id-column}") final String externalIdColumn,
        @Value("${import.csv.delimiter:}") final String delimiter,
        @Value("#{${import.csv.field-mapping}}") final Map<String, String> fieldMapping) throws ImportException {
        final CSVPersonImportDataProvider provider = new CSVPersonImportDataProvider();
        provider.setCsvFilename(csvFilename);
        provider.setExternalIdColName(externalIdColumn);
        // An empty delimiter property leaves the provider's own setting untouched. Otherwise only
        // the first character counts, so ";;" gives ';'.
        if (!delimiter.isEmpty()) {
            provider.setDelimiter(delimiter.charAt(0));
        }
        // The mapping arrives as a map that SpEL evaluates from the property. forMap gives each
        // column exactly one field, and no column gets parameters.
        provider.setFieldMapping(new FieldMapping(Multimaps.forMap(fieldMapping), Map.of()));
        return provider;
    }

    @Bean
    public EmailAddressImportPreProcessor emailAddressImportPreProcessor(
        final PersonService personService,
        final PersonImportMappingDAO importMappingDAO,
        @Value("${import.email.prefix}") final String emailPrefix,
        @Value("${import.email.domain}") final String emailDomain) {
        // Prefix and domain are set after construction, from properties without defaults.
        final EmailAddressImportPreProcessor preProcessor = new EmailAddressImportPreProcessor(personService, importMappingDAO);
        preProcessor.setEmailPrefix(emailPrefix);
        preProcessor.setEmailDomain(emailDomain);
        return preProcessor;
    }

    @Bean
    public PersonImportServiceImpl<CSVPersonImportModel> personImportService(
        final CSVPersonImportDataProvider dataProvider,
        final EmailAddressImportPreProcessor emailAddressImportPreProcessor,
        final PersonService personService,
        final JCEventBus eventBus,
        final Clock clock,
        final ImportResultMailService importResultMailService,
        final ImportProcessLockService importProcessLockService,
        final PersonImportMappingDAO importMappingDAO,
        final TransactionHelper transactionHelper) {
        // The service gets the mapping DAO and the transaction helper for its per-model saves, and
        // the lock service that keeps runs from overlapping.
        final PersonImportServiceImpl<CSVPersonImportModel> service = new PersonImportServiceImpl<>(dataProvider, personService,
            eventBus, clock, importResultMailService, importProcessLockService, importMappingDAO, transactionHelper);
        // This pre-processor is the only one, and no post-processors are set here.
        service.setImportPreProcessorList(List.of(emailAddressImportPreProcessor));
        return service;
    }
}
