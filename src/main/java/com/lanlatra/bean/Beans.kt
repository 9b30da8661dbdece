package com.lanlatra.bean

// Answers of the moments and banner requests; nothing in the app reads their fields yet.
class MomentsListBean
class DefaultBannerData
