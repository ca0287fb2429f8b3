/*
 * stubs/：IPU 框架 com.ai.ipu.basic.file.ResourceBundleUtil 的替代实现，
 * 该框架无公共仓库提供，按本项目的调用方式自行编写。
 */
package com.ai.ipu.basic.file;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ResourceBundle;

public final class ResourceBundleUtil {

    private ResourceBundleUtil() {

    }

    /**
     * 加载资源包baseName（不存在时抛出MissingResourceException），
     * 把与配置项同名的静态字段设为该配置项的值
     */
    public static void initialize(String baseName, Class<?> clazz) throws Exception {
        ResourceBundle bundle = ResourceBundle.getBundle(baseName);
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && bundle.containsKey(field.getName())) {
                field.setAccessible(true);
                field.set(null, bundle.getString(field.getName()));
            }
        }
    }
}
