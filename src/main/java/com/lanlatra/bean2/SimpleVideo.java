package com.lanlatra.bean2;

public class SimpleVideo {
    private int id;
    private String name;
    private String pic;
    private String score;
    private String performer;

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
}
