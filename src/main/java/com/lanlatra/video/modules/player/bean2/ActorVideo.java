package com.lanlatra.video.modules.player.bean2;

public class ActorVideo {
    private int id;
    private String name;
    private String cover;
    private String actor;
    private String score;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getActor() {
        return actor;
    }

    public String getScore() {
        return score;
    }
}
