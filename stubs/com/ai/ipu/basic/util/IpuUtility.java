/*
 * stubs/：IPU 框架 com.ai.ipu.basic.util.IpuUtility 的替代实现，
 * 该框架无公共仓库提供，按本项目的调用方式自行编写。
 */
package com.ai.ipu.basic.util;

import org.apache.log4j.Logger;

public final class IpuUtility {

    private static final Logger log = Logger.getLogger(IpuUtility.class);

    private IpuUtility() {

    }

    /**
     * 记录异常，不再抛出（调用方在定时任务中，需继续运行）
     */
    public static void error(Exception e) {
        log.error(e.getMessage(), e);
    }
}
