/*
 * Feeds records into the just.tenants topic of an embedded broker. It checks that the consumer
 * writes tenants with their theme, invitation code, tracking and Teams settings, and deletes a
 * tenant on a record with a null value. A test-only event handler joins the context to see each
 * DeleteAction and note whether a transaction was active when it was posted. Records that cannot
 * be applied, one with a foreign key and one with broken JSON, sit before valid ones, so the later
 * assertions show the consumer carries on past them.
 */
package de.braretix.onx.tenant.integration.kafka.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.ellebex.toro.BackendApplication;
import com.google.common.eventbus.Subscribe;

import de.braretix.onx.common.business.events.ServerEventHandler;
import de.braretix.onx.common.deletion.model.DeleteAction;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.tenant.business.TenantService;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@SpringBootTest(classes = { BackendApplication.class, TenantConsumerImplTest.DeletionEvents.class },
    properties = "kafka.bootstrap-servers=${spring.embedded.kafka.brokers}")
@EmbeddedKafka(topics = "just.tenants", partitions = 1)
class TenantConsumerImplTest {

    /**
     * Records for each DeleteAction posted whether a transaction was still active.
     */
    @TestConfiguration
    static class DeletionEvents implements ServerEventHandler {
        /**
         * This list is written on the consumer's thread and read by the test thread inside await,
         * hence a concurrent list.
         */
        final List<Boolean> _inTransaction = new CopyOnWriteArrayList<>();

        @Subscribe
        public void deleted(final DeleteAction action) {
            _inTransaction.add(TransactionSynchronizationManager.isActualTransactionActive());
        }
    }

    @Autowired
    TenantService _tenantService;

    @Autowired
    JdbcTemplate _jdbcTemplate;

    @Autowired
    DeletionEvents _deletionEvents;

    @Value("${kafka.bootstrap-servers}")
    String _bootstrapServers;

    // more is appended raw before the closing brace, so it must start with a comma; tenantJson(id,
    // "Beta", "") gives
    // {"id":"…","name":"Beta","subdomain":"acme","invitationCode":"JOIN-Beta","deeplKey":"k"}.
    private static String tenantJson(final TenantId id, final String name, final String more) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"subdomain\":\"acme\",\"invitationCode\":\"JOIN-" + name
            + "\",\"deeplKey\":\"k\"" + more + "}";
    }

    @Test
    void tenantRecordsAreWrittenSkippedOrDeleted() {
        TenantId acme = TenantId.random();
        TenantId beta = TenantId.random();
        // Beta starts with a tracking row; its record carries no tracking settings, and afterwards
        // the row is expected to be gone. The insert relies on the table's column order.
        _jdbcTemplate.update("INSERT INTO tracking_settings VALUES (?, 'https://old', '1', TRUE)", beta.getUuid());
        // Closing the producer waits for the sends to complete, so all four records are on the
        // topic when the block ends.
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(
            Map.of(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, _bootstrapServers), new StringSerializer(), new StringSerializer())) {
            // The key names a person rather than the tenant id given in the body.
            producer.send(new ProducerRecord<>("just.tenants", "PERSON,1", tenantJson(acme, "Wrong", "")));
            producer.send(new ProducerRecord<>("just.tenants", acme.toString(), "{not json"));
            producer.send(new ProducerRecord<>("just.tenants", acme.toString(), tenantJson(acme, "Acme",
                ",\"theme\":{\"TENANT_LOGO_ID\":\"logo\",\"GLOBAL_HIGHLIGHT_COLOR\":\"#f00\"}"
                    + ",\"trackingSettings\":{\"matomoUrl\":\"https://m\",\"matomoSiteId\":\"7\",\"cookieBannerEnabled\":true},"
                    + "\"msTeamsSettings\":{\"enabled\":true}")));
            producer.send(new ProducerRecord<>("just.tenants", beta.toString(), tenantJson(beta, "Beta", "")));
        }

        // Consumption is asynchronous, so both tenants are polled for up to 60 s; beta, sent
        // without theme or Teams settings, reads a null logo and Teams off.
        await().atMost(Duration.ofSeconds(60)).untilAsserted(() -> {
            assertThat(_tenantService.getTenantById(acme)).hasValueSatisfying(t -> {
                assertThat(t.getName()).isEqualTo("Acme");
                assertThat(t.isMsTeamsEnabled()).isTrue();
                assertThat(t.getGlobalHighlightColor()).isEqualTo("#f00");
            });
            assertThat(_tenantService.getTenantById(beta)).hasValueSatisfying(t -> {
                assertThat(t.isMsTeamsEnabled()).isFalse();
                assertThat(t.getLogoId()).isNull();
            });
        });
        assertThat(_jdbcTemplate.queryForObject("SELECT code FROM tenant_invitation WHERE tenant_id = ?", String.class, acme.getUuid()))
            .isEqualTo("JOIN-Acme");
        assertThat(_jdbcTemplate.queryForMap("SELECT * FROM tracking_settings WHERE tenant_id = ?", acme.getUuid()))
            .containsEntry("MATOMO_SITE_ID", "7").containsEntry("COOKIE_BANNER_ENABLED", true);
        assertThat(_jdbcTemplate.queryForList("SELECT * FROM tracking_settings WHERE tenant_id = ?", beta.getUuid())).isEmpty();

        try (KafkaProducer<String, String> producer = new KafkaProducer<>(
            Map.of(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, _bootstrapServers), new StringSerializer(), new StringSerializer())) {
            // A null value is a tombstone for acme's key.
            producer.send(new ProducerRecord<>("just.tenants", acme.toString(), null));
        }
        // Exactly one DeleteAction is expected, posted when no transaction was active.
        await().atMost(Duration.ofSeconds(60)).untilAsserted(() -> assertThat(_deletionEvents._inTransaction).containsExactly(false));
        assertThat(_tenantService.getTenantById(acme)).isEmpty();
        // The deletion is recorded with deleted_by -1, as with a direct deleteTenant call.
        assertThat(_jdbcTemplate.queryForObject("SELECT deleted_by FROM delete_action WHERE item_id = ?", Long.class, acme.toString()))
            .isEqualTo(-1L);
    }
}
