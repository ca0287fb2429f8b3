/*
 * Runs one Kafka topic subscription on its own thread and turns each message into one inserted
 * row. logType picks this consumer's topic and table by index from KafkaConsumerConfig. run
 * validates the config, then opens a single stream. For each message it checks the "###"-separated
 * fields against the topic's configured column list. It then builds a parameterized insert with an
 * added create_time column and executes and commits it, rolling back on failure. Messages that
 * fail a check are logged and skipped.
 */
package com.ai.ipu.count.consumer;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.count.kafka.KafkaManager;
import com.ai.ipu.count.util.TimeUtil;
import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.impl.SqlDao;

import io.netty.util.CharsetUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kafka.consumer.ConsumerIterator;
import kafka.consumer.KafkaStream;
import kafka.javaapi.consumer.ConsumerConnector;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * 消费者
 * 
 */
public class KafkaConsumer implements Runnable {

    // 日志
    protected final transient ILogger logger = IpuLoggerFactory.createLogger(KafkaConsumer.class);

    // 消费者
    private final ConsumerConnector consumer;

    // 日志类型
    private short logType;
    
    // 主题
    private String topic;

    // 表名
    private String tableName;

    /**
     * 创建kafka消费者客户端
     * 
     * @param logType 日志类型
     */
    public KafkaConsumer(short logType) {
        // Each instance owns its own connector, which run shuts down once the stream loop ends.
        this.consumer = KafkaManager.createConsumerConnector();
        this.logType = logType;
        // logType must be a valid index into both arrays, otherwise the constructor throws
        // ArrayIndexOutOfBoundsException before run can check anything.
        this.topic = KafkaConsumerConfig.getTopics()[logType];
        this.tableName = KafkaConsumerConfig.getTables()[logType];
    }

    /**
     * 执行消费者任务
     */
    @Override
    public void run() {
        // 检测配置是否有效
        if(!checkConsumerConfig()){
            return;
        }
        // kafka消费者订阅该主题，每次消费者线程取一个消费
        Map<String, Integer> topicCountMap = new HashMap<String, Integer>();
        // Asking for one stream means this thread is the only reader for this connector's
        // subscription.
        topicCountMap.put(topic, 1);
        Map<String, List<KafkaStream<byte[], byte[]>>> consumerMap = consumer.createMessageStreams(topicCountMap);
        KafkaStream<byte[], byte[]> stream = consumerMap.get(topic).get(0);
        ConsumerIterator<byte[], byte[]> it = stream.iterator();
        // hasNext blocks until a message arrives. After the loop ends, the connector is shut down.
        while (it.hasNext()) {
            // 获取消息输出
            String message = new String(it.next().message(), CharsetUtil.UTF_8);
            logger.debug("receive：" + message);
            
            // 解析消息格式
            int idx = message.indexOf("###");
            // e.g. "abc" has no separator and is dropped.
            if(idx<0){
                logger.error("接收到的消息格式错误，处理下一条消息");
                continue;
            }
            String sLogType = message.substring(0, idx);
            // The prefix must parse to this consumer's logType. NumberUtils.toInt gives -1 for
            // non-numeric text, which never matches a valid index.
            if(NumberUtils.toInt(sLogType, -1)!=this.logType){
                logger.error("接收到的消息格式不是当前需要处理的格式，处理下一条消息");
                continue;
            }
            // String.split drops trailing empty strings, so "0###a###" yields two fields, not
            // three. The leading log type stays as field zero and is stored in the first
            // configured column.
            String[] messages = message.split("###");
            // 获取格式对应的入库字段
            String col = KafkaConsumerConfig.getMessageStyle(topic);
            String[] cols = col.split("###");
            // Example: the style "type###user###page" and the message "0###u1###/home" both give
            // three fields, so the message passes.
            if (cols.length != messages.length) {
                logger.error("接收到的消息内容和配置文件中的配置不相符，处理下一条消息");
                continue;
            }

            // 生成入库sql
            StringBuffer sql = new StringBuffer();
            StringBuffer valueSql = new StringBuffer();
            Map<String, Object> param = new HashMap<String, Object>();
            sql.append("insert into ").append(tableName).append(" (");
            valueSql.append(" values (");
            // For table t_log this builds "insert into t_log (type,user,page,create_time) values
            // (#{type},#{user},#{page},#{create_time})" with params {type=0, user=u1, page=/home}.
            // Column names enter the column list untrimmed, but placeholder keys are trimmed.
            // Values are bound, while table and column names are pasted into the text.
            for (short i = 0; i < cols.length; i++) {
                sql.append(cols[i]).append(",");
                valueSql.append("#{").append(cols[i].trim()).append("},");// sql+value，用占位符
                param.put(cols[i].trim(), messages[i]);
            }
            sql.append("create_time").append(")");
            valueSql.append("#{create_time})");
            // The current time, formatted by TimeUtil, fills the extra column on every row.
            param.put("create_time", TimeUtil.getYyyyMmDdHhMmSs(new Date()));
            try {
                // sql入库
                SqlDao dao =  new SqlDao(KafkaConsumerConfig.getDataSource());
                logger.debug("sql="+sql.toString()+valueSql.toString());
                // Committing after each message makes every row its own transaction. On an
                // exception, all sessions roll back, the error is logged and the loop moves to the
                // next message.
                int result = dao.executeUpdate(sql.toString()+valueSql.toString(), param);
                logger.debug("result="+result);
                // 提交事务
                SqlSessionManager.commitAll();
            } catch (Exception e) {
                // 事务回滚
                SqlSessionManager.rollbackAll();
                logger.error(e.getMessage(),e);
            }
        }
        logger.debug("消费者服务关闭");
        // 消费者关闭
        consumer.shutdown();
    }

    /**
     * 检测配置是否有效
     * 
     * @return 配置是否有效
     */
    private boolean checkConsumerConfig(){
        // Checks run in order, and the first failure logs and returns false, so run exits without
        // subscribing. StringUtils.isEmpty treats null as empty, so a topic with no style entry
        // fails here.
        String[] topics = KafkaConsumerConfig.getTopics();
        String[] tables = KafkaConsumerConfig.getTables();
        String messageStyle = KafkaConsumerConfig.getMessageStyle(topic);
        if(StringUtils.isEmpty(messageStyle)){
            logger.error("消息格式为空，请检查配置文件consumer");
            return false;
        }
        if(StringUtils.isEmpty(tableName)){
            logger.error("消息对应的数据库表为空，请检查配置文件consumer");
            return false;
        }
        if(logType>=topics.length||logType<0){
            logger.error("日志类别与topic列表不相符，请检查配置文件consumer");
            return false;
        }
        if(logType>=tables.length){
            logger.error("日志类别与数据库表列表不相符，请检查配置文件consumer");
            return false;
        }
        // Topics and tables must pair one-to-one, even when logType itself is in range for both.
        if(topics.length!=tables.length){
            logger.error("topic列表和数据库表列表不相符，请检查配置文件consumer");
            return false;
        }
        return true;
    }
}
