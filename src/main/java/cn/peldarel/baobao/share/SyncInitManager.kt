package cn.peldarel.baobao.share

import cn.peldarel.adk.data.ShareBbid
import cn.peldarel.adk.data.ShareData
import cn.peldarel.adk.data.ShareSyncData

/**
 * The share texts the last sync brought (SyncService sets them): what the invite and reward
 * share dialogs offer.
 */
object SyncInitManager {

    /** The same object, under the name SyncService uses. */
    @JvmField
    val instance: SyncInitManager = this

    /** The app's share page with its per-channel texts. */
    var shareSync: ShareSyncData? = null

    /** The user's own share, per channel, carrying the user's bbid. */
    var shareBbid: ShareBbid? = null

    /**
     * The user's own share where the sync brought one, else the app's share page, else empty
     * items for every channel.
     */
    fun getShareData(): ShareData {
        shareBbid?.let { return it.toShareData() }
        // a share page decoded from JSON without its texts has no shareDesc, whatever its type says
        @Suppress("SENSELESS_COMPARISON")
        shareSync?.let { if (it.shareDesc != null) return it.toShareData() }
        return ShareData()
    }
}
