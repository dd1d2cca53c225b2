/*
 * Mutable holder for one tenant id, one external id string and one person id. Each field is only
 * set and read through its plain setter and getter. Nothing validates, defaults or copies the
 * values.
 */
package de.braretix.onx.migration.integration.persistence.model;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;

public class DBExternalIdMapping {

  private TenantId _tenantId;
  private String _externalId;
  private PersonId _personId;

  public TenantId getTenantId() {
    return _tenantId;
  }

  public void setTenantId(final TenantId tenantId) {
    _tenantId = tenantId;
  }

  public String getExternalId() {
    return _externalId;
  }

  public void setExternalId(final String externalId) {
    _externalId = externalId;
  }

  public PersonId getPersonId() {
    return _personId;
  }

  public void setPersonId(final PersonId personId) {
    _personId = personId;
  }
}
