/*
 * Keeps named integer counters in a shared static map. When the class is first used, it loads
 * their previous values from a properties file in the working directory. It then rewrites that
 * file with every counter on a timer every PERIOD milliseconds. getCounter creates counters on
 * demand, and takeCount, takeCounts and getStatsInfo read them. The file name uses
 * CountServer.UDP_SERVER_PORT as it stands when this class loads, so that port must be set before
 * any code touches CountStats.
 */
package com.ai.ipu.count;

import com.ai.ipu.basic.file.FileUtil;
import com.ai.ipu.basic.file.PropertiesHelper;
import com.ai.ipu.basic.util.IpuUtility;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 
 * 日志统计器
 * 
 */
public class CountStats {
    /**
     * Maps a log type to its running count. In this class, entries are only added, never removed.
     */
    private static Map<String, AtomicInteger> countStatsMap = new HashMap<String, AtomicInteger>();

    // 保存计数器的周期间隔，默认为30秒
    public static final int PERIOD = 30 * 1000;

    /**
     * Example: with port 9000 the file is named ipu.count.9000.properties under the working
     * directory. With the port still unset it would carry 0.
     */
    private static final String IPU_COUNT_FILE = FileUtil.connectFilePath(
            System.getProperty("user.dir"), "ipu.count." + CountServer.UDP_SERVER_PORT + ".properties");

    static {
        // A failure here is only printed, and the class still loads with the counters read so far.
        // If initCounter throws, the save timer is never started.
        try {
            // 初始化CountStats统计计数器
            initCountStats();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 日志统计器初始化
     * 
     * @throws Exception
     *         初始化失败时抛出
     */
    private static void initCountStats() throws Exception {
        // 初始化历史计数
        initCounter();
        // 开启保存定时任务
        startSaveTask();
    }

    /**
     * 初始化计数器,加载计数文件到内存
     * 
     * @throws IOException
     */
    private static void initCounter() throws IOException {
        // On the first run there is no file, so every counter starts at zero when it is first
        // requested.
        if (!FileUtil.checkFile(IPU_COUNT_FILE)) {
            return;
        }
        PropertiesHelper prop = new PropertiesHelper(IPU_COUNT_FILE);
        Iterator<Object> it = prop.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next().toString();
            // A stored value that is not an integer throws NumberFormatException. That ends the
            // load and skips the timer start through the static block's catch.
            int historyCount = Integer.parseInt(prop.getProperty(key, "0"));
            countStatsMap.put(key, new AtomicInteger(historyCount));
        }
    }

    /**
     * 开始保存数据定时任务
     */
    private static void startSaveTask() {
        Timer timer = new Timer();
        // A delay of 0 runs the first save at once, writing back what was just loaded. The catch
        // inside run keeps one failed save from cancelling the Timer, which would stop all later
        // saves.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    saveCount();
                } catch (Exception e) {
                    IpuUtility.error(e);
                }
            }
        }, 0, PERIOD);
    }

    /**
     * 返回统计信息
     * 
     * @return 统计信息
     */
    public static String getStatsInfo() {
        // The constructor copies the map entries. The loop then replaces each with a plain int so
        // the JSON holds numbers, e.g. {"1":42}.
        JSONObject statsInfo = new JSONObject(countStatsMap);
        Iterator<String> it = countStatsMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            statsInfo.put(key, countStatsMap.get(key).intValue());
        }
        return statsInfo.toString();
    }

    /**
     * 获取计数器
     * 
     * @param logType
     * @return AtomicInteger 计数器
     */
    public static AtomicInteger getCounter(String logType) {
        // The first lookup is unlocked. On a miss, the map is locked and checked again, so two
        // threads asking for the same new type end up sharing one counter.
        AtomicInteger atomic = countStatsMap.get(logType);
        if (atomic == null) {
            // 同步方式创建原子数
            synchronized (countStatsMap) {
                atomic = countStatsMap.get(logType);
                if (atomic == null) {
                    atomic = new AtomicInteger();
                    countStatsMap.put(logType, atomic);
                }
            }
        }
        return atomic;
    }

    public static int takeCount(String logType) throws Exception {
        return getCounter(logType).intValue();
    }

    /**
     * Adds every counter, e.g. 3 and 5 give 8. An empty map gives 0.
     */
    public static int takeCounts() throws Exception {
        int count = 0;
        for (AtomicInteger countInt : countStatsMap.values()) {
            count += countInt.intValue();
        }
        return count;
    }

    /**
     * 保存计数器数据
     * 
     * @throws IOException
     */
    private static void saveCount() throws Exception {
        FileOutputStream wr = null;
        try {
            // Opening the stream empties the file before anything is written. Properties.store
            // then writes a timestamp comment and one key=value line per counter.
            wr = new FileOutputStream(IPU_COUNT_FILE);
            Properties properties = new Properties();
            Iterator<String> it = countStatsMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                properties.put(key, String.valueOf(countStatsMap.get(key).intValue()));
            }
            properties.store(wr, "");
        } finally {
            // The stream is closed even when store throws.
            if (wr != null)
                wr.close();
        }
    }
}
