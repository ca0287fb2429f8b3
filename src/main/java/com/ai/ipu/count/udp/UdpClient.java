/*
 * Sends text messages as single UDP datagrams to one fixed address and port, encoding each string
 * with a configurable charset that defaults to UTF-8. The socket is opened on the first send and
 * reused until close is called.
 */
package com.ai.ipu.count.udp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpClient {
    private InetAddress address;
    private int port;
    private DatagramSocket sendSocket;
    private String encode = "UTF-8";


    public UdpClient(InetAddress address, int port) {
        this.address = address;
        this.port = port;
    }

    public UdpClient(InetAddress address, int port, String encode) {
        this(address, port);
        this.encode = encode;
    }

    /**
     * 发送数据
     *
     * @param message 要发送的报文字符串
     * @throws Exception
     */
    public void sendMessage(String message) throws Exception {
        byte[] buff = message.getBytes(encode);

        // The socket is created here on first use, bound to any free local port.
        if (sendSocket == null) {
            sendSocket = new DatagramSocket();
        }

        DatagramPacket sendPacket = new DatagramPacket(buff, buff.length,
                address, port);
        sendSocket.send(sendPacket);
    }

    /**
     * 关闭连接
     */
    public void close() {
        if (sendSocket != null) {
            sendSocket.close();
        }
    }
}
