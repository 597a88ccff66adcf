package usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Scanner;

import org.junit.Test;

public class MacUSBTest {
	private static final String SERVER = "cn.com.selberel.macusbsvr.MacUSBServer";
	private DatagramSocket socket = null;
	private String host = "127.0.0.1";

	private static Process start(String main, String devices) throws Exception {
		ProcessBuilder builder = new ProcessBuilder("java", "-Djava.library.path=stubs", "-cp", "target/classes", main);
		builder.environment().put("MACUSB_DEVICES", devices);
		return builder.redirectErrorStream(true).start();
	}

	private static String output(Process process) throws Exception {
		String out = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
		assertEquals(0, process.waitFor());
		return out;
	}

	private void send(String cmd) throws Exception {
		if (socket == null) {
			Thread.sleep(2000l);
			socket = new DatagramSocket();
			socket.setSoTimeout(5000);
		}
		socket.send(new DatagramPacket(cmd.getBytes(), cmd.length(), new InetSocketAddress(host, 33656)));
	}

	private String ask(String cmd) throws Exception {
		send(cmd);
		DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
		socket.receive(packet);
		return new String(packet.getData(), 0, packet.getLength());
	}

	@Test
	public void consoleCheckFindsDevicesAndAsksStatus() throws Exception {
		String out = output(start("usb.MacUSB", "7D100000,7D200000"));
		assertTrue(out, out.contains("find device:7D100000,7D200000\n") && out.contains("return:(230.0 "));
	}

	@Test(timeout = 30000)
	public void serverAnswersEveryCommand() throws Exception {
		Process server = start(SERVER, "7D100000,7D200000");
		host = "127.0.0.2";
		send("EXIT");
		host = "127.0.0.1";
		assertEquals("(ACK", ask("TEST"));
		assertEquals("7D100000,7D200000", ask("findUSBDevices"));
		assertTrue(ask("sendCommand 7D200000 QS").matches("\\(.*1\r"));
		assertEquals("", ask("sendCommand 7D200000 Q"));
		assertTrue(ask("sendCommand 7D200000 QS").matches("\\(.*0\r"));
		for (String cmd : new String[] { "closeUSBPort 7D200000", "shutdownOS", "suspendOS", "beep 2", "beep x" })
			send(cmd);
		assertEquals("(ACK", ask("TEST"));
		send("EXIT");
		String out = output(server);
		assertTrue(out, out.contains("shutdownOS\nsuspend\n\u0007\u0007") && out.contains("NumberFormatException"));
	}

	@Test(timeout = 30000)
	public void serverExitsAfterThreeEmptyReplies() throws Exception {
		Process server = start(SERVER, "7D100000");
		send("sendCommand 7D200000 QS");
		send("sendCommand");
		assertTrue(ask("sendCommand 7D100000 QS").startsWith("("));
		send("sendCommand 7D200000 QS");
		assertEquals("", ask("sendCommand 7D100000 Q"));
		assertTrue(server.isAlive());
		send("sendCommand 7D200000 QS");
		output(server);
	}
}
