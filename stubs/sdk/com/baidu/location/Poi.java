// Stand-in for the Baidu location SDK's point of interest (the stand-in client finds none).
package com.baidu.location;

public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
