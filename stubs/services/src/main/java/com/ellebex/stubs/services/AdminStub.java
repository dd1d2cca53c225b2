// Stand-in for the internal admin service (not available here): sends the tenants and app configs
// it holds to their Kafka topics again on request.
package com.ellebex.stubs.services;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.serialization.StringSerializer;

import tools.jackson.databind.JsonNode;

/**
 * POST /republish/tenants and /republish/appconfigs, answered once Kafka has the records.
 */
public final class AdminStub {
    private AdminStub() {
    }

    /**
     * Starts it on the port (0 for a free one) with admin.tenants and admin.appConfigs, sending to
     * the given Kafka bootstrap servers.
     */
    public static HttpServer start(final int port, final JsonNode data, final String bootstrapServers)
        throws IOException {
        final JsonNode admin = data.path("admin").deepCopy();
        return StubHttp.start(port, data, (method, path, exchange) -> switch (String.join("/", path)) {
            case "republish/tenants" -> "POST".equals(method)
                ? send(bootstrapServers, "just.tenants", admin.path("tenants"), "id") : StubHttp.NOT_ALLOWED;
            case "republish/appconfigs" -> "POST".equals(method)
                ? send(bootstrapServers, "just.appconfigs", admin.path("appConfigs"), "appId") : StubHttp.NOT_ALLOWED;
            default -> null;
        });
    }

    private static StubHttp.Reply send(final String bootstrapServers, final String topic, final JsonNode items,
        final String keyField) throws Exception {
        // Kafka loads classes through the context class loader, which the HTTP server's thread may
        // not share with this class (as under exec:java).
        Thread.currentThread().setContextClassLoader(AdminStub.class.getClassLoader());
        final Map<String, Object> config = Map.of(
            ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers, ProducerConfig.MAX_BLOCK_MS_CONFIG, 10_000);
        try (KafkaProducer<String, String> producer =
                 new KafkaProducer<>(config, new StringSerializer(), new StringSerializer())) {
            final List<Future<RecordMetadata>> sent = new ArrayList<>();
            for (final JsonNode item : items) {
                sent.add(producer.send(new ProducerRecord<>(
                    topic, item.path(keyField).asString(), StubData.MAPPER.writeValueAsString(item))));
            }
            producer.flush();
            for (final Future<RecordMetadata> future : sent) {
                future.get();
            }
        }
        return StubHttp.OK;
    }
}
