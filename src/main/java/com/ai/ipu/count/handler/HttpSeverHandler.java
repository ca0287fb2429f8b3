/*
 * Serves a small HTTP endpoint on a Netty pipeline that returns counter statistics or a greeting
 * as plain text. channelRead0 takes Object because a request can arrive as an HttpRequest followed
 * by content parts, and a FullHttpRequest is both an HttpRequest and a LastHttpContent, so both
 * branches run in one call. The request branch checks decoding, reads the URI and answers a
 * 100-continue expectation. The last-content branch picks the reply from the final path segment.
 * Every reply goes through sendHttpResponse, which builds the response, echoes request cookies,
 * writes it and then either keeps or closes the connection.
 */
package com.ai.ipu.count.handler;

import com.ai.ipu.count.CountStats;
import com.ai.ipu.count.http.HttpCookieUtil;
import com.ai.ipu.count.util.HttpUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.util.CharsetUtil;

import java.util.Map;

import org.apache.log4j.Logger;

public class HttpSeverHandler extends SimpleChannelInboundHandler<Object> {
	private static final transient Logger log = Logger.getLogger(HttpSeverHandler.class);
	private static final String pathStats = "/stats";

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
		String uri = null, protocolVersion = null;
		Map<String, String> requestHeaders = null, requestParams = null;
		HttpRequest request = null;

		if (msg instanceof HttpRequest) {
			request = (HttpRequest) msg;
			// A request that failed to decode gets a 400 with an empty body, and because the
			// status is not OK the channel is closed after the write.
			if (!request.getDecoderResult().isSuccess()) {
				sendErrorHttpResponse(ctx, request, null);
				return;
			}

			uri = request.getUri();
			protocolVersion = request.getProtocolVersion().text();
			requestHeaders = HttpUtil.parseHeaders(request);
			requestParams = HttpUtil.parseQuery(request);

			// The 100 Continue reply is written but not flushed here; channelReadComplete or the
			// later writeAndFlush pushes it out.
			if (HttpHeaders.is100ContinueExpected(request)) {
				FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.CONTINUE);
				ctx.write(response);
			}

		}
		if (msg instanceof LastHttpContent) {
			HttpContent httpContent = (HttpContent) msg;
			ByteBuf buf = httpContent.content();
			if (buf.isReadable()) {
				if (log.isDebugEnabled()) {
					log.debug(buf.toString(CharsetUtil.UTF_8));
				}
			}
			// 取服务路径
			String path = uri.substring(uri.lastIndexOf("/"));
			String result = null;
			// The path keeps its leading slash, so "/count/stats" yields "/stats" and matches, and
			// so does "/STATS" because the comparison ignores case.
			if (pathStats.equalsIgnoreCase(path)) {
				result = CountStats.getStatsInfo();
			} else {
				result = "Welcome to IPU count!";
			}
			sendOkHttpResponse(ctx, request, result);
		}
	}

	/**
	 * Flushes writes buffered while reading, such as the 100 Continue reply.
	 */
	public void channelReadComplete(ChannelHandlerContext ctx) {
		ctx.flush();
	}

	/**
	 * The channel is closed before the error is logged, so no reply is sent for a failed request.
	 */
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		ctx.close();
		log.error("请求异常:" + cause.getMessage(), cause);
	}

	/**
	 * 根据请求生成相应的信息并写到客户端
	 * @param ctx
	 * @param request
	 * @param status
	 * @param result
	 */
	private void sendHttpResponse(ChannelHandlerContext ctx, HttpRequest request, HttpResponseStatus status, String result) {
		// A null result becomes an empty body, giving a Content-Length of 0.
		ByteBuf buf = Unpooled.copiedBuffer(result == null ? "" : result, CharsetUtil.UTF_8);
		// 设置响应信息
		FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, buf);
		// 设置contentType
		response.headers().set(HttpHeaders.Names.CONTENT_TYPE, "text/plain");
		// Content-Length counts UTF-8 bytes, not characters; "Welcome to IPU count!" gives 21.
		response.headers().set(HttpHeaders.Names.CONTENT_LENGTH, response.content().readableBytes());
		// 设置cookie
		HttpCookieUtil.setCookies(request, response);
		// 写数据到客户端
		ChannelFuture cf = ctx.writeAndFlush(response);

		// 是否保持连接
		boolean keepAlive = HttpHeaders.isKeepAlive(request);
		// The connection stays open only for an OK reply to a keep-alive request; in every other
		// case the CLOSE listener closes the channel once the write completes.
		if (status == HttpResponseStatus.OK && keepAlive) {
			// keep alive
			response.headers().set(HttpHeaders.Names.CONNECTION, HttpHeaders.Values.KEEP_ALIVE);
		} else {
			// 设置关闭连接
			cf.addListener(ChannelFutureListener.CLOSE);
		}
	}

	private void sendOkHttpResponse(ChannelHandlerContext ctx, HttpRequest request, String result) {
		sendHttpResponse(ctx, request, HttpResponseStatus.OK, result);
	}

	private void sendErrorHttpResponse(ChannelHandlerContext ctx, HttpRequest request, String error) {
		sendHttpResponse(ctx, request, HttpResponseStatus.BAD_REQUEST, error);
	}
}
