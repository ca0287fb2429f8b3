/*
 * Starts one consumer thread per configured topic, using each topic's position in the list as that
 * consumer's log type.
 */
package com.ai.ipu.count;

import com.ai.ipu.count.consumer.KafkaConsumer;
import com.ai.ipu.count.consumer.KafkaConsumerConfig;

import org.apache.log4j.Logger;

/**
 * 初始化消费者服务
 * 
 */
public class ConsumerServer
{
    protected final static transient Logger logger = Logger.getLogger(ConsumerServer.class);
    
    public static void main(String[] args) {
        String[] topics = KafkaConsumerConfig.getTopics();
        for (short i=0;i<topics.length;i++) {
            // Index i is a valid position in both the topic and table lists only when those lists
            // are the same length or longer.
            KafkaConsumer kafkaConsumer = new KafkaConsumer(i);
            new Thread(kafkaConsumer).start();
        }
    }
    
}
