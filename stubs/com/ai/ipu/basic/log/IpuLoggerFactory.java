/*
 * stubs/：IPU 框架 com.ai.ipu.basic.log.IpuLoggerFactory 的替代实现，
 * 该框架无公共仓库提供，按本项目的调用方式自行编写；日志交给log4j。
 */
package com.ai.ipu.basic.log;

import org.apache.log4j.Logger;

public final class IpuLoggerFactory {

    private IpuLoggerFactory() {

    }

    public static ILogger createLogger(Class<?> clazz) {
        final Logger log = Logger.getLogger(clazz);
        return new ILogger() {
            @Override
            public void debug(String msg) {
                log.debug(msg);
            }

            @Override
            public void error(String msg) {
                log.error(msg);
            }

            @Override
            public void error(String msg, Throwable t) {
                log.error(msg, t);
            }
        };
    }
}
