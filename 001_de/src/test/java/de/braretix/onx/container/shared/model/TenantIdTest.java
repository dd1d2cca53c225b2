/*
 * Checks the round trip between TenantId and its "TENANT,<uuid>" text form, its visitor type, and
 * which bad inputs make parse throw and which give an empty Optional.
 */
package de.braretix.onx.container.shared.model;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class TenantIdTest {

    @Test
    void textFormIsReadBackByParse() {
        TenantId id = TenantId.random();
        assertThat(id.toString()).isEqualTo("TENANT," + id.getUuid());
        // Blanks around the text form are ignored.
        assertThat(TenantId.parse(" " + id + " ")).contains(id);
        // The value string is the bare UUID, with no "TENANT," prefix.
        assertThat(TenantId.parseFromValueString(id.getUuid().toString())).contains(id);
        assertThat(id.<ItemType>accept(TenantId::getType)).isEqualTo(ItemType.TENANT);
        assertThat(id).isNotEqualTo(new TenantId(UUID.randomUUID()));
    }

    @Test
    void wrongFormatThrowsAndBadUuidGivesEmpty() {
        // A wrong type prefix, or a text with no comma, is a format error and throws.
        assertThatThrownBy(() -> TenantId.parse("PERSON," + UUID.randomUUID())).isInstanceOf(IdParseException.class);
        assertThatThrownBy(() -> TenantId.parse("TENANT")).isInstanceOf(IdParseException.class);
        // The right prefix with a UUID that cannot be parsed gives an empty Optional, not an
        // exception, and so does null.
        assertThat(TenantId.parse("TENANT,not-a-uuid")).isEmpty();
        assertThat(TenantId.parse(null)).isEmpty();
        assertThat(TenantId.parseFromValueString("")).isEmpty();
        // parseFromValueString wants the bare UUID, so the prefixed form gives an empty result.
        assertThat(TenantId.parseFromValueString("TENANT,x")).isEmpty();
    }
}
