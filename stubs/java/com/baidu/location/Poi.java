// Small working replacement of the Baidu location SDK's place of interest, which no registry
// serves: a value holding an id, a name (getName()) and a rank.
package com.baidu.location;

import java.io.Serializable;

public class Poi implements Serializable {
    private final String id;
    private final String name;
    private final double rank;

    public Poi(String id, String name, double rank) {
        this.id = id;
        this.name = name;
        this.rank = rank;
    }

    public String getName() {
        return name;
    }
}
