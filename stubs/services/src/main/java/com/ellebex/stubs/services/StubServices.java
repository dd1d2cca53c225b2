// Stand-in for the product's internal services and infrastructure on localhost (not available
// here): starts the auth, admin, news and permission stand-ins, a Kafka broker and an SMTP server.
package com.ellebex.stubs.services;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import org.springframework.kafka.test.EmbeddedKafkaKraftBroker;

import tools.jackson.databind.JsonNode;

/**
 * Starts everything on the ports application.properties names, then logs each mail received.
 */
public final class StubServices {
    private static final String KAFKA = "localhost:19092";

    private StubServices() {
    }

    public static void main(final String[] args) throws Exception {
        final JsonNode data = StubData.load();
        final EmbeddedKafkaKraftBroker kafka = new EmbeddedKafkaKraftBroker(1, 1,
            "just.tenants", "just.persons.profileAttributesConfig", "just.appconfigs");
        // The KRaft broker ignores kafkaPorts() and binds its own listeners to free ports, so the
        // fixed port is one more listener beside them.
        kafka.brokerProperty("listeners", "EXTERNAL://localhost:0,FIXED://localhost:19092,CONTROLLER://localhost:0");
        kafka.brokerProperty("listener.security.protocol.map", "EXTERNAL:PLAINTEXT,FIXED:PLAINTEXT,CONTROLLER:PLAINTEXT");
        kafka.afterPropertiesSet();
        final GreenMail smtp = new GreenMail(new ServerSetup(13025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        print("auth", "http://localhost:" + AuthStub.start(18081, data).getAddress().getPort());
        print("admin", "http://localhost:" + AdminStub.start(18082, data, KAFKA).getAddress().getPort());
        print("news", "http://localhost:" + NewsStub.start(18083, data).getAddress().getPort());
        print("permission", "http://localhost:" + PermissionStub.start(18084, data).getAddress().getPort());
        print("kafka", KAFKA + ", topics " + kafka.getTopics());
        print("smtp", "localhost:13025");
        for (int seen = 0; ; Thread.sleep(1000)) {
            final MimeMessage[] messages = smtp.getReceivedMessages();
            for (; seen < messages.length; seen++) {
                print("smtp", "received mail to " + messages[seen].getHeader("To", ", ")
                    + ": " + messages[seen].getSubject());
            }
        }
    }

    private static void print(final String service, final String text) {
        System.out.println("[stub-services] " + service + ": " + text);
    }
}
