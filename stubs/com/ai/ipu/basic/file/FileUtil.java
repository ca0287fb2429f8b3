/*
 * stubs/：IPU 框架 com.ai.ipu.basic.file.FileUtil 的替代实现，
 * 该框架无公共仓库提供，按本项目的调用方式自行编写。
 */
package com.ai.ipu.basic.file;

import java.io.File;

public final class FileUtil {

    private FileUtil() {

    }

    /**
     * 拼接目录和文件名
     */
    public static String connectFilePath(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /**
     * 文件是否存在
     */
    public static boolean checkFile(String path) {
        return new File(path).isFile();
    }
}
