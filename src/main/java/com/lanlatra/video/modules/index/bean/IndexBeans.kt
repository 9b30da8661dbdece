package com.lanlatra.video.modules.index.bean

// Answer of the dynamic list request (IndexApi); nothing in the app reads its fields.
class DynamicListBean {
    /**
     * An entry of that list; it declares no fields either.
     */
    class ListBean
}
