package com.lanlatra.video.modules.user.bean

// Answers of the member requests (UserApi); nothing in the app reads their fields.
class AreaBean
/**
 * These classes have no fields; they only keep each answer's type distinct.
 */
class HelpBean
class LevelBean
