/*
 * Holds Kafka producer settings as static strings that are filled while the class is initialized,
 * with getters for reading them. The topic setting is a list separated by "|", and its split form,
 * topics, is indexed by the log type in UdpSeverHandler and KafkaProducer.
 */
package com.ai.ipu.count.producer;

import com.ai.ipu.basic.file.ResourceBundleUtil;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;

public class KafkaProducerConfig {
	protected final static transient ILogger logger = IpuLoggerFactory.createLogger(KafkaProducerConfig.class);
	
	private static String connect;
	private static String topic;
	private static String[] topics;

	private static String request_required_acks;
	private static String request_timeout_ms;
	private static String producer_type;
	private static String compression_codec;
	private static String message_send_max_retries;
	
	private static String queue_enqueue_timeout_ms;
	private static String queue_buffering_max_messages;
	private static String queue_buffering_max_ms;
	private static String batch_num_messages;

	static {
		try {
			// The code treats this call as the one that sets the static fields, since it reads
			// topic right afterwards.
			ResourceBundleUtil.initialize("com/ai/ipu/count/producer/producer", KafkaProducerConfig.class);
			String _topics = topic;
			try {
				// An optional "producer" bundle may set a different topic; if it is missing, only
				// a debug message is logged.
				ResourceBundleUtil.initialize("producer", KafkaProducerConfig.class);
			} catch (Exception e) {
				logger.debug("producer自定义配置文件未定义");
			}
			// A new topic is appended to the default one, so "a|b" followed by "c" becomes "a|b|c"
			// and existing indexes keep their meaning.
			if (!_topics.equals(topic)) {
				topic = _topics + "|" + topic;
			}
			// split takes a regex, so the pipe is escaped; "a|b|c" gives three topics at indexes
			// 0, 1 and 2.
			topics = topic.split("\\|");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("KafkaClientConfig loading error", e);
		}
	}
	
	public static String getConnect() {
		return connect;
	}
	
	public static String[] getTopics() {
		return topics;
	}

	public static String getRequestRequiredAcks() {
		return request_required_acks;
	}

	public static String getRequestTimeoutMs() {
		return request_timeout_ms;
	}
	
	public static String getProducerType() {
		return producer_type;
	}
	
	public static String getCompressionCodec() {
		return compression_codec;
	}

	public static String getMessageSendMaxRetries() {
		return message_send_max_retries;
	}
	
	public static String getQueueEnqueueTimeoutMs() {
		return queue_enqueue_timeout_ms;
	}
	
	public static String getQueueBufferingMaxMessages() {
		return queue_buffering_max_messages;
	}

	public static String getQueueBufferingMaxMs() {
		return queue_buffering_max_ms;
	}

	public static String getBatchNumMessages() {
		return batch_num_messages;
	}

}
