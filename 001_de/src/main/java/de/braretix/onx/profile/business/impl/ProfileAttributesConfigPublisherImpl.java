/*
 * Sends the profile attribute configuration to Kafka as one JSON message, on each Spring context
 * refresh and on each configuration-changed event bus event. Each publish reloads every section's
 * attributes and keeps only those that are searchable or visible on the badge. It pairs each kept
 * attribute with translations of its values and serializes the resulting list. When no producer is
 * injected, every publish returns early and ready() reports false.
 */
package de.braretix.onx.profile.business.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.SetMultimap;
import com.google.common.eventbus.Subscribe;

import de.braretix.onx.common.business.events.ServerEventHandler;
import de.braretix.onx.profile.business.ProfileAttributeTranslationService;
import de.braretix.onx.profile.business.ProfileAttributesConfigPublisher;
import de.braretix.onx.profile.business.ProfileReadWriteDataService;
import de.braretix.onx.profile.business.events.ProfileAttributeConfigurationChangedEvent;
import de.braretix.onx.profile.model.ProfileAttributeConfiguration;
import de.braretix.onx.profile.model.ProfileAttributeSearchType;
import de.braretix.onx.profile.model.ProfileAttributeType;

import java.util.Optional;

import org.apache.kafka.clients.producer.Callback;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Service;

import tools.jackson.databind.json.JsonMapper;

@Service
public class ProfileAttributesConfigPublisherImpl implements ProfileAttributesConfigPublisher,
    ApplicationListener<ContextRefreshedEvent>, ServerEventHandler {

  private static final Logger LOG = LoggerFactory.getLogger(ProfileAttributesConfigPublisherImpl.class);

  /**
   * Runs when the asynchronous send completes. Failures are only logged, not retried or reported
   * back to the publishing call.
   */
  private static final Callback LOG_ERROR_CALLBACK = new Callback() {
    @Override
    public void onCompletion(final RecordMetadata metadata, final Exception exception) {
      if (exception != null) {
        LOG.error("Could not publish profile attributes config", exception);
      }
    }
  };

  /**
   * May be null; both publishing paths check it and return early.
   */
  private final @Nullable Producer<String, String> _producer;
  private final ProfileReadWriteDataService _profileReadWriteDataService;
  private final ProfileAttributeTranslationService _profileAttributeTranslationService;
  private final JsonMapper _jsonMapper;

  @Autowired
  public ProfileAttributesConfigPublisherImpl(
      @Qualifier("KAFKA_STRING_PRODUCER") final @Nullable Producer<String, String> producer,
      final ProfileReadWriteDataService profileReadWriteDataService,
      final ProfileAttributeTranslationService profileAttributeTranslationService,
      final JsonMapper jsonMapper) {
    _producer = producer;
    _profileReadWriteDataService = profileReadWriteDataService;
    _profileAttributeTranslationService = profileAttributeTranslationService;
    _jsonMapper = jsonMapper;
  }

  /**
   * Publish initial profile config to kafka at server startup. Additional attribute configuration
   * changes are broadcasted via an event.
   */
  @Override
  public void onApplicationEvent(final ContextRefreshedEvent event) {
    // Spring raises this on each context refresh, so the full configuration may be sent more than
    // once.
    publishDynamicAttributeConfiguration();
  }

  @Override
  public void publishDynamicAttributeConfiguration() {
    // Checked before any data is loaded, so the translation and configuration services are not
    // called when nothing can be sent.
    if (_producer == null) {
      return;
    }

    LOG.info("Sending dynamic attribute configuration to kafka");

    // Loaded once and shared by every attribute's getTranslations call, rather than fetched per
    // attribute.
    final var allProfileAttributeTranslations = _profileAttributeTranslationService
        .getAllProfileAttributeTranslations();
    final var completeConfig = _profileReadWriteDataService.getAttributesConfiguration();
    // Flattens the sections in order and keeps an attribute when either test holds. For example,
    // one that is neither searchable nor visible on the badge is dropped, while one that is only
    // visible on the badge is kept.
    ImmutableList<ProfileAttributeConfigPublishModel> attributeConfig = completeConfig.getSections().stream()
        .flatMap(sectionCfg -> sectionCfg.getAttributes().stream())
        .filter(cfg -> ProfileAttributeSearchType.isSearchable(cfg) || cfg.isVisibleOnBadgeNullSafe())
        .map(cfg -> new ProfileAttributeConfigPublishModel(cfg, getTranslations(cfg, allProfileAttributeTranslations)))
        .collect(ImmutableList.toImmutableList());
    sendData(attributeConfig);
  }

  /**
   * For each configured value, copies that value's translations under the same key. For example,
   * values ["red"] with "red" mapped to {"rot", "rouge"} gives red → {rot, rouge}. A value with no
   * translations adds nothing, duplicates collapse because this is a set multimap, and a null
   * value list yields an empty result.
   */
  private SetMultimap<String, String> getTranslations(final ProfileAttributeConfiguration cfg,
      final ImmutableSetMultimap<String, String> allProfileAttributeTranslations) {
    final ImmutableSetMultimap.Builder<String, String> builder = ImmutableSetMultimap.builder();
    Optional.ofNullable(cfg.getValues())
        .orElse(ImmutableList.of())
        .forEach(value -> builder.putAll(value, allProfileAttributeTranslations.get(value)));
    return builder.build();
  }

  /**
   * Eventbus Handler for broadcasted
   * {@link ProfileAttributeConfigurationChangedEvent}s
   */
  @Subscribe
  public void onProfileAttributeConfigurationChanged(final ProfileAttributeConfigurationChangedEvent event) {
    // Rebuilds and resends the whole configuration, not just the changed part.
    publishDynamicAttributeConfiguration();
  }

  private void sendData(final ImmutableList<ProfileAttributeConfigPublishModel> attributeConfig) {
    if (_producer == null) {
      return;
    }

    // The topic and key are constant, so with Kafka's default partitioner every message lands on
    // the same partition and keeps its order. If JSON serialization fails, it throws before
    // anything is sent.
    _producer.send(new ProducerRecord<>("just.persons.profileAttributesConfig", "DEFAULT",
        _jsonMapper.writeValueAsString(attributeConfig)), LOG_ERROR_CALLBACK);
  }

  @Override
  public boolean ready() {
    return _producer != null;
  }

  /**
   * Snapshot of one attribute in the shape written to JSON through its getters. Flags that are
   * nullable on the configuration are reduced to plain booleans here.
   */
  static class ProfileAttributeConfigPublishModel {

    private final ProfileAttributeType _type;
    private final String _name;
    private final boolean _visibleOnBadge;
    private final boolean _searchable;
    private final boolean _facetable;
    private final boolean _clickable;
    private final boolean _phoneNumber;
    private final SetMultimap<String, String> _translatableValues;

    public ProfileAttributeConfigPublishModel(final ProfileAttributeConfiguration cfg,
        final SetMultimap<String, String> translatableValues) {
      _type = cfg.getType();
      _name = cfg.getName();
      _visibleOnBadge = cfg.isVisibleOnBadgeNullSafe();
      _searchable = ProfileAttributeSearchType.isSearchable(cfg);
      _facetable = ProfileAttributeSearchType.isFacetable(cfg);
      // A null or false configuration value becomes false.
      _clickable = Boolean.TRUE.equals(cfg.isClickable());
      _phoneNumber = Boolean.TRUE.equals(cfg.isPhoneNumber());
      _translatableValues = translatableValues;
    }

    public ProfileAttributeType getType() {
      return _type;
    }

    public String getName() {
      return _name;
    }

    public boolean isVisibleOnBadge() {
      return _visibleOnBadge;
    }

    public boolean isSearchable() {
      return _searchable;
    }

    public boolean isFacetable() {
      return _facetable;
    }

    public boolean isClickable() {
      return _clickable;
    }

    public boolean isPhoneNumber() {
      return _phoneNumber;
    }

    public SetMultimap<String, String> getTranslatableValues() {
      return _translatableValues;
    }
  }
}
