/*
 * Thread wrapper around MacUSB: starting it runs the native init on its own thread, and the other
 * methods delegate to MacUSB, turning exceptions into null or an empty string.
 */
package usb;

public class MacUSBComm extends Thread {
	private MacUSB macUsb = null;

	public MacUSBComm(MacUSB macUsb) {
		this.macUsb = macUsb;
	}

	public void run() {
		this.macUsb.init();
	}

	/**
	 * @param upsId
	 * @param cmd
	 * @return the device's response, or null on failure
	 */
	public byte[] sendCommand(String upsId, String cmd) {
		// Locking on the shared MacUSB instance keeps two sendCommand calls from reaching the
		// native code at the same time.
		synchronized (this.macUsb) {
			try {
				return macUsb.sendCommand(upsId, cmd);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}
	}

	public void closeUSBPort(String upsId) {

	}

	public String findUSBDevices() {
		try {
			return this.macUsb.findUPSDevices();
		} catch (Exception e) {
			e.printStackTrace();
			// An empty string reports failure, so the caller still gets bytes it can send back.
			return "";
		}

	}

	/**
	 * shutdown OS
	 */
	public void shutdownOS() {
		this.macUsb.shutdownOS();
	}

	/**
	 * suspend OS
	 */
	public void suspendOS() {
		this.macUsb.suspendOS();
	}

	public void beep(int times) {
		this.macUsb.beep(times);
	}
}
