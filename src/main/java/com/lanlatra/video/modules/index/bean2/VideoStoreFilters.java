/*
 * Answer of getVideoStoreFilters, passed to showVideoStoreFilters; it has no fields.
 */
package com.lanlatra.video.modules.index.bean2;

public class VideoStoreFilters {
}
