/*
 * Declares an empty subclass of OneKeyFilter that only inherits from it.
 */
package cn.garrilix.lib.filters.onekey;

import cn.garrilix.lib.filters.OneKeyFilter;

public class MeiBai extends OneKeyFilter {

}
