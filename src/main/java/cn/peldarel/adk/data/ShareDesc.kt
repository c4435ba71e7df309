/*
 * Holds nullable share texts per channel; ShareSyncData uses common for weixin, QQ and Qzone.
 */
package cn.peldarel.adk.data

import java.io.Serializable

data class ShareDesc (var weibo: String? = null,
                      var moments: String? = null,
                      var common: String? = null,
                      var bbid: String? = null) : Serializable
