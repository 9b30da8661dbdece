package com.lanlatra.video.modules.community.bean

// Answers of the community requests (CommunityApi); the author page reads UpmanDetail, nothing
// reads the fields of the others.
class UpmanListResult

/** An uploader (upman) and the videos they uploaded. */
class UpmanDetail(val name: String?, val videos: List<com.lanlatra.bean2.SimpleVideo>?)

/**
 * These have no fields and serve only as answer types.
 */
class UpmanArticle
class UpdateImages
class TopicListBean
class TopicDetailBean
class TopicCommentListBean
class ArticleDetailBean
class ArticleCommentListBean
class ArticleCommentDetailBean
