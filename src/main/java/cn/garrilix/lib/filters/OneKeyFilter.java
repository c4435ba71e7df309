package cn.garrilix.lib.filters;

/**
 * Base of the one-tap photo filters in cn.garrilix.lib.filters.onekey.
 */
public class OneKeyFilter {
}
