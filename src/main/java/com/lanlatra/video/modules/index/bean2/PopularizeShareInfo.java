package com.lanlatra.video.modules.index.bean2;

/** What an invite poster and link are made from. */
public class PopularizeShareInfo {
    /**
     * May be null; the share code reads null as an empty code.
     */
    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
