/*
 * Checks the version-update steps that run at startup and the tenant records that follow. A Kafka
 * broker and admin and news HTTP stubs start in the static initialiser, before the Spring context,
 * because the dynamic properties read their addresses; the admin stub is given the broker address.
 * One test reads the version_update table, waits for an admin tenant, counts records on
 * just.tenants by end offset and reruns the runner. The other probes the due rule of one processor
 * directly.
 */
package de.braretix.onx.server.business.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.awaitility.Awaitility.await;

import com.ellebex.stubs.services.AdminStub;
import com.ellebex.stubs.services.NewsStub;
import com.ellebex.stubs.services.StubData;
import com.ellebex.toro.BackendApplication;
import com.ellebex.toro.common.shared.model.ServiceException;
import com.sun.net.httpserver.HttpServer;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.server.business.JucoServerVersionUpdateProcessor;
import de.braretix.onx.server.business.UpdateBehaviour;
import de.braretix.onx.tenant.business.TenantService;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.test.EmbeddedKafkaKraftBroker;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(classes = BackendApplication.class)
class JucoServerVersionUpdateRunnerTest {

    private static final EmbeddedKafkaKraftBroker KAFKA = new EmbeddedKafkaKraftBroker(1, 1, "just.tenants");
    private static final HttpServer ADMIN;
    private static final HttpServer NEWS;

    static {
        // The broker is started by hand here, so its brokers string exists before the stubs and
        // the context ask for it.
        KAFKA.afterPropertiesSet();
        try {
            // Port 0 binds a free port; the actual port is read back from the server address when
            // the properties are registered.
            ADMIN = AdminStub.start(0, StubData.load(), KAFKA.getBrokersAsString());
            NEWS = NewsStub.start(0, StubData.load());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void services(final DynamicPropertyRegistry registry) {
        registry.add("kafka.bootstrap-servers", KAFKA::getBrokersAsString);
        registry.add("just-admin.internal.url", () -> "http://localhost:" + ADMIN.getAddress().getPort());
        registry.add("just-news.internal.url", () -> "http://localhost:" + NEWS.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        ADMIN.stop(0);
        KAFKA.destroy();
    }

    @Autowired
    JucoServerVersionUpdateRunner _runner;

    @Autowired
    TenantService _tenantService;

    @Autowired
    JdbcTemplate _jdbcTemplate;

    /**
     * With one partition, the end offset of partition 0 is the count of records ever written to
     * just.tenants.
     */
    private long tenantRecords() {
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(Map.of(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG,
            KAFKA.getBrokersAsString()), new StringDeserializer(), new StringDeserializer())) {
            return consumer.endOffsets(List.of(new TopicPartition("just.tenants", 0))).values().iterator().next();
        }
    }

    @Test
    void stepsRunOnceAtStartAndTheAdminsTenantsArrive() {
        // Startup has recorded one row per step with its processor version; ORDER BY 1 fixes the
        // order that is checked.
        assertThat(_jdbcTemplate.queryForList("SELECT process_type || ' ' || processor_version FROM version_update ORDER BY 1",
            String.class)).containsExactly("ADA_REPUBLISH 16", "ADA_REPUBLISH_APPS 6");
        // The tenant arrives asynchronously, so the check is retried for up to 60 s.
        await().atMost(Duration.ofSeconds(60)).untilAsserted(() -> assertThat(_tenantService.getTenantById(
            TenantId.parse("TENANT,22222222-2222-4222-8222-222222222222").orElseThrow())).isPresent());
        assertThat(tenantRecords()).isEqualTo(2);

        // With both steps recorded, a rerun must leave the offset at 2.
        _runner.runDueProcessors();
        assertThat(tenantRecords()).isEqualTo(2);

        // With the news stub down and the table emptied so that no step counts as run, a rerun
        // records only ADA_REPUBLISH_APPS and the offset still stays 2.
        NEWS.stop(0);
        _jdbcTemplate.update("DELETE FROM version_update");
        _runner.runDueProcessors();
        assertThat(tenantRecords()).isEqualTo(2);
        assertThat(_jdbcTemplate.queryForList("SELECT process_type FROM version_update", String.class))
            .containsExactly("ADA_REPUBLISH_APPS");
    }

    @Test
    void behaviourIsDueOnlyOnThePrimaryFromItsVersionUntilItRan() throws Exception {
        // The null constructor argument suffices because only the update behaviour is used.
        JucoServerVersionUpdateProcessor processor = new AdaRepublishAppConfigsUpdateProcessor(null);
        UpdateBehaviour behaviour = processor.getUpdateBehaviour();
        // The arguments are a lambda answering for a type and processor version, a primary flag
        // and a server version. The cases show: a version before 24.3 or a non-primary node is not
        // due. A lambda answering true for version 6 makes it not due. A one-part version such as
        // "25" throws.
        assertThat(behaviour.isDue((type, version) -> false, true, "24.3.0.99")).isTrue();
        assertThat(behaviour.isDue((type, version) -> false, true, "24.2.9")).isFalse();
        assertThat(behaviour.isDue((type, version) -> false, false, "25.0.0")).isFalse();
        assertThat(behaviour.isDue((type, version) -> version == 6, true, "25.0.0")).isFalse();
        assertThatThrownBy(() -> behaviour.isDue((type, version) -> false, true, "25")).isInstanceOf(ServiceException.class);
    }
}
