/*
 * stubs/：IPU 框架 com.ai.ipu.basic.log.ILogger 的替代实现，
 * 该框架无公共仓库提供，按本项目的调用方式自行编写。
 */
package com.ai.ipu.basic.log;

public interface ILogger {

    void debug(String msg);

    void error(String msg);

    void error(String msg, Throwable t);
}
