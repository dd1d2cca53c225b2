/*
 * One method per kind of person import model; a model's accept calls the method for its own kind
 * and passes back whatever that method returns.
 */
package de.braretix.onx.migration.shared.server.model;

/**
 * One callback per source of person import models.
 */
public interface PersonImportModelVisitor<R> {
    R visitCSVPersonImportModel(CSVPersonImportModel importModel);

    R visitLDAPPersonImportModel(LDAPPersonImportModel importModel);

    R visitDatabasePersonImportModel(DatabasePersonImportModel importModel);

    R visitGenericPersonImportModel(GenericPersonImportModel importModel);
}
