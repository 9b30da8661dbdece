/*
 * Answer of MemberApi.getMemberPage, which MePresenterImpl passes to MeView.showMemberPage only
 * when the code is 200.
 */
package com.lanlatra.video.modules.index.bean2;

public class MemberPageBean {
    private int fansCount;
    private int focusCount;
    private int score;

    public int getFansCount() {
        return fansCount;
    }

    public int getFocusCount() {
        return focusCount;
    }

    public int getScore() {
        return score;
    }
}
