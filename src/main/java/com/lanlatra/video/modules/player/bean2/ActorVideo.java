/*
 * One video in an actor's list: id and name plus cover, cast, score, year, area, type name and
 * remarks. Score and year are held as strings, not numbers. Every field has a getter only.
 */
package com.lanlatra.video.modules.player.bean2;

public class ActorVideo {
    private int id;
    private String name;
    private String cover;
    private String actor;
    private String score;
    private String year;
    private String area;
    private String typeName;
    private String remarks;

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

    public String getYear() {
        return year;
    }

    public String getArea() {
        return area;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getRemarks() {
        return remarks;
    }
}
