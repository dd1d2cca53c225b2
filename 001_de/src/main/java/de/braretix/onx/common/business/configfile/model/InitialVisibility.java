package de.braretix.onx.common.business.configfile.model;

/**
 * Whether an entry is shown before the user has chosen.
 */
public enum InitialVisibility {
    VISIBLE, HIDDEN
}
