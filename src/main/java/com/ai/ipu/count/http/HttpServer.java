/*
 * Runs a Netty HTTP server whose connections each get a fresh HttpSeverHandler behind a codec and
 * an aggregator. The constructor creates the two event-loop groups, start binds the port, and
 * shutdown stops both groups; the groups are made only in the constructor, so start must come
 * before shutdown.
 */
package com.ai.ipu.count.http;

import com.ai.ipu.count.INettyServer;
import com.ai.ipu.count.handler.HttpSeverHandler;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;

public class HttpServer implements INettyServer {

	private int port;
	private EventLoopGroup bossGroup;
	private EventLoopGroup workerGroup;

	public HttpServer(int port) {
		this.port = port;
		// One boss thread accepts connections on the single bound port; the worker group keeps
		// Netty's default thread count.
		bossGroup = new NioEventLoopGroup(1);
		workerGroup = new NioEventLoopGroup();
	}

	/**
	 * 启动服务，绑定端口后返回
	 */
	@Override
	public void start() throws InterruptedException {
		ServerBootstrap b = new ServerBootstrap();
		b.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						// 聚合为完整请求，HttpSeverHandler从同一消息取uri和请求
						ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
								new HttpSeverHandler());
					}
				});

		// sync waits for the bind and rethrows its failure, such as a port already in use; the
		// close future is not awaited, so start returns while Netty threads keep serving.
		b.bind(port).sync();
	}

	/**
	 * 关闭服务
	 */
	@Override
	public void shutdown() {
		bossGroup.shutdownGracefully();
		workerGroup.shutdownGracefully();
	}
}
