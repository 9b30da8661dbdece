/*
 * Read the first and second '|'-separated parts of a RemoteItem id as integers, falling back to 0.
 */
package com.lanlatra.video.widget

import com.lanlatra.basic.util.safeGet
import com.yanbo.lib_screen.entity.RemoteItem

fun RemoteItem.parseIdPrefix(): Int =
    this.id.split('|').safeGet(0)?.toIntOrNull() ?: 0

fun RemoteItem.parseIdSuffix(): Int =
    this.id.split("|").safeGet(1)?.toIntOrNull() ?: 0
