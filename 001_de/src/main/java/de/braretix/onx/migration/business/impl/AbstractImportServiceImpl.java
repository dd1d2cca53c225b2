/*
 * Runs one import end to end, and subclasses supply the batches, the per-batch saving, and setup
 * and cleanup hooks. Control goes through initBeforeImport, processor init, then for each batch:
 * pre-processors, processBatch, post-processors and event publishing. Last come processor shutdown
 * and cleanup. The pre- and post-processor lists are shared state that is set by the setters
 * before doImport runs. The statistics and one event collector are threaded through every step.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import de.braretix.common.clock.Clock;
import de.braretix.onx.common.business.events.JCEventBus;
import de.braretix.onx.mail.business.ImportResultMailService;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.ImportPostProcessor;
import de.braretix.onx.migration.business.ImportPreProcessor;
import de.braretix.onx.migration.business.ImportProcessLockService;
import de.braretix.onx.migration.business.ImportProcessor;
import de.braretix.onx.migration.business.ImportService;
import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.migration.shared.server.model.ImportModel;
import de.braretix.onx.person.business.PersonService;

import java.util.List;

public abstract class AbstractImportServiceImpl<T extends ImportModel> implements ImportService {

    protected final PersonService _personService;

    protected final JCEventBus _eventBus;

    protected final Clock _clock;

    protected final ImportProcessLockService _importProcessLockService;

    private final ImportResultMailService _mailService;

    /**
     * Starts as an empty immutable list, so the loops work even when no setter is called.
     */
    private List<? extends ImportPostProcessor<? super T>> _postProcessorList;

    private List<? extends ImportPreProcessor<? super T>> _preProcessorList;

    public AbstractImportServiceImpl(
                                     final PersonService personService,
                                     final JCEventBus eventBus,
                                     final Clock clock,
                                     final ImportResultMailService importResultMailService,
                                     final ImportProcessLockService importProcessLockService) {
        _postProcessorList = ImmutableList.of();
        _preProcessorList = ImmutableList.of();

        _personService = personService;
        _eventBus = eventBus;
        _clock = clock;
        _mailService = importResultMailService;
        _importProcessLockService = importProcessLockService;
    }

    /**
     * Template method to enable initializing before import. This method is called before the import is in progress an
     * can thus be used for preparations.
     */
    protected abstract void initBeforeImport();

    /**
     * Template method to enable a cleanup after import. This method is called as last part of the import process and can be
     * used to clean up resources.
     */
    protected abstract void cleanUpAfterImport();

    /**
     * Any RuntimeException or ImportException from fetching models or from a batch ends the whole
     * loop, so later batches are not imported. It is then counted once as a failed import and
     * reported by mail, and it is not rethrown. The returned statistics therefore always carry an
     * end time.
     */
    @Override
    public ImportStatistics doImport(final ImportSettings importSettings) {
        PersonImportService.IMPORT_LOG.info("****** IMPORT STARTED ({}) *********", getClass().getSimpleName());

        ImportStatistics statistics = new ImportStatistics(_clock.now());
        ImportUpdateEventCollector eventCollector = new ImportUpdateEventCollector();

        if (PersonImportService.IMPORT_LOG.isInfoEnabled()) {
            PersonImportService.IMPORT_LOG.info("* Starting import at " + (statistics.getStartTime().toString()));
        }
        // Runs before the try, so an exception here propagates straight out, without
        // shutDownProcessors or cleanUpAfterImport.
        initBeforeImport();
        try {
            initProcessors(importSettings);
            // May be iterated lazily, so exceptions can also come from the for loop itself and are
            // caught by the same handler.
            Iterable<List<T>> importModels = getImportModels(importSettings, statistics);
            for (List<? extends T> batch : importModels) {
                try {
                    if (PersonImportService.IMPORT_LOG.isInfoEnabled()) {
                        PersonImportService.IMPORT_LOG.info("Processing import batch of " + batch.size() + " elements.");
                    }
                    // preProcess logs its own failures instead of throwing them, so the batch
                    // still reaches processBatch after a failing pre-processor.
                    preProcess(batch);
                    List<? extends T> toPostProcess = processBatch(
                        batch,
                        statistics,
                        eventCollector);
                    postProcess(toPostProcess, eventCollector);
                    // The counter goes up once per batch, not once per record.
                    statistics.incSuccessfulImports();
                } finally {
                    // Runs even when processBatch throws, so events gathered for a partly
                    // processed batch are still posted before the failure ends the import.
                    publishEvents(eventCollector);
                }
            }
        } catch (RuntimeException | ImportException e) {
            statistics.incFailedImports();
            PersonImportService.IMPORT_LOG.error("Import failed", e);
            // Only the exception message and the tenant are passed to the mail service.
            _mailService.notifyImportFailed(e.getMessage(), importSettings.getTenantId());
        } finally {
            // Runs after both success and failure, so processors initialised in initProcessors are
            // shut down. Cleanup runs after that, and the end time is stamped last.
            shutDownProcessors();
            cleanUpAfterImport();
            statistics.setEndTime(_clock.now());
            if (PersonImportService.IMPORT_LOG.isInfoEnabled()) {
                PersonImportService.IMPORT_LOG.info(statistics.getStatMessage());
            }
            PersonImportService.IMPORT_LOG.info("****** IMPORT FINISHED ({}) *********", getClass().getSimpleName());
        }

        return statistics;
    }

    /**
     * Posts everything collected for the batch as one object, then clears the collector. Without
     * the clear, the next batch would post these events again.
     */
    protected void publishEvents(final ImportUpdateEventCollector eventCollector) {
        _eventBus.post(eventCollector.getServerEvents());
        eventCollector.clear();
    }

    /**
     * Template method to process an import of a single batch of entries.
     *
     * @param importModels
     *            the models to process in this transaction
     * @param statistics
     *            current statistics to update
     * @param eventCollector
     *            collector to collect update events
     * @return the models that were successfully saved. Must not be null but can be empty.
     * @throws ImportException
     */
    protected abstract List<T> processBatch(
                                            List<? extends T> importModels,
                                            ImportStatistics statistics,
                                            ImportUpdateEventCollector eventCollector) throws ImportException;

    /**
     * Pre-processors are initialised first, then post-processors. A processor that sits in both
     * lists gets init twice.
     */
    protected void initProcessors(final ImportSettings importSettings) {
        for (ImportProcessor processor : Iterables.concat(_preProcessorList, _postProcessorList)) {
            processor.init(importSettings);
        }
    }

    /**
     * Uses the same order as initProcessors. An exception here stops the remaining shutdowns and
     * cleanUpAfterImport.
     */
    protected void shutDownProcessors() {
        for (ImportProcessor processor : Iterables.concat(_preProcessorList, _postProcessorList)) {
            processor.shutdown();
        }
    }

    protected void postProcess(final List<? extends T> importResult, final ImportUpdateEventCollector eventCollector) {
        for (ImportPostProcessor<? super T> postProcessor : _postProcessorList) {
            // The try is inside the loop, so a failing post-processor is logged and the next one
            // still runs on the same batch.
            try {
                postProcessor.process(importResult, eventCollector);
            } catch (RuntimeException ex) {
                PersonImportService.IMPORT_LOG.error("Failed to post process batch of import models.", ex);
            }
        }
    }

    protected void preProcess(final List<? extends T> importResult) {
        // Unlike postProcess, the try wraps the whole loop, so the first failing pre-processor
        // skips all pre-processors after it for this batch.
        try {
            for (ImportPreProcessor<? super T> preProcessor : _preProcessorList) {
                preProcessor.process(importResult);
            }
        } catch (RuntimeException ex) {
            PersonImportService.IMPORT_LOG.error("Failed to pre-process batch of import models.", ex);
        }
    }

    /**
     * Replaces the list instead of adding to it; call before doImport so init, processing and
     * shutdown all see the same list.
     */
    public void setImportPostProcessorList(final List<? extends ImportPostProcessor<? super T>> postProcessorList) {
        _postProcessorList = postProcessorList;
    }

    public void setImportPreProcessorList(final List<? extends ImportPreProcessor<? super T>> preProcessorList) {
        this._preProcessorList = preProcessorList;
    }

    /**
     * Template method to get the iterable that returns the import models in batches.
     *
     * @param importSettings
     *            settings for the import
     * @param statistics
     *            curent statistics to update
     * @return the iterable of models to import. Must be non-null, can be empty.
     * @throws ImportException
     */
    protected abstract Iterable<List<T>> getImportModels(final ImportSettings importSettings, final ImportStatistics statistics) throws ImportException;
}
