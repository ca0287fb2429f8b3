/*
 * stubs/：IPU 框架 com.ai.ipu.database.dao.impl.SqlDao 的替代实现，
 * 该框架无公共仓库提供，按本项目的调用方式自行编写；数据库访问交给JDBC。
 */
package com.ai.ipu.database.dao.impl;

import com.ai.ipu.database.conn.SqlSessionManager;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlDao {

    // 参数占位符 #{name}
    private static final Pattern PARAM = Pattern.compile("#\\{(\\w+)\\}");

    private String dataSource;

    public SqlDao(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 执行更新，sql中每个#{name}按顺序绑定param中name的值
     *
     * @return 更新的记录数
     */
    public int executeUpdate(String sql, Map<String, Object> param) throws Exception {
        List<String> names = new ArrayList<String>();
        Matcher matcher = PARAM.matcher(sql);
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        PreparedStatement ps = SqlSessionManager.getConnection(dataSource).prepareStatement(matcher.replaceAll("?"));
        try {
            for (int i = 0; i < names.size(); i++) {
                ps.setObject(i + 1, param.get(names.get(i)));
            }
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
