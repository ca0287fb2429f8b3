/*
 * Checks the topic, table and message-style lists that the producer and consumer config classes
 * build from their settings.
 */
package com.ai.ipu.count;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ai.ipu.count.consumer.KafkaConsumerConfig;
import com.ai.ipu.count.producer.KafkaProducerConfig;

import org.junit.Test;

/**
 * classpath根目录下的producer.properties、consumer.properties（测试资源）追加到默认配置之后
 */
public class SettingsTest {

    @Test
    public void customSettingsAddTopicsAfterDefaults() {
        String[] topics = { "ipu_log_0", "ipu_log_1", "ipu_log_2" };
        assertArrayEquals(topics, KafkaProducerConfig.getTopics());
        assertArrayEquals(topics, KafkaConsumerConfig.getTopics());
        // The third topic, ipu_log_2, maps to table ipu_log_1, so it shares a table with log type
        // 1.
        assertArrayEquals(new String[] { "ipu_log_0", "ipu_log_1", "ipu_log_1" }, KafkaConsumerConfig.getTables());
        assertEquals("log_type###url###cost_ms", KafkaConsumerConfig.getMessageStyle("ipu_log_2"));
        assertEquals("log_type###user_id###action", KafkaConsumerConfig.getMessageStyle("ipu_log_0"));
    }
}
