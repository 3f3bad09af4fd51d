/*
 * Holds Uguid, DeviceId, Channel and OperTp as plain mutable state with pass-through accessors;
 * the string fields start null.
 */
package com.elriza.showchat.Model.HttpModel;

public class UserActiveLogModel
{
    String Uguid;
    String DeviceId;
    String Channel;
    /**
     * OperTp defaults to 0, and setOperTp accepts any int because nothing here limits its range.
     */
    int OperTp;

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String uguid) {
        Uguid = uguid;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public int getOperTp() {
        return OperTp;
    }

    public void setOperTp(int operTp) {
        OperTp = operTp;
    }
}
