package de.braretix.onx.server.business;

import de.braretix.onx.server.model.JucoVersionUpdateProcess;

/**
 * An update step that runs at start-up when its behaviour says it is due.
 */
public interface JucoServerVersionUpdateProcessor {
    JucoVersionUpdateProcess getProcessType();

    /**
     * A step runs once per process type and processor version; raising the version runs it again.
     */
    int getProcessorVersion();

    UpdateBehaviour getUpdateBehaviour();

    void process();

    /**
     * Whether everything the step needs is there; if not, it is left for a later start.
     */
    boolean preconditionsMet();
}
