// Stand-in for the QS printer helper (com.qs.helper.printer.Device): a found Bluetooth printer.
package com.qs.helper.printer;

public class Device {
    public String deviceName;
    public String deviceAddress;

    public Device(String deviceName, String deviceAddress) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
    }
}
