package com.lanlatra.video.modules.index.bean2;

import java.util.List;

public class VideoStoreFilters {
    private List<String> areas;
    private List<String> years;
    private List<String> languages;

    public List<String> getAreas() {
        return areas;
    }

    public List<String> getYears() {
        return years;
    }

    public List<String> getLanguages() {
        return languages;
    }
}
