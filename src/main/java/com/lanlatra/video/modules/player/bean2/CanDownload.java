/*
 * downloadEnable is a boxed Boolean, so it can be null as well as true or false.
 */
package com.lanlatra.video.modules.player.bean2;

public class CanDownload {
    private Boolean downloadEnable;

    public Boolean getDownloadEnable() {
        return downloadEnable;
    }
}
