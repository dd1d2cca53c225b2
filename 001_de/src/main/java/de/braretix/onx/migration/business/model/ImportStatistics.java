/*
 * Accumulates the counts of one import run, then turns them into a log message or an ImportResult.
 */
package de.braretix.onx.migration.business.model;

import com.ellebex.toro.common.shared.model.DateWithoutTimezone;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import de.braretix.onx.migration.shared.model.ImportResult;

import java.time.Instant;

import org.jspecify.annotations.Nullable;

/**
 * Counts of one import run.
 */
public class ImportStatistics {

    /**
     * Why a row was skipped.
     */
    public enum ImportErrorType {
        MISSING_EXTERNAL_ID
    }

    private final Instant _startTime;
    private @Nullable Instant _endTime;
    /**
     * Raised by whole batches through incProcessed, while the next three counters move by one
     * person at a time.
     */
    private int _processed;
    private int _inserted;
    private int _updated;
    private int _failed;
    /**
     * Counts whole import runs, not persons.
     */
    private int _successfulImports;
    private int _failedImports;
    /**
     * Holds one entry per skipped row; an identifier given twice is kept and counted twice.
     */
    private final ListMultimap<ImportErrorType, String> _skipped = ArrayListMultimap.create();

    public ImportStatistics(final Instant startTime) {
        _startTime = startTime;
    }

    public Instant getStartTime() {
        return _startTime;
    }

    public void setEndTime(final Instant endTime) {
        _endTime = endTime;
    }

    public void incProcessed(final int count) {
        _processed += count;
    }

    public void incInserted() {
        _inserted++;
    }

    public void incUpdated() {
        _updated++;
    }

    public void incFailed() {
        _failed++;
    }

    /**
     * Counts a skipped row; the identifier names the row in the statistics message.
     */
    public void incSkipped(final ImportErrorType errorType, final String identifier) {
        _skipped.put(errorType, identifier);
    }

    public void incSuccessfulImports() {
        _successfulImports++;
    }

    public void incFailedImports() {
        _failedImports++;
    }

    public String getStatMessage() {
        // Example: two rows skipped for a missing external id print as "skipped 2
        // {MISSING_EXTERNAL_ID=[r3, r7]}".
        return "Import statistics: processed " + _processed + ", inserted " + _inserted + ", updated " + _updated
            + ", failed " + _failed + ", skipped " + _skipped.size() + " " + _skipped.asMap()
            + ", successful imports " + _successfulImports + ", failed imports " + _failedImports;
    }

    public ImportResult toImportResult() {
        // Instants become epoch milliseconds, and the end time stays null when setEndTime was
        // never called. Skipped rows are passed on only as a count.
        return new ImportResult(_processed, _inserted, _updated, _failed, _skipped.size(),
            new DateWithoutTimezone(_startTime.toEpochMilli()),
            _endTime == null ? null : new DateWithoutTimezone(_endTime.toEpochMilli()),
            _successfulImports, _failedImports);
    }
}
