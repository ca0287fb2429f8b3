/*
 * Reads the UDP port and the HTTP port from the first two command-line arguments, stores them in
 * static fields, then starts the HTTP server and after it the UDP server. Startup errors,
 * including ports that are not numbers, are printed rather than thrown. Both servers are shut down
 * in the finally block when they were created.
 */
package com.ai.ipu.count;

import com.ai.ipu.count.handler.JdkHttpSeverHandler;
import com.ai.ipu.count.http.HttpServer;
import com.ai.ipu.count.udp.UdpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * 
 * 入口类
 * 
 */
public class CountServer {

    public static int UDP_SERVER_PORT; 
    
    public static int HTTP_SERVER_PORT;
    
    public static void main(String[] args) {
        UdpServer udpServer = null;
        HttpServer httpServer = null;
        try {
            // Fewer than two arguments prints a message and starts nothing, e.g. a single argument
            // "9000" is not enough.
            if (args == null || args.length < 2)
                System.out.println("启动失败:无启动参数.");
            else {
                // These static fields are set before any server starts, because CountStats reads
                // UDP_SERVER_PORT once, when that class first loads, to name its save file.
                UDP_SERVER_PORT = Integer.parseInt(args[0]);
                HTTP_SERVER_PORT = Integer.parseInt(args[1]);
                httpServer = new HttpServer(HTTP_SERVER_PORT);
                httpServer.start();
                udpServer = new UdpServer(UDP_SERVER_PORT);
                udpServer.start();
            }
        } catch (Exception e) {
            System.out.println("启动失败:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (udpServer != null)
                udpServer.shutdown();
            if (httpServer != null)
                httpServer.shutdown();
        }
    }
    
    private static void startHttpServer() throws IOException {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new InetSocketAddress(8888), 0);
        server.createContext("/", new JdkHttpSeverHandler());
        server.setExecutor(null);
        server.start();
    }

}
