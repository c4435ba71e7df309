/*
 * Bundles an image url with a key and value, all required and mutable.
 */
package cn.peldarel.adk.data

data class ImageInfo(var url: String, var key: String, var value: String)
