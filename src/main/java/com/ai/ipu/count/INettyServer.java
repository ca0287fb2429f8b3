/*
 * Start and shutdown contract for a server.
 */
package com.ai.ipu.count;

public interface INettyServer {

    void start() throws Exception;
    
    void shutdown() throws Exception;
}
