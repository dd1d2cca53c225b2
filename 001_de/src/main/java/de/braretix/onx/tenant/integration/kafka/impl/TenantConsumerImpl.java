/*
 * Kafka consumer that keeps the local tenant data in step with the tenant topic. Each record's key
 * is the tenant id: a null value deletes that tenant, and any other value is parsed as JSON and
 * upserted together with its invitation code and tracking settings. The base consumer supplies the
 * records and a context, and deletions hand their follow-up callback to that context's
 * after-commit hook rather than running it inline. Records with an unparsable key or body are
 * logged and skipped, so the loop moves on to the rest of the batch.
 */
package de.braretix.onx.tenant.integration.kafka.impl;

import de.braretix.onx.common.shared.server.AfterCommitCallback;
import de.braretix.onx.common.shared.server.TransactionHelper;
import de.braretix.onx.container.shared.model.IdParseException;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.kafka.AbstractKafkaConsumer;
import de.braretix.onx.kafka.KafkaConfigurationProvider;
import de.braretix.onx.kafka.KafkaConsumerContext;
import de.braretix.onx.tenant.business.TenantService;
import de.braretix.onx.tenant.integration.kafka.model.TenantKafkaModel;
import de.braretix.onx.tenantinvitation.business.impl.TenantInvitationService;
import de.braretix.onx.tracking.TrackingService;

import java.util.NoSuchElementException;
import java.util.Optional;

import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.json.JsonMapper;

@Service
@Lazy(false)
public class TenantConsumerImpl extends AbstractKafkaConsumer<String, String> {
    private static final Logger LOG = LoggerFactory.getLogger(TenantConsumerImpl.class);
    private final TenantService _tenantService;
    private final TenantInvitationService _tenantInvitationService;
    private final TrackingService _trackingService;
    private final JsonMapper _jsonMapper;

    @Autowired
    public TenantConsumerImpl(
        final KafkaConfigurationProvider configProvider,
        final TransactionHelper transactionHelper,
        final TenantService tenantService,
        final TenantInvitationService tenantInvitationService,
        final TrackingService trackingService,
        final JsonMapper jsonMapper) {
        // The consumer configuration name and the topic are fixed strings, passed to the base
        // class together with the transaction helper.
        super(configProvider.stringConsumer("just.toro.TenantConsumer"),
            transactionHelper,
            "just.tenants");
        _tenantService = tenantService;
        _tenantInvitationService = tenantInvitationService;
        _trackingService = trackingService;
        _jsonMapper = jsonMapper;
    }

    @Override
    protected Logger getLog() {
        return LOG;
    }

    @Override
    protected void process(
        final ConsumerRecords<String, String> records,
        final KafkaConsumerContext context) {
        for (var record : records) {
            try {
                // The tenant id comes from the record key, not from the id inside the JSON body.
                // An empty parse result makes orElseThrow raise NoSuchElementException, which the
                // second catch below handles like a malformed key.
                var tenantId = TenantId.parse(record.key()).orElseThrow();
                if (record.value() == null) {
                    // A null value means the tenant was deleted.
                    AfterCommitCallback<Object> deletionCallback = _tenantService.deleteTenant(tenantId);
                    // The deletion callback and the log line run only through the context's
                    // after-commit hook, so the success message follows the commit rather than the
                    // DAO call. The continue then skips the upsert path for this record.
                    context.afterCommit(() -> {
                        deletionCallback.afterCommit();
                        LOG.info("Tenant '{}' successfully deleted.", record.key());
                    });
                    continue;
                }

                TenantKafkaModel tenantKafkaModel
                    = _jsonMapper.readValue(record.value(), TenantKafkaModel.class);

                // An absent Teams settings block counts as disabled; for example, a body without
                // msTeamsSettings stores false.
                boolean msTeamsEnabled = Optional.ofNullable(tenantKafkaModel.getMsTeamsSettings())
                    .map(TenantKafkaModel.MsTeamsSettingsKafkaModel::isEnabled)
                    .orElse(false);
                // A missing theme block leaves logo and highlight colour unset.
                Optional<TenantKafkaModel.TenantKafkaTheme> theme = Optional.ofNullable(tenantKafkaModel.getTheme());

                _tenantService.createOrUpdateTenant(
                    tenantId,
                    tenantKafkaModel.getName(),
                    tenantKafkaModel.getSubdomain(),
                    theme.map(TenantKafkaModel.TenantKafkaTheme::getLogoId).orElse(null),
                    theme.map(TenantKafkaModel.TenantKafkaTheme::getGlobalHighlightColor).orElse(null),
                    tenantKafkaModel.getDeeplKey(),
                    msTeamsEnabled);

                String invitationCode = tenantKafkaModel.getInvitationCode();
                // The invitation code is passed on even when the body omits it, in which case it
                // is null.
                _tenantInvitationService.setTenantInvitationCode(invitationCode, tenantId);

                TenantKafkaModel.TrackingSettingsKafkaModel trackingSettings =
                    tenantKafkaModel.getTrackingSettings();
                // When the body has no tracking block, null is still passed explicitly, so the
                // tracking service receives a call for every upserted tenant.
                if (trackingSettings != null) {
                    _trackingService.setTrackingSettingsUnauthorized(tenantId, trackingSettings.toTrackingSettings());
                } else {
                    _trackingService.setTrackingSettingsUnauthorized(tenantId, null);
                }
            } catch (JacksonException e) {
                // The record value may contain secrets such as the DeepL key, so only its position is logged.
                LOG.warn(String.format(
                    "Skipping record. Could not parse record value to TenantKafkaModel. topic=%s, partition=%d, offset=%d, key=%s",
                    record.topic(), record.partition(), record.offset(), record.key()), e);
            } catch (NoSuchElementException | IdParseException e) {
                // Key failures are logged with the raw key. Exceptions of any other type are not
                // caught here and propagate out of process.
                LOG.warn(String.format(
                    "Skipping record. Could not parse record key to TenantId. topic=%s, partition=%d, offset=%d, key=%s",
                    record.topic(), record.partition(), record.offset(), record.key()), e);
            }
        }
    }
}
