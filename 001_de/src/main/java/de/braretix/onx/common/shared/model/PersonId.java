package de.braretix.onx.common.shared.model;

import java.io.Serializable;

/**
 * Identifies a person; the same number identifies the person's profile in other services.
 */
public record PersonId(long id) implements Serializable {
    public long asProfileId() {
        return id;
    }
}
