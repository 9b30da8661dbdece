/*
 * One entry of the paged home recommendations that getHomeRecommendVideos loads and
 * showHomeRecommend receives: an id, a name and a picture.
 */
package com.lanlatra.video.modules.index.bean2;

public class HomeRecommendSimpleVideo {
    private int id;
    private String name;
    private String pic;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
