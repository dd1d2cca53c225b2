package de.braretix.onx.container.shared.model;

import java.io.Serializable;
import java.util.UUID;

/**
 * Id of an item, made of its type and a UUID. Its text form "TYPE,uuid", for example
 * "TENANT,0b6e...", is what the type's parse method reads.
 */
public abstract class AbstractUUIDBasedItemId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final UUID _uuid;

    protected AbstractUUIDBasedItemId(final UUID uuid) {
        _uuid = uuid;
    }

    public UUID getUuid() {
        return _uuid;
    }

    public abstract ItemType getType();

    public abstract <T> T accept(ItemIdVisitor<T> v);

    /**
     * Ids of the same class are equal when their UUIDs are.
     */
    @Override
    public boolean equals(final Object obj) {
        return obj != null && obj.getClass() == getClass() && ((AbstractUUIDBasedItemId) obj)._uuid.equals(_uuid);
    }

    @Override
    public int hashCode() {
        return _uuid.hashCode();
    }

    @Override
    public String toString() {
        return getType() + "," + _uuid;
    }
}
