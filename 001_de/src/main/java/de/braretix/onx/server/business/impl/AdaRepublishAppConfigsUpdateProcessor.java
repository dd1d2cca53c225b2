/*
 * Version update step that has the admin connector republish every app configuration. It uses the
 * UpdateBehaviour built by onceOnPrimaryForVersion with this processor and "24.3.0". It reports
 * its process type and processor version to the update framework, and it runs only when the admin
 * connector passes both checks in preconditionsMet.
 */
package de.braretix.onx.server.business.impl;

import de.braretix.onx.ada.AdminInternalConnector;
import de.braretix.onx.server.business.JucoServerVersionUpdateProcessor;
import de.braretix.onx.server.business.UpdateBehaviour;
import de.braretix.onx.server.model.JucoVersionUpdateProcess;

import org.springframework.stereotype.Service;

@Service
public class AdaRepublishAppConfigsUpdateProcessor implements JucoServerVersionUpdateProcessor {
  private final AdminInternalConnector _adminInternalConnector;

  public AdaRepublishAppConfigsUpdateProcessor(final AdminInternalConnector adminInternalConnector) {
    _adminInternalConnector = adminInternalConnector;
  }

  @Override
  public JucoVersionUpdateProcess getProcessType() {
    return JucoVersionUpdateProcess.ADA_REPUBLISH_APPS;
  }

  @Override
  public int getProcessorVersion() {
    return 6;
  }

  @Override
  public UpdateBehaviour getUpdateBehaviour() {
    return UpdateBehaviour.onceOnPrimaryForVersion(this, "24.3.0");
  }

  @Override
  public void process() {
    _adminInternalConnector.republishAllAppConfigs();
  }

  @Override
  public boolean preconditionsMet() {
    // Short-circuits left to right, so availability is queried only after the version check
    // passes.
    return _adminInternalConnector.hasSameJucoVersion() && _adminInternalConnector.isAvailable();
  }
}
