package de.braretix.onx.server.business;

import com.ellebex.toro.common.shared.model.ServiceException;

import de.braretix.onx.server.model.JucoVersion;
import de.braretix.onx.server.model.JucoVersionUpdateProcess;

import java.util.function.BiPredicate;

/**
 * When an update step is due.
 */
public final class UpdateBehaviour {
    private final JucoServerVersionUpdateProcessor _processor;
    private final String _minVersion;

    private UpdateBehaviour(final JucoServerVersionUpdateProcessor processor, final String minVersion) {
        _processor = processor;
        _minVersion = minVersion;
    }

    /**
     * Due once, on the primary node, from the given server version on.
     */
    public static UpdateBehaviour onceOnPrimaryForVersion(
        final JucoServerVersionUpdateProcessor processor,
        final String version) {
        return new UpdateBehaviour(processor, version);
    }

    /**
     * @param hasRun whether a step of a process type and processor version has already run
     * @throws ServiceException if the server version cannot be compared
     */
    public boolean isDue(
        final BiPredicate<JucoVersionUpdateProcess, Integer> hasRun,
        final boolean primary,
        final String serverVersion) throws ServiceException {
        return primary
            && JucoVersion.compareWithoutBuildNumber(serverVersion, _minVersion) >= 0
            && !hasRun.test(_processor.getProcessType(), _processor.getProcessorVersion());
    }
}
