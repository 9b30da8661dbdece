/*
 * Lets a stream look up a backup response only when it needs one; reviveCache switches the request
 * to that response under the stored key and returns its file cache, or null when there is none.
 */
package net.norravo.cache;

public abstract class BackupSource {
    private final String key;

    BackupSource(String key) {
        this.key = key;
    }

    boolean hasResponse() {
        return getResponse() != null;
    }

    BackupFileCache reviveCache() {
        ResponsePacket packet = getResponse();
        if (packet == null) {
            return null;
        }
        packet.getRequest().switchToBackup(packet, key);
        return packet.getCache();
    }

    abstract ResponsePacket getResponse();
}
