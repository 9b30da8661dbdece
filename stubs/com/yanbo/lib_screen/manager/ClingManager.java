package com.yanbo.lib_screen.manager;

import com.yanbo.lib_screen.entity.RemoteItem;

/**
 * Stand-in for the DLNA casting library's manager (casting devices are not rebuilt here): nothing
 * is being cast until a remote item is set.
 */
public final class ClingManager {
    private static final ClingManager INSTANCE = new ClingManager();
    private RemoteItem remoteItem;

    public static ClingManager getInstance() {
        return INSTANCE;
    }

    public RemoteItem getRemoteItem() {
        return remoteItem;
    }

    public void setRemoteItem(RemoteItem item) {
        remoteItem = item;
    }
}
