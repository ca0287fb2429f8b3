/*
 * Sends each message on a cached thread pool. Every task builds its own Producer from the shared
 * configuration, sends one unkeyed message to the topic at index logType and closes the producer.
 */
package com.ai.ipu.count.producer;

import com.ai.ipu.count.kafka.KafkaManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kafka.javaapi.producer.Producer;
import kafka.producer.KeyedMessage;

public class KafkaProducer {
	
	private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
	
	public static void send(final int logType, final String message) {
		final String[] topics = KafkaProducerConfig.getTopics();
		// Out-of-range log types return without sending, whoever the caller is.
		if (logType >= topics.length || logType < 0) {
			return;
		}
		cachedThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				Producer<Integer, String> producer = new Producer<>(KafkaManager.getProducerConfig());
				producer.send(new KeyedMessage<Integer, String>(topics[logType], message));
				producer.close();
			}
		});
	}

}
