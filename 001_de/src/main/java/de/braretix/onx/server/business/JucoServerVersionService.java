package de.braretix.onx.server.business;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The version of this server, from the setting {@code juco.version}.
 */
@Service
public class JucoServerVersionService {
    private final String _currentVersion;

    public JucoServerVersionService(@Value("${juco.version}") final String currentVersion) {
        _currentVersion = currentVersion;
    }

    public String getCurrentVersion() {
        return _currentVersion;
    }
}
