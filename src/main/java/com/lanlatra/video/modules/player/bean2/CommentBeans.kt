package com.lanlatra.video.modules.player.bean2

// Answers of the comment requests (CommentApi); nothing in the app reads their fields yet.
class Comment
/**
 * These classes have no fields; they only give each answer its own type.
 */
class CommentReply
class CommentReplyMore
class CommentMemberInfo
class CommentVideoBean
class UserComment
