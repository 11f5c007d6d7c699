/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DeviceControl), which no registry
 * serves. The vibrator is a device: nothing vibrates here, so there is nothing to stop.
 */
package com.nokia.mid.ui;

public class DeviceControl {

	/**
	 * Does nothing here; on a Nokia device it stops the vibrator.
	 */
	public static void stopVibra() {
	}
}
