/*
 * Holds an invite code and a share short URL, both read-only, plus a free-ad timestamp that,
 * unlike the other two, can be overwritten through its setter.
 */
package com.lanlatra.bean2;

public class PopularizeInfo {
    private String inviteCode;
    private String shareShortUrl;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getShareShortUrl() {
        return shareShortUrl;
    }

    private long freeAdTimestamp;

    public long getFreeAdTimestamp() {
        return freeAdTimestamp;
    }

    public void setFreeAdTimestamp(long freeAdTimestamp) {
        this.freeAdTimestamp = freeAdTimestamp;
    }
}
