/*
 * Version update step that has the admin connector republish all tenants. It uses the
 * UpdateBehaviour built by onceOnPrimaryForVersion with this processor and "13.2.0". It is gated
 * on version and availability checks of both the admin and the news connectors.
 */
package de.braretix.onx.server.business.impl;

import de.braretix.onx.ada.AdminInternalConnector;
import de.braretix.onx.news.NewsInternalApiConnector;
import de.braretix.onx.server.business.JucoServerVersionUpdateProcessor;
import de.braretix.onx.server.business.UpdateBehaviour;
import de.braretix.onx.server.model.JucoVersionUpdateProcess;

import org.springframework.stereotype.Service;

@Service
public class AdaRepublishUpdateProcessor implements JucoServerVersionUpdateProcessor {

  private final AdminInternalConnector _adminInternalConnector;
  private final NewsInternalApiConnector _newsInternalApiConnector;

  public AdaRepublishUpdateProcessor(final AdminInternalConnector adminInternalConnector,
                                     final NewsInternalApiConnector newsInternalApiConnector) {
    _adminInternalConnector = adminInternalConnector;
    _newsInternalApiConnector = newsInternalApiConnector;
  }

  @Override
  public JucoVersionUpdateProcess getProcessType() {
    return JucoVersionUpdateProcess.ADA_REPUBLISH;
  }

  @Override
  public UpdateBehaviour getUpdateBehaviour() {
    return UpdateBehaviour.onceOnPrimaryForVersion(this, "13.2.0");
  }

  @Override
  public void process() {
    _adminInternalConnector.republishAllTenants();
  }

  @Override
  public boolean preconditionsMet() {
    // All four checks must return true. They run left to right with short-circuit, so the news
    // connector is queried only once both admin checks succeed.
    return _adminInternalConnector.hasSameJucoVersion() && _adminInternalConnector.isAvailable() &&
        _newsInternalApiConnector.isAvailable() && _newsInternalApiConnector.hasSameJucoVersion();
  }

  @Override
  public int getProcessorVersion() {
    // The value returned to the update framework as this processor's version.
    return 16;
  }
}
