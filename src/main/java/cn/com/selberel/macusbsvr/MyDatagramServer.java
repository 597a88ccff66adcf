/*
 * Serves UDP requests on one bound socket: receive records each datagram's sender, and response
 * replies to the most recent sender, so response needs a prior receive.
 */
package cn.com.selberel.macusbsvr;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class MyDatagramServer {
	private DatagramSocket socket = null;
	private SocketAddress sender = null;

	public MyDatagramServer(String host, int port) throws Exception {
		this.socket = new DatagramSocket(new InetSocketAddress(host, port));
	}

	public String receive() throws Exception {
		// Datagrams longer than 1024 bytes are truncated, and the string is decoded with the
		// platform default charset.
		DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
		this.socket.receive(packet);
		this.sender = packet.getSocketAddress();
		return new String(packet.getData(), 0, packet.getLength());
	}

	public void response(byte[] data) throws Exception {
		this.socket.send(new DatagramPacket(data, data.length, this.sender));
	}

	public void close() {
		this.socket.close();
	}
}
