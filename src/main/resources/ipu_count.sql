-- ipu_count 库的表，列与consumer.properties中的message.style一致
CREATE TABLE ipu_log_0 (
    log_type VARCHAR(8),
    user_id VARCHAR(64),
    action VARCHAR(64),
    create_time DATETIME
);

CREATE TABLE ipu_log_1 (
    log_type VARCHAR(8),
    url VARCHAR(255),
    cost_ms INT,
    create_time DATETIME
);
