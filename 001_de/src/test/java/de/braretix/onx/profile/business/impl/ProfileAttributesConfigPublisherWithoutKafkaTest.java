/*
 * Boots the application without the embedded broker or the bootstrap-servers override; the
 * publisher must then report not ready, and publishing must return without throwing.
 */
package de.braretix.onx.profile.business.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.toro.BackendApplication;

import de.braretix.onx.profile.business.ProfileAttributesConfigPublisher;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = BackendApplication.class)
class ProfileAttributesConfigPublisherWithoutKafkaTest {

    @Autowired
    ProfileAttributesConfigPublisher _publisher;

    @Test
    void withoutKafkaNothingIsPublished() {
        assertThat(_publisher.ready()).isFalse();
        // No assertion follows: the test fails only if this call throws.
        _publisher.publishDynamicAttributeConfiguration();
    }
}
