/*
 * Runs the start-up update steps once the Spring application is ready. For every injected
 * JucoServerVersionUpdateProcessor, in list order, it asks the step's UpdateBehaviour whether the
 * step is due, passing hasRun, the primary flag and the current server version; it then checks the
 * step's preconditions, runs it and writes a row to version_update. hasRun reads that same table,
 * so the recorded process type and processor version are what stop a step from running twice. A
 * failure in one step does not stop the others.
 */
package de.braretix.onx.server.business.impl;

import com.ellebex.toro.common.shared.model.ServiceException;

import de.braretix.common.clock.Clock;
import de.braretix.onx.server.business.JucoServerVersionService;
import de.braretix.onx.server.business.JucoServerVersionUpdateProcessor;
import de.braretix.onx.server.model.JucoVersionUpdateProcess;

import java.sql.Timestamp;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Runs, once the application is ready, each update step that is due and whose preconditions hold,
 * and records it in the version_update table so that it does not run again.
 */
@Component
public class JucoServerVersionUpdateRunner implements ApplicationListener<ApplicationReadyEvent> {
    private static final Logger LOG = LoggerFactory.getLogger(JucoServerVersionUpdateRunner.class);

    private final List<JucoServerVersionUpdateProcessor> _processors;
    private final JucoServerVersionService _versionService;
    private final JdbcTemplate _jdbcTemplate;
    private final Clock _clock;
    /**
     * Defaults to true when juco.primary is not set. On a node where it is false, a behaviour made
     * by onceOnPrimaryForVersion is never due.
     */
    private final boolean _primary;

    public JucoServerVersionUpdateRunner(
        final List<JucoServerVersionUpdateProcessor> processors,
        final JucoServerVersionService versionService,
        final JdbcTemplate jdbcTemplate,
        final Clock clock,
        @Value("${juco.primary:true}") final boolean primary) {
        _processors = processors;
        _versionService = versionService;
        _jdbcTemplate = jdbcTemplate;
        _clock = clock;
        _primary = primary;
    }

    @Override
    public void onApplicationEvent(final ApplicationReadyEvent event) {
        runDueProcessors();
    }

    /**
     * A step that fails is logged and not recorded, so it is tried again at the next start.
     */
    public void runDueProcessors() {
        for (final JucoServerVersionUpdateProcessor processor : _processors) {
            try {
                if (!processor.getUpdateBehaviour().isDue(this::hasRun, _primary, _versionService.getCurrentVersion())) {
                    continue;
                }
                if (!processor.preconditionsMet()) {
                    LOG.warn("Update step {} skipped: preconditions not met", processor.getProcessType());
                    continue;
                }
                processor.process();
                // The row is written only after process returns, so a step that throws is not
                // recorded and is tried again at the next start. If process succeeds but this
                // insert fails, the step is logged as failed and will run again.
                _jdbcTemplate.update("INSERT INTO version_update (process_type, processor_version, run_at) VALUES (?, ?, ?)",
                    processor.getProcessType().name(), processor.getProcessorVersion(), Timestamp.from(_clock.now()));
                LOG.info("Update step {} version {} done", processor.getProcessType(), processor.getProcessorVersion());
            } catch (ServiceException | RuntimeException e) {
                LOG.error("Update step {} failed", processor.getProcessType(), e);
            }
        }
    }

    private boolean hasRun(final JucoVersionUpdateProcess processType, final int processorVersion) {
        // COUNT(*) always yields exactly one row, so queryForObject does not throw for a step that
        // has never run. The process type is matched by its enum name, the same form the insert
        // stores.
        return _jdbcTemplate.queryForObject(
            "SELECT COUNT(*) FROM version_update WHERE process_type = ? AND processor_version = ?",
            Integer.class, processType.name(), processorVersion) > 0;
    }
}
