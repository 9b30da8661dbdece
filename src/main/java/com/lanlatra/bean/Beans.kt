package com.lanlatra.bean

// Answer of the moments request; nothing in the app reads its fields.
class MomentsListBean
