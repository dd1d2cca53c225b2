/*
 * Starts the application against an embedded single-partition Kafka broker and checks the profile
 * attribute configuration sent to the just.persons.profileAttributesConfig topic. A consumer first
 * reads the record sent at startup, keyed "DEFAULT", whose value is a JSON array of three
 * attribute entries. The test then posts a configuration-changed event on the event bus and
 * expects exactly one further record carrying the same JSON.
 */
package de.braretix.onx.profile.business.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.toro.BackendApplication;

import de.braretix.onx.common.business.events.JCEventBus;
import de.braretix.onx.profile.business.ProfileAttributesConfigPublisher;
import de.braretix.onx.profile.business.events.ProfileAttributeConfigurationChangedEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.kafka.test.context.EmbeddedKafka;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.json.JsonMapper;

/**
 * The kafka.bootstrap-servers property is pointed at the brokers the embedded-Kafka support
 * starts, so the publisher connects to them.
 */
@SpringBootTest(classes = BackendApplication.class, properties = "kafka.bootstrap-servers=${spring.embedded.kafka.brokers}")
@EmbeddedKafka(topics = "just.persons.profileAttributesConfig", partitions = 1)
class ProfileAttributesConfigPublisherImplTest {

    @Autowired
    ProfileAttributesConfigPublisher _publisher;

    @Autowired
    JCEventBus _eventBus;

    @Autowired
    JsonMapper _jsonMapper;

    @Value("${kafka.bootstrap-servers}")
    String _bootstrapServers;

    /**
     * Polls in 500 ms steps until at least count records have arrived or 30 s have passed; it may
     * return fewer than count on timeout, or more when one poll brings several.
     */
    private List<ConsumerRecord<String, String>> readUntil(final KafkaConsumer<String, String> consumer, final int count) {
        List<ConsumerRecord<String, String>> records = new ArrayList<>();
        long end = System.currentTimeMillis() + 30_000;
        while (records.size() < count && System.currentTimeMillis() < end) {
            consumer.poll(Duration.ofMillis(500)).forEach(records::add);
        }
        return records;
    }

    @Test
    void publishesAtStartAndOnChangeEvent() {
        assertThat(_publisher.ready()).isTrue();
        // Offset reset "earliest" lets this new group read the startup record, which was sent
        // before the consumer subscribed.
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(Map.of(
            ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, _bootstrapServers, ConsumerConfig.GROUP_ID_CONFIG, "test",
            ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest"), new StringDeserializer(), new StringDeserializer())) {
            consumer.subscribe(List.of("just.persons.profileAttributesConfig"));
            ConsumerRecord<String, String> atStart = readUntil(consumer, 1).get(0);
            assertThat(atStart.key()).isEqualTo("DEFAULT");
            JsonNode config = _jsonMapper.readTree(atStart.value());
            // findValuesAsString collects every "name" field in document order, so this pins both
            // which attributes there are and their order.
            assertThat(config.findValuesAsString("name")).containsExactly("department", "position", "mobile");
            JsonNode department = config.get(0);
            assertThat(department.get("facetable").asBoolean()).isTrue();
            assertThat(department.get("translatableValues").get("sales").toString()).isEqualTo("[\"Vertrieb\",\"Sales\"]");
            assertThat(config.get(1).get("searchable").asBoolean()).isTrue();
            assertThat(config.get(1).get("facetable").asBoolean()).isFalse();
            assertThat(config.get(2).get("phoneNumber").asBoolean()).isTrue();

            _eventBus.post(new ProfileAttributeConfigurationChangedEvent());
            // The same consumer continues after the startup record, so only the newly sent record
            // is read; singleElement also fails if one poll returned two.
            assertThat(readUntil(consumer, 1)).singleElement().satisfies(r -> assertThat(r.value()).isEqualTo(atStart.value()));
        }
    }
}
