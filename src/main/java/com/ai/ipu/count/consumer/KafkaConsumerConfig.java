/*
 * Loads consumer settings once, in the static initializer, and exposes them through static
 * getters. The topic and table lists come from a default resource bundle, optionally extended by a
 * custom "consumer" bundle. Message column styles come from a default properties file, with a
 * custom consumer.properties overriding matching keys. A failure in the initializer is printed and
 * logged, and fields not yet set stay null. Callers index topics and tables in parallel: position
 * i of each belongs to log type i.
 */
package com.ai.ipu.count.consumer;

import com.ai.ipu.basic.file.PropertiesHelper;
import com.ai.ipu.basic.file.ResourceBundleUtil;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;

import java.util.Map;

/**
 * kafka消费者客户端配置
 * 
 */
public final class KafkaConsumerConfig
{
    protected final static transient ILogger logger = IpuLoggerFactory.createLogger(KafkaConsumerConfig.class);
    
    // kafka 消费者配置文件
    private static String topic;
    /**
     * Pipe-split forms of topic and table, where the array index is the log type.
     */
    private static String[] topics;
    private static String table;
    private static String[] tables;
    // 消息格式，key为message.style.主题
    private static Map<String, String> messageStyles = null;
    
    // 连接池
    private static String data_source;
    
    // kafka consumer参数
    private static String zk_connect;
    /**
     * Every parameter here is kept as raw text. Its getter returns it unparsed, or null when it
     * was never assigned.
     */
    private static String group_id;
    private static String socket_timeout_ms;
    private static String socket_receive_buffer_bytes;
    private static String fetch_message_max_bytes;
    private static String zookeeper_session_timeout_ms;
    private static String zookeeper_connection_timeout_ms;
    private static String zookeeper_sync_time_ms;
    private static String auto_commit_enable;
    private static String auto_commit_interval_ms;
    private static String queued_max_message_chunks;
    private static String rebalance_max_retries;
    private static String rebalance_backoff_ms;
    private static String fetch_min_bytes;
    private static String refresh_leader_backoff_ms;
    private static String auto_offset_reset;
    private static String consumer_timeout_ms;
    private static String client_id;
    
    static
    {
        try
        {
            // 加载默认consumer配置
            ResourceBundleUtil.initialize("com/ai/ipu/count/consumer/consumer", KafkaConsumerConfig.class);
            // Holds topic and table as they stand after the default bundle load, to detect whether
            // the custom load changes them.
            String _topics = topic;
            String _tables = table;
            // 加载自定义consumer配置
            try {
                // A missing custom bundle is only logged at debug level, and topic and table keep
                // their defaults.
                ResourceBundleUtil.initialize("consumer", KafkaConsumerConfig.class);
            } catch (Exception e) {
                logger.debug("consumer自定义配置文件未定义");
            }

            // When the custom load changed the value, old and new are joined, e.g. default "a" and
            // custom "b" give "a|b". If _topics is null, equals throws, and the outer catch leaves
            // topics, tables and messageStyles null.
            if (!_topics.equals(topic)) {
                topic = _topics + "|" + topic;
            }
            if (!_tables.equals(table)) {
                table = _tables + "|" + table;
            }
            // The pipe is escaped because split takes a regular expression, e.g. "a|b" gives [a,
            // b].
            topics = topic.split("\\|");
            tables = table.split("\\|");

            // 加载默认配置
            PropertiesHelper defaultConfig = new PropertiesHelper("com/ai/ipu/count/consumer/consumer.properties");
            PropertiesHelper config = null;
            // A missing custom properties file is ignored without logging, and the defaults apply
            // alone.
            try {
                // 加载自定义配置
                config = new PropertiesHelper("consumer.properties");
            } catch (Exception e) {
                // 自定义配置不存在时忽略
            }
            // 自定义配置覆盖默认配置
            if (config != null) {
                // A custom value replaces the default for the same key, and keys only in the
                // defaults are kept.
                defaultConfig.putAll(config);
            }
            messageStyles = defaultConfig.getProMap();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.error("ZookeeperClientConfig loading error", e);
        }
    }
        
    public static String[] getTopics()
    {
        // Null when the initializer failed before the split.
        return topics;
    }
    
    public static String[] getTables(){
        return tables;
    }
    
    /**
     * Returns null when the topic has no style entry. It throws NullPointerException when loading
     * failed before messageStyles was set.
     */
    public static String getMessageStyle(String topic){
        return messageStyles.get("message.style."+topic);
    }
    
    public static String getDataSource()
    {
        // Name of the data source that KafkaConsumer opens a SqlDao on for each insert.
        return data_source;
    }

    public static String getZkConnect(){
        return zk_connect;
    }
    
    public static String getGroupId(){
        return group_id;
    }
    
    public static String getSocketTimeoutMs(){
        return socket_timeout_ms;
    }
    
    public static String getSocketReceiveBufferBytes(){
        return socket_receive_buffer_bytes;
    }
    
    public static String getFetchMessageMaxBytes(){
        return fetch_message_max_bytes;
    }
    
    public static String getZookeeperSessionTimeoutMs(){
        return zookeeper_session_timeout_ms;
    }
    
    public static String getZookeeperConnectionTimeoutMs(){
        return zookeeper_connection_timeout_ms;
    }
    
    public static String getZookeeperSyncTimeMs(){
        return zookeeper_sync_time_ms;
    }
    
    public static String getAutoCommitEnable(){
        return auto_commit_enable;
    }
    
    public static String getAutoCommitIntervalMs(){
        return auto_commit_interval_ms;
    }
    
    public static String getQueuedMaxMessageChunks(){
        return queued_max_message_chunks;
    }
    
    public static String getRebalanceMaxRetries(){
        return rebalance_max_retries;
    }
    
    public static String getFetchMinBytes(){
        return fetch_min_bytes;
    }
    
    public static String getRebalanceBackoffMs(){
        return rebalance_backoff_ms;
    }
    
    public static String getRefreshLeaderBackoffMs(){
        return refresh_leader_backoff_ms;
    }
    
    public static String getAutoOffsetReset(){
        return auto_offset_reset;
    }
    
    public static String getConsumerTimeoutMs(){
        return consumer_timeout_ms;
    }
    
    public static String getClientId(){
        return client_id;
    }
}
