/*
 * IndexHomeData comes from getIndexHomeData and is passed to showIndexHomeData, which hands it on
 * to showHomeData. Both lists are stored and returned as given. A list that is never set stays
 * null, as Java leaves object fields.
 */
package com.lanlatra.video.modules.index.bean2;

import com.lanlatra.bean.DefaultBannerData;
import java.util.List;

/** One channel's home page: its banners and its columns of videos. */
public class IndexHomeData {
    private List<IndexHomeVideoColumn> columnList;
    private List<DefaultBannerData> bannerList;

    public List<IndexHomeVideoColumn> getColumnList() {
        return columnList;
    }

    public void setColumnList(List<IndexHomeVideoColumn> columnList) {
        this.columnList = columnList;
    }

    public List<DefaultBannerData> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<DefaultBannerData> bannerList) {
        this.bannerList = bannerList;
    }
}
