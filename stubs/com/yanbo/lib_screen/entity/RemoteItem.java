package com.yanbo.lib_screen.entity;

/** Stand-in for the DLNA casting library's cast item (a device, not rebuilt here). */
public class RemoteItem {
    private final String id;

    public RemoteItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
