/*
 * Wraps a native macOS USB library for UPS devices, with Java helpers for suspend and beeping.
 * main is a manual check: it starts the bridge thread, waits two seconds for init, then lists
 * devices and sends one query.
 */
package usb;

public class MacUSB {
	public static void main(String[] args) {
		MacUSB usb = new MacUSB();
		MacUSBComm usbComm = new MacUSBComm(usb);
		usbComm.start();
		try {
			Thread.sleep(2000l);
		} catch (Exception e) {
		}
		String upsID = usbComm.findUSBDevices();
		System.out.println("find device:" + upsID);
		byte[] data = usbComm.sendCommand("7D100000", "QS\r");
		String result = data == null ? null : new String(data);
		System.out.println("return:" + result);
	}

	static {
		// Runs once at class load, so the library is loaded before any native method can be
		// called.
		System.loadLibrary("MacOSXUSB");
	}

	public MacUSB() {
		System.out.println("usb server init");
	}

	public native void init();

	public native byte[] sendCommand(String upsId, String pcmd);

	public native String findUPSDevices();

	public native void shutdownOS();

	public void suspendOS() {
		this.suspend();
	}

	public void beep(int times){
		// A times value of zero or less produces no beep.
		for (int i = 0; i < times; i++)
			java.awt.Toolkit.getDefaultToolkit().beep();
		System.out.flush();
	}
	
	public native void suspend();

	public native boolean setUseCRC(int flag);
}
