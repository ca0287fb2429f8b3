/*
 * Integration test for CountServer: it runs CountServer.main on its own thread with free UDP and
 * HTTP ports, sends lines with UdpClient, and checks CountStats, the Kafka topics and the HTTP
 * answers. All tests share one server and CountStats, so each compares against values read before
 * it sends rather than fixed numbers.
 */
package com.ai.ipu.count;

import static com.ai.ipu.count.EmbeddedServices.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.count.udp.UdpClient;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CountServer：UDP接收、转发kafka、计数，HTTP统计，计数文件
 */
public class CountServerTest {

    private static int udpPort;
    private static int httpPort;

    @BeforeClass
    public static void startCountServer() throws Exception {
        EmbeddedServices.start();
        // Port 0 lets the system pick free ports; both sockets are closed before the server binds
        // them.
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            udpPort = a.getLocalPort();
            httpPort = b.getLocalPort();
        }
        // 上次运行保存的计数，日志类型2只有savedCountsAreLoadedAtStart发送
        Files.write(new File(System.getProperty("user.dir"), "ipu.count." + udpPort + ".properties").toPath(),
                "2=100\n".getBytes("UTF-8"));
        // main runs on another thread so this method can go on to wait until the server answers.
        new Thread(() -> CountServer.main(new String[] { String.valueOf(udpPort), String.valueOf(httpPort) })).start();
        // Polls /stats for up to 10 s; a connection error while the server is still starting
        // counts as not ready.
        assertTrue(await(() -> {
            try {
                return get("/stats", null).getResponseCode() == 200;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void udpLinesGoToTheirTopicAndAreCounted() throws Exception {
        int count0 = CountStats.takeCount("0");
        int count1 = CountStats.takeCount("1");
        int total = CountStats.takeCounts();
        // nanoTime makes each line unique, so inTopic finds this test's own message and not an
        // older one.
        String line0 = "0###u" + System.nanoTime() + "###login";
        String line1 = "1###/p" + System.nanoTime() + "###5";
        send("no separator", "9###no###topic", line0, line1);
        assertTrue(await(() -> CountStats.takeCount("0") == count0 + 1 && CountStats.takeCount("1") == count1 + 1, 10000));
        // Exactly two more in total shows the line without separator and the one with type 9 were
        // not counted.
        assertEquals(total + 2, CountStats.takeCounts());
        assertTrue(await(() -> EmbeddedServices.inTopic("ipu_log_0", line0), 10000));
        assertTrue(await(() -> EmbeddedServices.inTopic("ipu_log_1", line1), 10000));
    }

    @Test
    public void httpAnswersStatsWelcomeAndCookies() throws Exception {
        HttpURLConnection stats = get("/stats", "sid=abc");
        assertEquals("sid=abc", stats.getHeaderField("Set-Cookie"));
        // similar compares the JSON content regardless of key order.
        assertTrue(new JSONObject(CountStats.getStatsInfo()).similar(new JSONObject(body(stats))));
        assertEquals("Welcome to IPU count!", body(get("/hello", null)));
    }

    @Test
    public void savedCountsAreLoadedAtStart() throws Exception {
        send("2###/saved###7");
        // 101 is the 100 loaded from the saved file plus this one line.
        assertTrue(await(() -> new JSONObject(body(get("/stats", null))).optInt("2") == 101, 10000));
    }

    private static void send(String... lines) throws Exception {
        UdpClient client = new UdpClient(InetAddress.getLoopbackAddress(), udpPort);
        for (String line : lines) {
            client.sendMessage(line);
        }
        client.close();
    }

    private static HttpURLConnection get(String path, String cookie) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + httpPort + path).openConnection();
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        return conn;
    }

    private static String body(HttpURLConnection conn) throws Exception {
        try (Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next return the whole body as one token.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
