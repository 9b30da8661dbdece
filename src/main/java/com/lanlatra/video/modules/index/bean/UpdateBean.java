/*
 * An app update offer read by HomeFragment: the version name is compared with the app's, the
 * content becomes the tips, url is downloaded, and force hides closing.
 */
package com.lanlatra.video.modules.index.bean;

public class UpdateBean {
    private String versionName;
    private String content;
    private String url;
    private boolean force;

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }
}
