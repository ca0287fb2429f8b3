/*
 * Takes UDP datagrams of the form "<logType>###<text>", forwards each valid one to Kafka through
 * KafkaProducer and counts it in CountStats under its log type. The log type is an index into the
 * configured topic list.
 */
package com.ai.ipu.count.handler;

import com.ai.ipu.count.CountStats;
import com.ai.ipu.count.producer.KafkaProducer;
import com.ai.ipu.count.producer.KafkaProducerConfig;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;
import io.netty.util.CharsetUtil;

public class UdpSeverHandler extends SimpleChannelInboundHandler<DatagramPacket> {

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) throws Exception {
		String body = packet.content().toString(CharsetUtil.UTF_8);
		// Packets without "###" are dropped silently.
		int idx = body.indexOf("###");
		if (idx < 0)
			return;
		String sLogType = body.substring(0, idx);
		// For "2###payload" the log type is 2; a prefix that is not a number throws
		// NumberFormatException, which reaches exceptionCaught.
		int logType = Integer.parseInt(sLogType);
		String[] topics = KafkaProducerConfig.getTopics();
		if (logType < 0 || logType >= topics.length)
			return;
		// 发送到kafka队列
		KafkaProducer.send(logType, body);
		// 计数
		CountStats.getCounter(String.valueOf(logType)).getAndIncrement();
	}

	@Override
	public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
		super.channelRegistered(ctx);
	}

	public void channelReadComplete(ChannelHandlerContext ctx) {
		ctx.flush();
	}

	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		cause.printStackTrace();
	}
}
