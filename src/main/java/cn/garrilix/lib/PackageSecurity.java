/*
 * Holds a private static list of allowed package names, filled with one entry by an instance
 * initializer.
 */
package cn.garrilix.lib;

import java.util.ArrayList;
import java.util.List;

public class PackageSecurity {

    private final static List<String> allowedPackages = new ArrayList<String>() {

        private static final long serialVersionUID = -8081499747421008718L;

        {
            add("cn.peldarel.baobao");
        }
    };
}
