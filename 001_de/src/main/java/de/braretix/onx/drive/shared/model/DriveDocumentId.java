package de.braretix.onx.drive.shared.model;

/**
 * Identifies a document in the drive.
 */
public record DriveDocumentId(String value) {
}
