package de.braretix.onx.common.deletion.model;

import de.braretix.onx.common.shared.model.PersonId;

import java.time.Instant;

/**
 * What was deleted (the item id's text form), by whom and when.
 */
public record DeleteAction(String itemId, PersonId deletedBy, Instant deletedAt) {
}
