package de.braretix.onx.ada.model;

/**
 * A client, such as web or mobile, on which an external app is offered.
 */
public record AdaExternalAppConfigClient(String name) {
}
