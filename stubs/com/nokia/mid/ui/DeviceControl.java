// Stand-in for the Nokia UI API's DeviceControl (a device's vibrator), which no registry serves.
// It only reports the call, so code written for MIDP-1.0 Nokia phones runs in MicroEmulator.
package com.nokia.mid.ui;

public class DeviceControl {

    public static void startVibra(int freq, long duration) {
        System.out.println("vibra " + freq + "% for " + duration + " ms");
    }
}
