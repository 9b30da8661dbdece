package com.lanlatra.video.modules.search.bean

// Answers of the search requests (SearchApi); nothing in the app reads their fields.
class SearchBean
/**
 * These classes have no fields; they only keep each answer's type distinct.
 */
class NewVideoBean
class Count
