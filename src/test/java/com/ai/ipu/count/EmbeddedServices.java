/*
 * Test helper whose start runs once per JVM: it brings up ZooKeeper and a Kafka broker, creates
 * one topic per producer topic name and runs the ipu_count.sql script on the test database. start
 * is synchronized and guarded by a flag, so several test classes can call it; the flag is set only
 * after every step succeeded. The other methods give tests a new database connection, a polling
 * wait and a check whether a message is in partition 0 of a topic.
 */
package com.ai.ipu.count;

import com.ai.ipu.count.producer.KafkaProducerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import kafka.server.KafkaConfig;
import kafka.server.KafkaServerStartable;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

/**
 * 测试用：在测试JVM中启动ZooKeeper和Kafka broker（配置同config/kafka-server.properties），
 * 建好各topic，并按发布的建表脚本在H2（MySQL模式）中建表
 */
public final class EmbeddedServices {

    private static boolean started;

    private EmbeddedServices() {

    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        // Each run gets a fresh temp directory under the working directory, so Kafka logs and
        // ZooKeeper data start empty.
        File dir = Files.createTempDirectory(Paths.get(System.getProperty("user.dir")), "services").toFile();
        Properties broker = new Properties();
        // If the basedir property is unset, File takes the null parent as absent and resolves the
        // path against the working directory.
        InputStream in = new FileInputStream(new File(System.getProperty("basedir"), "config/kafka-server.properties"));
        broker.load(in);
        in.close();
        // log.dirs is overridden so the broker writes only into the temp directory.
        broker.put("log.dirs", new File(dir, "kafka").getPath());
        // The same directory holds snapshots and logs; 2000 is the tick time in milliseconds.
        ZooKeeperServer zk = new ZooKeeperServer(new File(dir, "zk"), new File(dir, "zk"), 2000);
        // ZooKeeper listens on 2181 with at most 100 client connections; the broker reaches it
        // only if its config names this port.
        ServerCnxnFactory.createFactory(2181, 100).startup(zk);
        new KafkaServerStartable(KafkaConfig.fromProps(broker)).startup();

        List<NewTopic> topics = new ArrayList<NewTopic>();
        for (String topic : KafkaProducerConfig.getTopics()) {
            // One partition and replication factor 1 suit the single broker; inTopic reads only
            // partition 0 and relies on this.
            topics.add(new NewTopic(topic, 1, (short) 1));
        }
        AdminClient admin = AdminClient.create(Collections.<String, Object>singletonMap("bootstrap.servers",
                KafkaProducerConfig.getConnect()));
        // all().get() blocks until every topic exists and throws if any creation fails.
        admin.createTopics(topics).all().get();
        admin.close();

        String schema = new String(Files.readAllBytes(Paths.get(EmbeddedServices.class.getResource("/ipu_count.sql").toURI())), "UTF-8");
        Connection conn = connect();
        Statement st = conn.createStatement();
        // Statements are split at every ';', so the script must hold no semicolon inside a literal
        // or comment.
        for (String sql : schema.split(";")) {
            // Skips the blank piece after the last ';' and empty gaps between statements.
            if (!sql.trim().isEmpty()) {
                st.execute(sql);
            }
        }
        conn.close();
        started = true;
    }

    /**
     * 测试库（测试用database.properties中的数据源ipu_count）
     */
    public static Connection connect() throws Exception {
        Properties db = new Properties();
        InputStream in = EmbeddedServices.class.getResourceAsStream("/database.properties");
        db.load(in);
        in.close();
        // Each call opens a new connection that the caller must close.
        return DriverManager.getConnection(db.getProperty("ipu_count.url"), db.getProperty("ipu_count.user"),
                db.getProperty("ipu_count.password"));
    }

    /**
     * 轮询直到条件成立，最多millis毫秒
     */
    public static boolean await(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is tested before each 100 ms sleep, so a true one returns at once; with
        // millis 1000 it is tried about 11 times, and the wait can overshoot by one sleep and one
        // call.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }

    /**
     * topic中是否已有该消息
     */
    public static boolean inTopic(String topic, String message) {
        Properties props = new Properties();
        props.put("bootstrap.servers", KafkaProducerConfig.getConnect());
        // With auto commit off and earliest reset, every call reads the partition from its
        // beginning.
        props.put("enable.auto.commit", "false");
        props.put("auto.offset.reset", "earliest");
        props.put("key.deserializer", StringDeserializer.class.getName());
        props.put("value.deserializer", StringDeserializer.class.getName());
        KafkaConsumer<String, String> consumer = new KafkaConsumer<String, String>(props);
        try {
            consumer.assign(Collections.singletonList(new TopicPartition(topic, 0)));
            // A single poll of up to 1 s is made, so a message not yet fetched gives false;
            // callers retry through await.
            for (ConsumerRecord<String, String> record : consumer.poll(1000)) {
                if (message.equals(record.value())) {
                    return true;
                }
            }
            return false;
        } finally {
            consumer.close();
        }
    }
}
