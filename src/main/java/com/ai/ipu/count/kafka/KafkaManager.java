/*
 * Builds Kafka producer and consumer configurations from the values in KafkaProducerConfig and
 * KafkaConsumerConfig. Each configuration is created on first request and kept in a static field,
 * so the settings are read only once. createConsumerConnector builds a new consumer connector from
 * the cached consumer configuration on every call.
 */
package com.ai.ipu.count.kafka;

import com.ai.ipu.count.consumer.KafkaConsumerConfig;
import com.ai.ipu.count.producer.KafkaProducerConfig;

import java.util.Properties;

import kafka.consumer.Consumer;
import kafka.consumer.ConsumerConfig;
import kafka.javaapi.consumer.ConsumerConnector;
import kafka.producer.ProducerConfig;

public class KafkaManager {
	private static ProducerConfig producerConfig = null;

	/**
	 * 获取kafka客户端参数
	 * return
	 */
	public static ProducerConfig getProducerConfig() {
		if (producerConfig == null) {
			Properties producerProps = new Properties();

			// 设置序列化类
			producerProps.put("serializer.class", "kafka.serializer.StringEncoder");
			producerProps.put("metadata.broker.list", KafkaProducerConfig.getConnect());
			// Properties is a Hashtable, so a setting that is null here throws
			// NullPointerException and no config is cached.
			producerProps.put("request.required.acks", KafkaProducerConfig.getRequestRequiredAcks());
			producerProps.put("request.timeout.ms", KafkaProducerConfig.getRequestTimeoutMs());
			producerProps.put("producer.type", KafkaProducerConfig.getProducerType());
			producerProps.put("compression.codec", KafkaProducerConfig.getCompressionCodec());
			producerProps.put("message.send.max.retries", KafkaProducerConfig.getMessageSendMaxRetries());

			producerConfig = new ProducerConfig(producerProps);
		}

		return producerConfig;
	}
	
	private static ConsumerConfig consumerConfig = null;


	/**
	 * 创建Consumer对象
	 * return
	 */
	public static ConsumerConnector createConsumerConnector() {
		// Each call returns a new connector that the caller owns.
		return Consumer.createJavaConsumerConnector(getConsumerConfig());
	}

	/**
	 * 获取kafka客户端参数
	 * return
	 */
	public static ConsumerConfig getConsumerConfig() {
		if (consumerConfig == null) {
			Properties consumerProps = new Properties();

			// 设置zk连接参数
			consumerProps.put("zookeeper.connect", KafkaConsumerConfig.getZkConnect());
			// The same ZooKeeper address is stored under both key names.
			consumerProps.put("zk.connect", KafkaConsumerConfig.getZkConnect());
			consumerProps.put("group.id", KafkaConsumerConfig.getGroupId());
			consumerProps.put("zookeeper.session.timeout.ms", KafkaConsumerConfig.getZookeeperSessionTimeoutMs());
			consumerProps.put("zookeeper.sync.time.ms", KafkaConsumerConfig.getZookeeperSyncTimeMs());
			consumerProps.put("auto.commit.interval.ms", KafkaConsumerConfig.getAutoCommitIntervalMs());

			consumerProps.put("rebalance.max.retries", KafkaConsumerConfig.getRebalanceMaxRetries());
			consumerProps.put("rebalance.backoff.ms", KafkaConsumerConfig.getRebalanceBackoffMs());

			consumerProps.put("zookeeper.connection.timeout.ms", KafkaConsumerConfig.getZookeeperConnectionTimeoutMs());

			consumerConfig = new ConsumerConfig(consumerProps);
		}

		return consumerConfig;
	}
	
}
