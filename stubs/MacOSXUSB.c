/* Stand-in for the native library MacOSXUSB, the macOS USB driver of the UPS with the OS's
 * shut-down and suspend. It simulates UPS devices whose ids come from MACUSB_DEVICES
 * (comma-separated, 7D100000 when unset) and never shuts down or suspends this machine. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char devices[256];
static int beeper = 1;

JNIEXPORT void JNICALL Java_usb_MacUSB_init(JNIEnv *env, jobject self) {
	const char *ids = getenv("MACUSB_DEVICES");
	snprintf(devices, sizeof devices, "%s", ids ? ids : "7D100000");
}

JNIEXPORT jstring JNICALL Java_usb_MacUSB_findUPSDevices(JNIEnv *env, jobject self) {
	return (*env)->NewStringUTF(env, devices);
}

JNIEXPORT jbyteArray JNICALL Java_usb_MacUSB_sendCommand(JNIEnv *env, jobject self, jstring upsId, jstring pcmd) {
	const char *id = (*env)->GetStringUTFChars(env, upsId, 0), *cmd = (*env)->GetStringUTFChars(env, pcmd, 0);
	char list[260], key[260], reply[260] = "";
	jbyteArray ret = NULL;
	snprintf(list, sizeof list, ",%s,", devices);
	snprintf(key, sizeof key, ",%s,", id);
	if (strstr(list, key)) {
		if (!strcmp(cmd, "Q\r"))
			beeper = !beeper;
		else if (!strcmp(cmd, "QS\r"))
			snprintf(reply, sizeof reply, "(230.0 230.0 230.0 010 50.0 13.6 25.0 0000100%d\r", beeper);
		else
			snprintf(reply, sizeof reply, "%s", cmd);
		ret = (*env)->NewByteArray(env, strlen(reply));
		(*env)->SetByteArrayRegion(env, ret, 0, strlen(reply), (jbyte *) reply);
	}
	(*env)->ReleaseStringUTFChars(env, upsId, id);
	(*env)->ReleaseStringUTFChars(env, pcmd, cmd);
	return ret;
}

JNIEXPORT void JNICALL Java_usb_MacUSB_shutdownOS(JNIEnv *env, jobject self) {
	puts("shutdownOS");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_usb_MacUSB_suspend(JNIEnv *env, jobject self) {
	puts("suspend");
	fflush(stdout);
}
