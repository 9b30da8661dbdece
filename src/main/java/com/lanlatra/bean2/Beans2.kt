package com.lanlatra.bean2

// Answers of the special-topic and follow requests; nothing in the app reads their fields.
class VideoSpecialColl
/**
 * Has no members, so it carries nothing beyond its type.
 */
class FocusFansStatusBean
