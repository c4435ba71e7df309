// Stand-in for the share-login library's configuration: the platform app ids, of which the app
// reads the WeChat one (none is configured here).
package cn.peldarel.adk.sharelogin.shareutil

class ShareConfig private constructor() {
    var wechatAppId: String? = null

    companion object {
        private val instance = ShareConfig()

        fun getInstance(): ShareConfig = instance
    }
}
