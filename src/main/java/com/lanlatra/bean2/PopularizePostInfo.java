package com.lanlatra.bean2;

/** What device registration signs: the device and the invite code it was installed with. */
public class PopularizePostInfo {
    /**
     * Both fields start null and are filled through the setters before the object is signed.
     */
    private String deviceId;
    private String inviteCode;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
