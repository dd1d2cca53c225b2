/*
 * Immutable, serializable summary of one import run: per-record counts, successful and failed
 * import totals, and a start and an optional end date. All values are fixed in the constructor and
 * only read afterwards. The two date getters carry Jackson format hints, and toString renders both
 * dates through getTime().
 */
package de.braretix.onx.migration.shared.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.ellebex.toro.common.shared.model.DateWithoutTimezone;
import com.google.common.base.MoreObjects;

import java.io.Serializable;

import org.jspecify.annotations.Nullable;

public class ImportResult implements Serializable {

  /**
   * Fixed so that Java serialization still reads instances across builds as long as the field
   * layout stays compatible.
   */
  private static final long serialVersionUID = 1L;

  private final int _processedCount;

  private final int _insertedCount;

  private final int _updatedCount;

  private final int _failedCount;

  private final int _skippedCount;

  private final int _successfulImports;

  private final int _failedImports;

  private final DateWithoutTimezone _startDate;

  /**
   * Null when no end date is given; getEndDate and toString both allow for that.
   */
  private final @Nullable DateWithoutTimezone _endDate;

  /**
   * The parameter order differs from the field order: the two dates sit between skippedCount and
   * successfulImports, so callers must pass them in that position. Each count is stored as given,
   * with no range or consistency check, so negative or mismatched numbers pass through unchanged.
   */
  public ImportResult(
      final int processedCount,
      final int insertedCount,
      final int updatedCount,
      final int failedCount,
      final int skippedCount,
      final DateWithoutTimezone startDate,
      final @Nullable DateWithoutTimezone endDate,
      final int successfulImports,
      final int failedImports) {
    _processedCount = processedCount;
    _insertedCount = insertedCount;
    _updatedCount = updatedCount;
    _failedCount = failedCount;
    _skippedCount = skippedCount;
    _startDate = startDate;
    _endDate = endDate;
    _successfulImports = successfulImports;
    _failedImports = failedImports;
  }

  public int getProcessedCount() {
    return _processedCount;
  }

  public int getInsertedCount() {
    return _insertedCount;
  }

  public int getUpdatedCount() {
    return _updatedCount;
  }

  public int getFailedCount() {
    return _failedCount;
  }

  public int getSkippedCount() {
    return _skippedCount;
  }

  public int getSuccessfulImports() {
    return _successfulImports;
  }

  public int getFailedImports() {
    return _failedImports;
  }

  /**
   * Asks Jackson to write the start date in its number shape rather than as an object or string.
   */
  @JsonFormat(
      shape = JsonFormat.Shape.NUMBER)
  public DateWithoutTimezone getStartDate() {
    return _startDate;
  }

  @JsonFormat(
      shape = JsonFormat.Shape.NUMBER)
  public @Nullable DateWithoutTimezone getEndDate() {
    return _endDate;
  }

  @Override
  public String toString() {
    // Dereferences _startDate unconditionally, so instances printed here need a non-null start
    // date; a null end date prints as null.
    return MoreObjects.toStringHelper(this)
        .add("processedCount", _processedCount)
        .add("insertedCount", _insertedCount)
        .add("updatedCount", _updatedCount)
        .add("failedCount", _failedCount)
        .add("skippedCount", _skippedCount)
        .add("successfulImports", _successfulImports)
        .add("failedImports", _failedImports)
        .add("startDate", _startDate.getTime())
        .add("endDate", _endDate != null ? _endDate.getTime() : null)
        .toString();
  }
}
