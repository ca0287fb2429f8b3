/*
 * Runs a Netty UDP server that binds a datagram channel to the given port with broadcast enabled
 * and hands incoming packets to UdpSeverHandler. start blocks the calling thread until the channel
 * closes, then shuts down the event loop group. shutdown stops the same group from another thread,
 * which closes the channel and ends that wait.
 */
package com.ai.ipu.count.udp;

import com.ai.ipu.count.INettyServer;
import com.ai.ipu.count.handler.UdpSeverHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

public class UdpServer implements INettyServer {

    private int port;
    private EventLoopGroup group;

    public UdpServer(int port) {
        this.port = port;
        group = new NioEventLoopGroup();
    }

    /**
     * 启动服务
     */
    @Override
    public void start() throws InterruptedException {
        try {
            Bootstrap b = new Bootstrap();
            b.group(group).channel(NioDatagramChannel.class)
                    .option(ChannelOption.SO_BROADCAST, true)
                    .handler(new UdpSeverHandler());

            b.bind(port).sync().channel().closeFuture().await();
        } finally {
            group.shutdownGracefully();
        }
    }

    /**
     * 关闭服务
     */
    @Override
    public void shutdown() {
        group.shutdownGracefully();
    }
}
