package com.lanlatra.video.modules.community.bean

// Answers of the community requests (CommunityApi); nothing in the app reads their fields.
class UpmanListResult
class UpmanDetail
class UpmanArticle
class UpdateImages
class TopicListBean
class TopicDetailBean
class TopicCommentListBean
class ArticleDetailBean
class ArticleCommentListBean
class ArticleCommentDetailBean
