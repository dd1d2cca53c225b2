/*
 * Feeds CSV files written to a temporary folder through CSVPersonImportDataProvider and checks the
 * batches of CSVPersonImportModel it returns and the counts it adds to ImportStatistics. The file
 * can start with a byte-order mark, the delimiter can be a semicolon or a comma, and the file name
 * can be derived from the tenant. Rows without an external id are skipped, and an empty or missing
 * file raises an ImportException.
 */
package de.braretix.onx.migration.business.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.google.common.collect.ImmutableListMultimap;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.FieldMapping;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.migration.shared.model.ImportResult;
import de.braretix.onx.migration.shared.server.model.CSVPersonImportModel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVPersonImportDataProviderTest {

    @TempDir
    Path _dir;

    /**
     * Sets the file, the id column and the field mapping and then calls afterPropertiesSet, as
     * Spring would after injection; the provider is only used once that call is done.
     */
    private CSVPersonImportDataProvider provider(final Path file) throws Exception {
        CSVPersonImportDataProvider provider = new CSVPersonImportDataProvider();
        provider.setCsvFilename(file.toString());
        provider.setExternalIdColName("Id");
        provider.setFieldMapping(new FieldMapping(ImmutableListMultimap.of(
            "Vorname", "person.firstName", "Mail", "person.email", "Mail", "person.login"), Map.of()));
        provider.afterPropertiesSet();
        return provider;
    }

    @Test
    void readsRowsOfAFileWithBomAndSemicolons() throws Exception {
        Path file = _dir.resolve("persons.csv");
        // After the BOM and header there are five lines: a full row, a row of blanks, a row with
        // no id, a row with an empty mail cell and a row missing its last column.
        Files.write(file, ("\uFEFFId;Vorname;Mail\n1;Jürgen;j@x.de\n ; ;\n;Bob;bob@x.de\n2;Carla;\n3;Dora\n").getBytes(StandardCharsets.UTF_8));
        TenantId tenant = TenantId.random();
        ImportStatistics statistics = new ImportStatistics(Instant.now());

        // The Iterable is cast to a Collection because List.copyOf needs one.
        List<List<CSVPersonImportModel>> batches = List.copyOf((java.util.Collection<List<CSVPersonImportModel>>)
            provider(file).getImportModels(new ImportSettings(tenant, false), statistics));

        assertThat(batches).hasSize(1);
        List<CSVPersonImportModel> models = batches.get(0);
        // The BOM does not stop "Id" from matching its header, and Bob's row is absent because it
        // has no id.
        assertThat(models).extracting(CSVPersonImportModel::getExternalId).containsExactly("1", "2", "3");
        assertThat(models.get(0).getImportedValues().get("person.firstName")).containsExactly("Jürgen");
        assertThat(models.get(0).getImportedValues().get("person.login")).containsExactly("j@x.de");
        assertThat(models.get(1).getImportedValues().get("person.email")).containsExactly((Object) null);
        // An empty cell and a missing last column both give a single null value.
        assertThat(models.get(2).getImportedValues().get("person.email")).containsExactly((Object) null);
        assertThat(models.get(0).getTenantId()).isEqualTo(tenant);
        ImportResult result = statistics.toImportResult();
        // Four rows count as processed, the three read plus Bob's, and only Bob's is skipped. The
        // row of blanks counts as neither.
        assertThat(result.getProcessedCount()).isEqualTo(4);
        assertThat(result.getSkippedCount()).isEqualTo(1);
    }

    @Test
    void guessesCommaAndReadsTheTenantsFile() throws Exception {
        TenantId tenant = TenantId.random();
        // Only persons_<uuid>.csv exists; the configured persons.csv does not, so the row read
        // here comes from the tenant's file.
        Files.writeString(_dir.resolve("persons_" + tenant.getUuid() + ".csv"), "Id,Vorname,Mail\n7,Ann,a@x.de\n");
        Iterable<List<CSVPersonImportModel>> batches = provider(_dir.resolve("persons.csv"))
            .getImportModels(new ImportSettings(tenant, true), new ImportStatistics(Instant.now()));
        // The comma-separated file gives one model whose raw row holds "Vorname" = "Ann".
        assertThat(batches.iterator().next()).singleElement()
            .satisfies(m -> assertThat(m.getRow()).containsEntry("Vorname", "Ann"));
    }

    @Test
    void emptyOrMissingFileFailsTheImport() throws Exception {
        // A file that holds only blank lines fails the same way as a file that does not exist.
        Path empty = Files.writeString(_dir.resolve("empty.csv"), "\n \n");
        ImportSettings settings = new ImportSettings(TenantId.random(), false);
        assertThatThrownBy(() -> provider(empty).getImportModels(settings, new ImportStatistics(Instant.now())))
            .isInstanceOf(ImportException.class);
        assertThatThrownBy(() -> provider(_dir.resolve("missing.csv")).getImportModels(settings, new ImportStatistics(Instant.now())))
            .isInstanceOf(ImportException.class);
    }
}
