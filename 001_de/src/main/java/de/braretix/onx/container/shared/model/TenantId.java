/*
 * A tenant identifier wrapping a UUID, created from a UUID, from either of two text forms, or at
 * random. Every failed parse comes back as an empty Optional rather than a null; the item type is
 * always TENANT and visitors are sent to their tenant overload.
 */
package de.braretix.onx.container.shared.model;

import java.util.Optional;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

public class TenantId extends AbstractUUIDBasedItemId {

    private static final long serialVersionUID = 1L;

    public TenantId(final UUID uuid) {
        super(uuid);
    }

    /**
     * Reads the prefixed form, such as "TENANT,123e4567-e89b-12d3-a456-426614174000". Everything
     * after the first comma is handed to UUID.fromString, so a bad UUID part ends up in the catch
     * below and yields an empty result.
     */
    public static Optional<TenantId> parse(final @Nullable String s) {
        if (s == null) {
            return Optional.empty();
        }
        try {
            var t = s.trim();

            final var comma = t.indexOf(',');
            // This only requires that the trimmed text starts with the prefix and contains a comma
            // somewhere; it does not check that the comma follows the prefix directly.
            if (comma < 0 || !t.startsWith("TENANT")) {
                throw new IdParseException("Input '" + s + "' has wrong format. Must be of format 'TENANT,UUID'");
            }

            final var rest = t.substring(comma + 1);
            return Optional.of(new TenantId(UUID.fromString(rest)));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    /**
     * Reads a bare UUID with no prefix. Null or empty input gives an empty result, and the input
     * is not trimmed first.
     */
    public static Optional<TenantId> parseFromValueString(final @Nullable String uuidString) {
        if ((uuidString == null) || uuidString.isEmpty()) {
            return Optional.empty();
        }
        try {
            return Optional.of(new TenantId(UUID.fromString(uuidString)));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    public static TenantId random() {
        return new TenantId(UUID.randomUUID());
    }

    @SuppressWarnings("unused")
    @Override
    public ItemType getType() {
        return ItemType.TENANT;
    }

    @Override
    public <T> T accept(final ItemIdVisitor<T> v) {
        return v.visit(this);
    }
}
