/*
 * Holds one discovered Bluetooth device as a serializable value: address, display name, bound
 * flag, a code string and a signal strength kept as text, each behind a plain getter and setter.
 */
package com.pritetec.myapplication;

import java.io.Serializable;

public class BleDevice  implements Serializable {

//    查找到的蓝牙设备
    private String deviceAddress;
//    设备名称
    private String deviceName;
//      是否绑定
    private boolean isBind;
    private String code;
    private String RSSI;



    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRSSI(String RSSI) {
        this.RSSI = RSSI;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public String getCode() {
        return code;
    }

    public String getRSSI() {
        return RSSI;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // RSSI is left out of this text. DeviceAdapter.addDevices keeps a device only if this
        // string contains "BT16", so a match in the address, name or code counts; a null field
        // prints as "null".
        return "BleDevice{" +
                "deviceAddress='" + deviceAddress + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", isBind=" + isBind +
                ", code='" + code + '\'' +
                '}';
    }



}
