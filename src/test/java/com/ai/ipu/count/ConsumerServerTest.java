/*
 * Integration test for ConsumerServer: it starts the embedded services, runs ConsumerServer.main,
 * sends messages with KafkaProducer and checks by SQL row counts which of them were stored. Good
 * messages must reach the table of their log type; malformed ones must be read from the topic yet
 * leave no row.
 */
package com.ai.ipu.count;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.count.producer.KafkaProducer;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ConsumerServer：kafka消息入库
 */
public class ConsumerServerTest {

    @BeforeClass
    public static void startConsumerServer() throws Exception {
        EmbeddedServices.start();
        ConsumerServer.main(new String[0]);
    }

    @Test
    public void messagesBecomeRowsAndBadOnesAreSkipped() throws Exception {
        // 消费者从最新位置读起，就绪前的消息会漏掉，故重发直到入库
        landed(0, "0###c1###login", "ipu_log_0", "user_id = 'c1'");
        landed(1, "1###/c1###3", "ipu_log_1", "url = '/c1'");
        // All four go to log type 0: one has no separator, one names log type 1, one has a fourth
        // field, one has a non-numeric type.
        String[] bad = { "no separator", "1###c2###login", "0###c3###login###extra", "x###c5###login" };
        for (String message : bad) {
            KafkaProducer.send(0, message);
        }
        for (String message : bad) {
            assertTrue(EmbeddedServices.await(() -> EmbeddedServices.inTopic("ipu_log_0", message), 10000));
        }
        // c4 follows the bad messages in the same single-partition topic, so once its row exists
        // the consumer has already read past them.
        landed(0, "0###c4###login", "ipu_log_0", "user_id = 'c4'");
        assertEquals(0, rows("ipu_log_0", "user_id in ('c2', 'c3', 'c5') or create_time is null"));
        assertEquals(0, rows("ipu_log_1", "create_time is null"));
    }

    private static void landed(int logType, String message, String table, String where) throws Exception {
        // Up to 20 resends, each followed by a wait of up to a second, so a message has about 20 s
        // to land before the assertion fails.
        for (int i = 0; i < 20 && rows(table, where) == 0; i++) {
            KafkaProducer.send(logType, message);
            EmbeddedServices.await(() -> rows(table, where) > 0, 1000);
        }
        assertTrue(rows(table, where) > 0);
    }

    private static int rows(String table, String where) throws Exception {
        // Table and condition are pasted into the SQL text, so only the test's own constants may
        // be passed.
        try (Connection conn = EmbeddedServices.connect();
                ResultSet rs = conn.createStatement().executeQuery("select count(*) from " + table + " where " + where)) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
