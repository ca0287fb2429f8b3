/*
 * stubs/：IPU 框架 com.ai.ipu.database.conn.SqlSessionManager 的替代实现，
 * 该框架无公共仓库提供，按本项目的调用方式自行编写；数据库访问交给JDBC。
 */
package com.ai.ipu.database.conn;

import com.ai.ipu.basic.file.PropertiesHelper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 管理当前线程打开的数据库连接，每个数据源一个
 */
public final class SqlSessionManager {

    private static final Logger log = Logger.getLogger(SqlSessionManager.class);

    private static final ThreadLocal<Map<String, Connection>> CONNECTIONS = new ThreadLocal<Map<String, Connection>>() {
        @Override
        protected Map<String, Connection> initialValue() {
            return new HashMap<String, Connection>();
        }
    };

    private SqlSessionManager() {

    }

    /**
     * 当前线程该数据源的连接，没有时按database.properties中的
     * 数据源.url、数据源.user、数据源.password打开，不自动提交
     */
    public static Connection getConnection(String dataSource) throws Exception {
        Map<String, Connection> conns = CONNECTIONS.get();
        Connection conn = conns.get(dataSource);
        if (conn == null) {
            PropertiesHelper config = new PropertiesHelper("database.properties");
            conn = DriverManager.getConnection(config.getProperty(dataSource + ".url"),
                    config.getProperty(dataSource + ".user"), config.getProperty(dataSource + ".password"));
            conn.setAutoCommit(false);
            conns.put(dataSource, conn);
        }
        return conn;
    }

    /**
     * 提交并关闭当前线程的全部连接
     */
    public static void commitAll() throws SQLException {
        for (Connection conn : CONNECTIONS.get().values()) {
            conn.commit();
        }
        closeAll();
    }

    /**
     * 回滚并关闭当前线程的全部连接
     */
    public static void rollbackAll() {
        for (Connection conn : CONNECTIONS.get().values()) {
            try {
                conn.rollback();
            } catch (SQLException e) {
                log.error("回滚失败:" + e.getMessage(), e);
            }
        }
        closeAll();
    }

    private static void closeAll() {
        Map<String, Connection> conns = CONNECTIONS.get();
        for (Connection conn : conns.values()) {
            try {
                conn.close();
            } catch (SQLException e) {
                log.error("关闭连接失败:" + e.getMessage(), e);
            }
        }
        conns.clear();
    }
}
