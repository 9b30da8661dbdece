/*
 * A compact video record with id, name, picture, score, performer, year, area, type name and
 * remarks, all exposed through getters only.
 */
package com.lanlatra.bean2;

public class SimpleVideo {
    private int id;
    private String name;
    private String pic;
    /**
     * Score and year are kept as strings, so they are shown as given rather than parsed into
     * numbers.
     */
    private String score;
    private String performer;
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

    public String getPic() {
        return pic;
    }

    public String getScore() {
        return score;
    }

    public String getPerformer() {
        return performer;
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
