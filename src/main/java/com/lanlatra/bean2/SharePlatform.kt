package com.lanlatra.bean2

/** A platform of the share panel: the view id that stands for it, its name and icon. */
class SharePlatform(val id: Int, val name: String, val icon: Int)
