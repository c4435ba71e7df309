package cn.garrilix.lib.filters.onekey;

import cn.garrilix.lib.filters.OneKeyFilter;

/**
 * Base of the one-tap filters that tint a photo in a single colour.
 */
public class SingleColor extends OneKeyFilter {
}
