/*
 * Reads the host, media URL and user agent strings from app resources once, on first access.
 * RetrofitClient uses host as its base URL and userAgent as a request header.
 */
package cn.peldarel.devlib.newnetwork

import cn.peldarel.adp.R
import cn.peldarel.adp.base.BdBaseApplication

object NetworkConfig {
    val mediaKey = "media"
    private val urlNameKey = "urlname"

    val host: String
        get() {
            return hostUrl
        }

    private val hostUrl: String
    val mediaUrl: String
    val userAgent: String

    init {
        val resources = BdBaseApplication.getInstance().resources
        hostUrl = resources.getString(R.string.network_host)
        mediaUrl = resources.getString(R.string.network_media)
        userAgent = resources.getString(R.string.network_UA)
    }
}
