/*
 * Wraps one mutable content string; unlike its neighbours it is not Serializable.
 */
package cn.peldarel.adk.data

class ItemData (var content: String)
