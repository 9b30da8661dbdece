package com.lanlatra.video.modules.square.bean

// Answers of the square comment requests (RecommendApi); nothing in the app reads their fields.
class SquareRecommendComment
/**
 * These classes have no fields; they only keep each answer's type distinct.
 */
class SquareRecommendCommentReply
