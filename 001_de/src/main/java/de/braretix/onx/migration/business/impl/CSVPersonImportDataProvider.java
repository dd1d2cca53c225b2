/*
 * Turns one CSV file into person import models for a tenant. The file name is adjusted per tenant
 * when needed. The charset is detected from the file content, and the delimiter is either
 * configured or guessed from the first non-blank line. The first record is used as the header, and
 * every other record is mapped through the field mapping into a model keyed by an external id. All
 * models are returned together as a single batch; rows that are blank are dropped, and rows
 * without an external id are dropped and counted as skipped.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Streams;

import de.braretix.onx.common.shared.util.StringUtil;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.CSVImportDataProvider;
import de.braretix.onx.migration.business.FieldMapping;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.migration.business.model.ImportMethod;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.migration.shared.server.model.CSVPersonImportModel;
import de.braretix.onx.person.model.DBPerson;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang3.StringUtils;
import org.jspecify.annotations.Nullable;
import org.mozilla.universalchardet.UniversalDetector;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;
import org.springframework.util.ResourceUtils;

public class CSVPersonImportDataProvider extends MappingBasedPersonImportDataProvider<CSVPersonImportModel> implements CSVImportDataProvider, InitializingBean {

    private String _csvFilename;

    private String _externalIdColName;

    /**
     * Empty means the delimiter is guessed from the file.
     */
    private Optional<Character> _delimiter = Optional.empty();

    /**
     * By default the CSV value is used unchanged as the external id; a replacement can rewrite it
     * or return null to have the row skipped.
     */
    private ExternalIdResolver _externalIdResolver = DefaultExternalIdResolver.INSTANCE;

    public CSVPersonImportDataProvider() throws ImportException {
    }

    /**
     * Kept only so existing configuration still loads; the argument is ignored.
     */
    @Deprecated
    public void setCharset(final String charset) {
        PersonImportService.IMPORT_LOG.warn("Setting the charset manually is deprecated. Remove the call from the application-context. The setting has no effect and the charset will be automatically detected.");
    }

    @Override
    public String getCsvFilename() {
        return _csvFilename;
    }

    public void setCsvFilename(final String fileName) {
        _csvFilename = fileName;
    }

    public void setExternalIdColName(final String externalIdColName) {
        _externalIdColName = externalIdColName;
    }

    /**
     * Called by Spring after the setters. It fails fast when the file name or the external id
     * column is unset, while the delimiter and resolver may be left at their defaults.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(_csvFilename, "Property '_csvFilename' is required");
        Assert.notNull(_externalIdColName, "Property '_externalIdColName' is required");
    }

    public void setDelimiter(final char delimiter) {
        _delimiter = Optional.of(delimiter);
    }

    public void setExternalIdResolver(final ExternalIdResolver externalIdResolver) {
        this._externalIdResolver = externalIdResolver;
    }

    @Override
    public Iterable<List<CSVPersonImportModel>> getImportModels(
                                                                final ImportSettings importSettings,
                                                                final ImportStatistics statistics) throws ImportException {
        TenantId tenantId = importSettings.getTenantId();
        // For a tenant-dependent import, the configured name is turned into a per-tenant file
        // name. Otherwise every tenant reads the same file.
        String csvFilename = importSettings.isTenantDependentImport()
                ? ImportFilenameUtil.getFilenameForTenant(tenantId, getCsvFilename())
                : getCsvFilename();
        return getImportModelsFromFile(csvFilename, tenantId, statistics);
    }

    @Override
    public ImportMethod getImportMethod() {
        return ImportMethod.CSV;
    }

    /**
     * Tries to detect the charset of the {@code pathToFile}.
     *
     * @param pathToFile
     * @return the detected charset. If no charset could be detected, the returned optional will be empty.
     * @throws IOException
     */
    private Optional<Charset> detectCharset(final String pathToFile) throws IOException {
        // Resolves the path through Spring resource syntax, so classpath and file locations both
        // work here.
        final File importFile = ResourceUtils.getFile(pathToFile);

        final var detectedCharsetName = UniversalDetector.detectCharset(importFile);
        // If no charset is detected, US-ASCII is assumed instead of giving up.
        if (detectedCharsetName == null) {
            PersonImportService.IMPORT_LOG.warn("Couldn't detect the encoding for the import file. Assume ASCII.");
            return Optional.of(Charsets.US_ASCII);
        }

        // A name that the detector returns but the JVM cannot load gives an empty result. The
        // caller then imports nothing for this file.
        if (!Charset.isSupported(detectedCharsetName)) {
            PersonImportService.IMPORT_LOG.error("The detected encoding '{}' is not supported by this JVM.", detectedCharsetName);
            return Optional.empty();
        }
        return Optional.of(Charset.forName(detectedCharsetName));
    }

    /**
     * Removes a leading byte order mark of any of the listed UTF kinds, so it does not become part
     * of the first header name or the first line.
     */
    private BOMInputStream getInputStreamWithoutBOM(final InputStream stream) throws IOException {
        return BOMInputStream.builder().setInputStream(stream).setByteOrderMarks(
            ByteOrderMark.UTF_8,
            ByteOrderMark.UTF_16BE,
            ByteOrderMark.UTF_16LE,
            ByteOrderMark.UTF_32BE,
            ByteOrderMark.UTF_32LE).get();
    }

    /**
     * Looks only at the first non-blank line, which is expected to be the header.
     */
    @SuppressFBWarnings(
        value = "OBL_UNSATISFIED_OBLIGATION_EXCEPTION_EDGE",
        justification = "Auto-Closeable and try-with-resource is no problem.")
    private char guessDelimiter(final String path, final Charset charset) throws IOException {
        // Opens its own stream, separate from the one the parser reads later, and
        // try-with-resources closes it on every exit.
        try (BOMInputStream importFile = getInputStreamWithoutBOM(new FileInputStream(ResourceUtils.getFile(path)))) {
            final LineIterator lineIterator = IOUtils.lineIterator(importFile, charset);
            while (lineIterator.hasNext()) {

                var currentLine = lineIterator.nextLine();

                if (currentLine.trim().isEmpty()) {
                    // ignore empty lines
                    continue;
                }

                // Any semicolon wins. For example, "name;email,phone" gives ';' and "name,email"
                // gives ','.
                if (currentLine.contains(";")) {
                    return ';';
                }

                return ',';
            }
        }
        // Reached only when every line is blank or the file has no lines; EOFException is an
        // IOException, so the caller wraps it in an ImportException.
        throw new EOFException("File '" + path + "' appears to be empty or only contain empty lines. Expected at least a header line.");
    }

    protected Iterable<List<CSVPersonImportModel>> getImportModelsFromFile(
                                                                           final String csvFilename,
                                                                           final TenantId tenantId,
                                                                           final ImportStatistics statistics) throws ImportException {
        PersonImportService.IMPORT_LOG.info("* Starting persons import from import file " + csvFilename);

        Optional<Charset> charset;
        char delimiter;
        try {
            charset = detectCharset(csvFilename);
            // Returning an empty list means the import loop runs zero times and nothing is counted
            // as failed.
            if (!charset.isPresent()) {
                return Collections.emptyList();
            }
            // orElse evaluates its argument first, so guessDelimiter reads the file even when a
            // delimiter is configured. An empty file therefore fails here in both cases.
            delimiter = _delimiter.orElse(guessDelimiter(csvFilename, charset.get())).charValue();
        } catch (IOException e) {
            throw new ImportException("Error occurred while opening " + csvFilename, e);
        }

        PersonImportService.IMPORT_LOG.info("Using delimiter '{}' and charset '{}'.", delimiter, charset.get().displayName(Locale.ENGLISH));

        // withHeader() with no names makes the parser take the first record as the column names,
        // which feeds getHeaderMap below.
        CSVFormat format = CSVFormat.DEFAULT.withDelimiter(delimiter).withHeader();

        try (
            InputStream fileInput = getInputStreamWithoutBOM(ResourceUtils.getURL(csvFilename).openStream());
            InputStreamReader input = new InputStreamReader(fileInput, charset.get());
            CSVParser parser = new CSVParser(input, format)) {

            FieldMapping fieldMapping = getFieldMapping();

            List<CSVPersonImportModel> importModels = Lists.newArrayList();
            Consumer<CSVPersonImportModel> consumer = importModels::add;

            // Every data record is read into memory before anything is returned.
            for (CSVRecord csvRecord : parser) {
                mapToImportModel(
                    consumer,
                    tenantId,
                    statistics,
                    csvRecord,
                    parser.getHeaderMap(),
                    fieldMapping);
            }
            // Wraps all rows in a single list, so the base class processes the whole file as one
            // batch.
            return ImmutableList.of(importModels);
        } catch (IOException e) {
            throw new ImportException("Error occurred while opening " + csvFilename, e);
        }
    }

    private void mapToImportModel(
                                  final Consumer<CSVPersonImportModel> consumer,
                                  final TenantId tenantId,
                                  final ImportStatistics statistics,
                                  final @Nullable CSVRecord csvRow,
                                  final Map<String, Integer> headerMap,
                                  final FieldMapping fieldMapping) {

        // A null record is ignored without updating statistics.
        if (csvRow == null) {
            return;
        }

        // Ignore rows that consist only of blanks (empty cells, spaces, ...)
        boolean empty = Streams.stream(csvRow.iterator()).allMatch(StringUtils::isBlank);
        // Blank rows return before incProcessed, so they are not counted as processed at all.
        if (empty) {
            return;
        }

        // The map keeps header order and is keyed by header name. Cells missing at the end of a
        // short row are null.
        Map<String, String> row = new LinkedHashMap<>();
        for (String headerKey : headerMap.keySet()) {
            row.put(headerKey, csvRow.isSet(headerKey) ? csvRow.get(headerKey) : null);
        }

        // Counted before the external id check, so rows skipped below for a missing id still count
        // as processed.
        statistics.incProcessed(1);

        // A column name that is not in the header gives null here, so every row would then be
        // skipped.
        String externalId = _externalIdResolver.resolveExternalId(row.get(_externalIdColName));
        if ((externalId == null) || StringUtil.isBlank(externalId)) {
            String emailField = fieldMapping.getSourceAttributeNameByJucoField("person.email");
            String email = row.get(emailField);
            // The record number comes from the parser. When the mapped email column has a value,
            // the identifier becomes, for example, "Record 7: " followed by that email.
            String identifier = "Record " + csvRow.getRecordNumber();
            if (email != null) {
                identifier = identifier + ": " + email;
            }
            statistics.incSkipped(ImportStatistics.ImportErrorType.MISSING_EXTERNAL_ID, identifier);
            PersonImportService.IMPORT_LOG.warn("No external id specified. Skipping this person.");
            return;
        }

        // Each model gets a fresh, empty DBPerson; the values read from the row are kept in the
        // imported values, not written to the person here.
        CSVPersonImportModel person = new CSVPersonImportModel(new DBPerson(), externalId, tenantId);
        person.setRow(row);

        for (String attributeName : fieldMapping.getSourceAttributeNames()) {
            try {
                // stripToNull trims the cell and turns empty or whitespace-only cells, and missing
                // trailing cells, into null.
                String value = StringUtils.stripToNull(person.getRow().get(attributeName));

                // One source column can feed several target fields, and each of them gets the same
                // value and the column's parameters.
                for (String juCoFieldName : fieldMapping.getJuCoField(attributeName)) {
                    person.getImportedValues().put(juCoFieldName, value);
                    person.addFieldParameters(juCoFieldName, fieldMapping.getAttributeParameters(attributeName));

                    // The password field is also kept as a plain password on the model, in
                    // addition to the imported values.
                    if (juCoFieldName.equals("person.password")) {
                        person.setPlainPassword(value);
                    }
                }

            } catch (RuntimeException e) {
                // The failure only affects this attribute; the remaining attributes are still
                // mapped and the row is still accepted.
                PersonImportService.IMPORT_LOG.error("Could not get attribute with name " + attributeName + ". Skipping this attribute.", e);
            }
        }

        // Hands the finished model to the caller's list; only rows with an external id reach this
        // point.
        consumer.accept(person);
    }

    /**
     * The default std. CSV {@link ExternalIdResolver}. Returns the CSV external id as the juco external id.
     */
    enum DefaultExternalIdResolver implements ExternalIdResolver {
        INSTANCE;

        @Override
        public @Nullable String resolveExternalId(final @Nullable String csvExternalId) {
            // Passes null and blank values through unchanged, so the blank check in
            // mapToImportModel decides whether the row is skipped.
            return csvExternalId;
        }
    }
}
