/*
 * Runs the whole application on a random servlet port, with the import CSV path set to
 * target/import-test/persons.csv and mail sent to an in-memory GreenMail SMTP server. The tests
 * post to /import/persons/{tenant uuid} and check the JSON counts, the person table through
 * JdbcTemplate, and the DBPerson events collected by SavedPersons. They also check the mail for a
 * failed import, the 409 answer while the import lock is held, and how failing pre- and
 * post-processors affect a batch. The CSV file, the lock, the collected events and the service's
 * processor lists are shared by all tests, so each test rewrites or restores what it uses.
 */
package de.braretix.onx.migration.rest;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.toro.BackendApplication;
import com.google.common.eventbus.Subscribe;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import de.braretix.onx.common.business.events.ServerEventHandler;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.ImportPostProcessor;
import de.braretix.onx.migration.business.ImportPreProcessor;
import de.braretix.onx.migration.business.ImportProcessLockService;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.impl.EmailAddressImportPreProcessor;
import de.braretix.onx.migration.business.impl.PersonImportServiceImpl;
import de.braretix.onx.migration.shared.model.ImportResult;
import de.braretix.onx.migration.shared.server.model.CSVPersonImportModel;
import de.braretix.onx.person.model.DBPerson;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.json.JsonMapper;

@SpringBootTest(classes = { BackendApplication.class, PersonImportControllerTest.SavedPersons.class },
    webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
    properties = { "spring.main.web-application-type=servlet", "import.csv.file=target/import-test/persons.csv" })
class PersonImportControllerTest {

    // The SMTP server starts in a static block, before the Spring context, so its dynamic port can
    // be handed to spring.mail.port.
    private static final GreenMail SMTP = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

    static {
        SMTP.start();
    }

    @DynamicPropertySource
    static void mailPort(final DynamicPropertyRegistry registry) {
        registry.add("spring.mail.port", () -> SMTP.getSmtp().getPort());
    }

    @AfterAll
    static void stopMail() {
        SMTP.stop();
    }

    /**
     * Counts the persons posted on the event bus.
     */
    @TestConfiguration
    static class SavedPersons implements ServerEventHandler {
        /**
         * A CopyOnWriteArrayList lets the handler add persons while the test thread reads the
         * list.
         */
        final List<DBPerson> _persons = new CopyOnWriteArrayList<>();

        @Subscribe
        public void saved(final DBPerson person) {
            _persons.add(person);
        }
    }

    @LocalServerPort
    int _port;

    @Autowired
    JsonMapper _jsonMapper;

    @Autowired
    JdbcTemplate _jdbcTemplate;

    @Autowired
    SavedPersons _savedPersons;

    @Autowired
    ImportProcessLockService _lockService;

    @Autowired
    PersonImportServiceImpl<CSVPersonImportModel> _importService;

    @Autowired
    EmailAddressImportPreProcessor _emailAddressImportPreProcessor;

    private HttpResponse<String> post(final TenantId tenant) throws Exception {
        // Posts with no body; the tenant is taken only from the path.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
            "http://localhost:" + _port + "/import/persons/" + tenant.getUuid())).POST(HttpRequest.BodyPublishers.noBody()).build(),
            HttpResponse.BodyHandlers.ofString());
    }

    private static void writeCsv(final String content) throws Exception {
        // target/import-test may not exist yet, so it is created before the file is written.
        Files.createDirectories(Path.of("target/import-test"));
        Files.writeString(Path.of("target/import-test/persons.csv"), content);
    }

    @Test
    void importsInsertsThenUpdatesAndGeneratesMissingAddresses() throws Exception {
        // Three data rows: Anna with an address, Bert with none, and Carl with no id, who is
        // skipped. That gives 3 processed, 2 inserted and 1 skipped.
        writeCsv("id,firstName,lastName,email\n1,Anna,Arm,anna@x.de\n2,Bert,Bau,\n,Carl,Cox,carl@x.de\n");
        TenantId tenant = TenantId.random();
        // The bean lives as long as the context, so events from earlier tests are cleared first.
        _savedPersons._persons.clear();
        HttpResponse<String> first = post(tenant);
        assertThat(first.statusCode()).isEqualTo(200);
        JsonNode result = _jsonMapper.readTree(first.body());
        assertThat(result.get("insertedCount").asInt()).isEqualTo(2);
        assertThat(result.get("skippedCount").asInt()).isEqualTo(1);
        assertThat(result.get("processedCount").asInt()).isEqualTo(3);
        assertThat(result.get("startDate").isNumber()).isTrue();
        // Bert had no address, and the stored one carries his external id 2.
        assertThat(_jdbcTemplate.queryForList("SELECT email FROM person WHERE tenant_id = ? ORDER BY id", String.class, tenant.getUuid()))
            .containsExactly("anna@x.de", "imported-2@example.com");
        assertThat(_savedPersons._persons).extracting(DBPerson::getFirstName).containsExactly("Anna", "Bert");

        // Same tenant and ids again: both rows are updates, and Bert keeps the address generated
        // the first time.
        writeCsv("id,firstName,lastName,email\n1,Anna,Neu,anna@x.de\n2,Bert,Bau,\n");
        JsonNode second = _jsonMapper.readTree(post(tenant).body());
        assertThat(second.get("updatedCount").asInt()).isEqualTo(2);
        assertThat(second.get("insertedCount").asInt()).isZero();
        assertThat(_jdbcTemplate.queryForList("SELECT last_name || ' ' || email FROM person WHERE tenant_id = ? ORDER BY id",
            String.class, tenant.getUuid())).containsExactly("Neu anna@x.de", "Bau imported-2@example.com");
    }

    @Test
    void failedImportSendsMailAndALockedImportIsRefused() throws Exception {
        // With the file gone the import fails, which counts one failed import and sends a mail.
        Files.deleteIfExists(Path.of("target/import-test/persons.csv"));
        TenantId tenant = TenantId.random();
        JsonNode result = _jsonMapper.readTree(post(tenant).body());
        assertThat(result.get("failedImports").asInt()).isEqualTo(1);
        // Waits up to 10 000 ms for at least one message to reach the SMTP server.
        assertThat(SMTP.waitForIncomingEmail(10_000, 1)).isTrue();
        // The subject contains the tenant's text form.
        assertThat(SMTP.getReceivedMessages()[0].getSubject()).isEqualTo("Import failed for tenant " + tenant);

        _lockService.lock();
        try {
            // While the lock is held the endpoint answers 409. Unlocking in finally keeps the lock
            // from blocking later tests.
            assertThat(post(tenant).statusCode()).isEqualTo(409);
        } finally {
            _lockService.unlock();
        }
    }

    @Test
    void failingProcessorsDoNotStopTheBatch() throws Exception {
        writeCsv("id,firstName,lastName,email\n5,Eva,Eck,eva@x.de\n");
        List<String> calls = new CopyOnWriteArrayList<>();
        ImportPreProcessor<CSVPersonImportModel> failingPre = models -> {
            throw new IllegalStateException("pre");
        };
        // Never runs: calls ends up without "pre", so the exception in failingPre ends the
        // pre-processing step but not the import.
        ImportPreProcessor<CSVPersonImportModel> skippedPre = models -> calls.add("pre");
        ImportPostProcessor<CSVPersonImportModel> failingPost = (models, collector) -> {
            throw new IllegalStateException("post");
        };
        // Still runs after failingPost has thrown, and sees the one imported model.
        ImportPostProcessor<CSVPersonImportModel> laterPost = (models, collector) -> calls.add("post " + models.size());
        _importService.setImportPreProcessorList(List.of(failingPre, skippedPre));
        _importService.setImportPostProcessorList(List.of(failingPost, laterPost));
        try {
            ImportResult result = _importService.doImport(new ImportSettings(TenantId.random(), false)).toImportResult();
            assertThat(result.getInsertedCount()).isEqualTo(1);
            assertThat(result.getSuccessfulImports()).isEqualTo(1);
            assertThat(calls).containsExactly("post 1");
        } finally {
            // The service bean is shared, so its processor lists are reset to what the other tests
            // expect: only the email-address pre-processor and no post-processors.
            _importService.setImportPreProcessorList(List.of(_emailAddressImportPreProcessor));
            _importService.setImportPostProcessorList(List.of());
        }
    }
}
