/*
 * Plain holder pairing a device's display name with its address.
 */
package com.ht.server.print;

public class Device {

    public String deviceName;
    public String deviceAddress;

}
