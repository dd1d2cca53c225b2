/*
 * Person import model for rows read from a database, carrying the raw column map next to the
 * person, external id and tenant handed to the base class. Visitors reach it through accept, which
 * routes to the visitor's database-specific method.
 */
package de.braretix.onx.migration.shared.server.model;

import com.google.common.base.MoreObjects;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.model.DBPerson;

import java.util.Map;

import org.jspecify.annotations.Nullable;

public class DatabasePersonImportModel extends PersonImportModel<String> {

  private final Map<String, Object> _dataRow;

  public DatabasePersonImportModel(
      final DBPerson person,
      final String externalId,
      final TenantId tenantId,
      final Map<String, Object> dataRow) {
    super(person, externalId, tenantId);
    // Keeps the caller's map by reference, so later changes to that map show through getDataRow.
    _dataRow = dataRow;
  }

  public Map<String, Object> getDataRow() {
    return _dataRow;
  }

  @Override
  public <R> @Nullable R accept(
      final PersonImportModelVisitor<R> v) {
    // Double dispatch: the visitor's result, possibly null, is returned unchanged.
    return v.visitDatabasePersonImportModel(this);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("dataRow", _dataRow == null ? null : _dataRow.size())
        .addValue(super.toString())
        .toString();
  }
}
