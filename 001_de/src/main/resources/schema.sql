CREATE TABLE IF NOT EXISTS language (
    id VARCHAR(8) PRIMARY KEY,
    name VARCHAR(64) NOT NULL,
    available BOOLEAN NOT NULL
);

CREATE TABLE IF NOT EXISTS tenant (
    id UUID PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    subdomain VARCHAR(255),
    logo_id VARCHAR(255),
    global_highlight_color VARCHAR(32),
    deepl_key VARCHAR(255),
    ms_teams_enabled BOOLEAN NOT NULL
);

CREATE TABLE IF NOT EXISTS tenant_invitation (
    tenant_id UUID PRIMARY KEY,
    code VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tracking_settings (
    tenant_id UUID PRIMARY KEY,
    matomo_url VARCHAR(255),
    matomo_site_id VARCHAR(64),
    cookie_banner_enabled BOOLEAN NOT NULL
);

CREATE TABLE IF NOT EXISTS delete_action (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    item_id VARCHAR(64) NOT NULL,
    deleted_by BIGINT NOT NULL,
    deleted_at TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS version_update (
    process_type VARCHAR(64) NOT NULL,
    processor_version INT NOT NULL,
    run_at TIMESTAMP NOT NULL,
    PRIMARY KEY (process_type, processor_version)
);

CREATE TABLE IF NOT EXISTS person (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    tenant_id UUID NOT NULL,
    first_name VARCHAR(255),
    last_name VARCHAR(255),
    email VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS person_import_mapping (
    tenant_id UUID NOT NULL,
    external_id VARCHAR(255) NOT NULL,
    person_id BIGINT NOT NULL,
    PRIMARY KEY (tenant_id, external_id)
);

MERGE INTO language (id, name, available) KEY (id) VALUES
    ('de', 'Deutsch', TRUE),
    ('en', 'English', TRUE),
    ('fr', 'Français', FALSE),
    ('es', 'Español', FALSE);
