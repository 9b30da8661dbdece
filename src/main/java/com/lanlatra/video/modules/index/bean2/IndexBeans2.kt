package com.lanlatra.video.modules.index.bean2

// Answers of the schedule and invite requests; nothing in the app reads their fields.
class ScheduleVideo
/**
 * Like ScheduleVideo, this declares no fields.
 */
class ScoreAwardBean
/**
 * Also an empty type, for the invite record answer.
 */
class InviteRecordBean
