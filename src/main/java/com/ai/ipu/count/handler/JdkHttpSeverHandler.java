/*
 * Answers each request to the JDK built-in HTTP server with plain UTF-8 text: the CountStats
 * statistics when the last path segment is /stats (case ignored), otherwise a fixed welcome line.
 */
package com.ai.ipu.count.handler;

import com.ai.ipu.count.CountStats;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

/**
 * JDK自带HttpServer的处理器，应答同HttpSeverHandler
 */
public class JdkHttpSeverHandler implements HttpHandler {
	private static final String pathStats = "/stats";

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// 取服务路径
		String uri = exchange.getRequestURI().toString();
		// Only the text from the last slash is compared, so /count/stats also matches; a query
		// stays attached, so /stats?x=1 gets the welcome text.
		String path = uri.substring(uri.lastIndexOf("/"));
		String result = pathStats.equalsIgnoreCase(path) ? CountStats.getStatsInfo() : "Welcome to IPU count!";
		byte[] body = result.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
