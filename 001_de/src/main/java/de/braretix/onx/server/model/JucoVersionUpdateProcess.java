package de.braretix.onx.server.model;

/**
 * The kinds of update steps run when the server reaches a version.
 */
public enum JucoVersionUpdateProcess {
    ADA_REPUBLISH, ADA_REPUBLISH_APPS
}
