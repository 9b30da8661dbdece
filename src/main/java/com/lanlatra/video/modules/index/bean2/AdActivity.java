/*
 * One ad activity from getAdActivities, with its id, its name and whether it is enabled.
 */
package com.lanlatra.video.modules.index.bean2;

public class AdActivity {
    private int id;
    private String name;
    private boolean enabled;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
