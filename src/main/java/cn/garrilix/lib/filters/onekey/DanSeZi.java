/*
 * Declares a SingleColor subclass with no members of its own, so SingleColor's behavior applies
 * unchanged.
 */
package cn.garrilix.lib.filters.onekey;

public class DanSeZi extends SingleColor {

}
