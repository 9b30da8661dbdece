package com.lanlatra.repository.config;

/** An ad network ("qq", "toutiao", "kuaishou") and its share of the slot's impressions. */
public class AdPlatform {
    private final String name;
    /**
     * A share relative to the other platforms' weights: 3 against 1 gives three quarters.
     */
    private final int weight;

    public AdPlatform(String name, int weight) {
        this.name = name;
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public int getWeight() {
        return weight;
    }
}
