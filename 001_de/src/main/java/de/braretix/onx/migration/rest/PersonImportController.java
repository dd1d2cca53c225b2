/*
 * Parses the tenant from the path, runs the person import with the configured tenant-dependence
 * flag and answers the import's result, turning failures into HTTP status errors.
 */
package de.braretix.onx.migration.rest;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.shared.model.ImportResult;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * Starts the person import.
 */
@RestController
public class PersonImportController {
    private final PersonImportService _personImportService;
    private final boolean _tenantDependentImport;

    public PersonImportController(
        final PersonImportService personImportService,
        @Value("${import.csv.tenant-dependent:false}") final boolean tenantDependentImport) {
        _personImportService = personImportService;
        // One flag from configuration, defaulting to false, applies to every request.
        _tenantDependentImport = tenantDependentImport;
    }

    /**
     * Runs the import into the tenant given by its UUID and answers its result; 400 for a bad UUID,
     * 409 while another import runs.
     */
    @PostMapping("/import/persons/{tenantUuid}")
    public ImportResult importPersons(@PathVariable final String tenantUuid) {
        // parseFromValueString yields an Optional; when it is empty the answer is 400, and the
        // import is never started.
        final TenantId tenantId = TenantId.parseFromValueString(tenantUuid)
            .orElseThrow(() -> new ResponseStatusException(HttpStatus.BAD_REQUEST, "Not a tenant UUID: " + tenantUuid));
        try {
            return _personImportService.doImport(new ImportSettings(tenantId, _tenantDependentImport)).toImportResult();
        } catch (IllegalStateException e) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, e.getMessage());
        }
    }
}
