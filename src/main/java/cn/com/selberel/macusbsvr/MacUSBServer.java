package cn.com.selberel.macusbsvr;

import cn.com.selberel.util.UPSCmdutils;

import usb.MacUSB;
import usb.MacUSBComm;

public class MacUSBServer extends Thread {
	private MyDatagramServer _udpServerSocket = null;
	private MacUSBComm macUsbComm = null;
	// consecutive empty responses to sendCommand; the server exits after three
	private static int emptyResponses = 0;

	public MacUSBServer(MacUSBComm macUsbComm) throws Exception {
		this._udpServerSocket = new MyDatagramServer("127.0.0.1", 33656);
		this.macUsbComm = macUsbComm;
	}

	public static void main(String[] args) throws Exception {
		MacUSBComm macUsbComm = new MacUSBComm(new MacUSB());
		// The bridge thread runs the native init, and the server thread is started without waiting
		// for it.
		macUsbComm.start();
		new MacUSBServer(macUsbComm).start();
	}

	public void run() {
		if (_udpServerSocket == null)
			return;
		do {
			try {
				String cmdStr = _udpServerSocket.receive().trim();
				if (cmdStr.startsWith("sendCommand")) {
					String[] str = UPSCmdutils.cmdStringtoArray(cmdStr);
					byte[] data = null;
					// Only a three-element split is forwarded: element 1 is the device id and
					// element 2 the command, to which a carriage return is appended.
					if (str.length == 3)
						data = macUsbComm.sendCommand(str[1], str[2] + "\r");
					if (data != null) {
						_udpServerSocket.response(data);
					}
					// A null or zero-length reply counts as empty, so three failures in a row
					// bring the count to 3 and break the loop, while any non-empty reply resets it
					// to 0.
					if ((data == null) || (data.length == 0)) {
						emptyResponses += 1;
						if (emptyResponses == 3)
							break;
					} else {
						emptyResponses = 0;
					}
				} else if (cmdStr.startsWith("findUSBDevices")) {
					String str = macUsbComm.findUSBDevices();
					_udpServerSocket.response(str.getBytes());
				} else if (cmdStr.startsWith("closeUSBPort")) {
					String[] str = UPSCmdutils.cmdStringtoArray(cmdStr);
					if (str.length == 2)
						macUsbComm.closeUSBPort(str[1]);
				} else if (cmdStr.startsWith("shutdownOS")) {
					macUsbComm.shutdownOS();
				} else if (cmdStr.startsWith("suspendOS")) {
					macUsbComm.suspendOS();
				} else if (cmdStr.startsWith("beep")) {
					String[] str = UPSCmdutils.cmdStringtoArray(cmdStr);
					if (str.length == 2)
						try {
							int times = Integer.parseInt(str[1]);
							macUsbComm.beep(times);
						} catch (Exception e) {
							e.printStackTrace();
						}
				} else if (cmdStr.startsWith("TEST")) {
					// Liveness probe that answers with the fixed bytes "(ACK" without touching the
					// device.
					_udpServerSocket.response("(ACK".getBytes());
				} else if (cmdStr.startsWith("EXIT")) {
					break;
				}
			} catch (Exception e) {
				// An error on one datagram is printed, and the loop goes on to the next one.
				e.printStackTrace();
			}
		} while (true);
		if (_udpServerSocket != null)
			_udpServerSocket.close();
		// Exiting the JVM also stops the MacUSBComm thread started in main.
		System.exit(0);
	}
}
