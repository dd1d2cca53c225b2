package de.braretix.onx.kafka;

import java.util.Map;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Kafka clients for the brokers in {@code kafka.bootstrap-servers}. With that setting blank, Kafka
 * is not configured and no client is made.
 */
@Configuration
public class KafkaConfigurationProvider {
    private final String _bootstrapServers;
    private final int _maxBlockMs;

    public KafkaConfigurationProvider(
        @Value("${kafka.bootstrap-servers:}") final String bootstrapServers,
        @Value("${kafka.producer.max-block-ms:5000}") final int maxBlockMs) {
        _bootstrapServers = bootstrapServers;
        _maxBlockMs = maxBlockMs;
    }

    /**
     * A consumer of string records in the group, reading from the earliest offset when the group
     * has none; offsets are committed by the caller. Null when Kafka is not configured.
     */
    public @Nullable Consumer<String, String> stringConsumer(final String groupId) {
        if (_bootstrapServers.isBlank()) {
            return null;
        }
        return new KafkaConsumer<>(Map.of(
            ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, _bootstrapServers,
            ConsumerConfig.GROUP_ID_CONFIG, groupId,
            ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, false,
            ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest"),
            new StringDeserializer(), new StringDeserializer());
    }

    /**
     * The producer of string records; null when Kafka is not configured.
     */
    @Bean("KAFKA_STRING_PRODUCER")
    public @Nullable Producer<String, String> kafkaStringProducer() {
        if (_bootstrapServers.isBlank()) {
            return null;
        }
        return new KafkaProducer<>(Map.of(
            ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, _bootstrapServers,
            ProducerConfig.MAX_BLOCK_MS_CONFIG, _maxBlockMs),
            new StringSerializer(), new StringSerializer());
    }
}
