/*
 * stubs/：IPU 框架 com.ai.ipu.basic.file.PropertiesHelper 的替代实现，
 * 该框架无公共仓库提供，按本项目的调用方式自行编写。
 */
package com.ai.ipu.basic.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 属性文件：路径存在时读文件，否则读同名的classpath资源，都不存在时抛出异常
 */
public class PropertiesHelper extends Properties {

    private static final long serialVersionUID = 1L;

    public PropertiesHelper(String name) throws IOException {
        File file = new File(name);
        InputStream in = file.isFile() ? new FileInputStream(file)
                : PropertiesHelper.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        try {
            load(in);
        } finally {
            in.close();
        }
    }

    /**
     * 全部配置项
     */
    public Map<String, String> getProMap() {
        Map<String, String> map = new HashMap<String, String>();
        for (String key : stringPropertyNames()) {
            map.put(key, getProperty(key));
        }
        return map;
    }
}
