package cn.peldarel.hellouncle.nearby

import android.app.AlertDialog
import android.os.Bundle
import cn.peldarel.adk.core.helper.SharedPreferenceHelper
import cn.peldarel.adk.data.NearbyData
import cn.peldarel.hellouncle.R
import io.reactivex.Observable

/**
 * The "nearby" page of the nearby tab: people around the user (GET /hu/nearby), online or not as
 * newInstance's flag says, narrowed by the sex the filter (the tab's filter button) keeps.
 */
class LbsNearbyFragment : OnlineNearbyFragment() {

    override fun request(): Observable<NearbyData> =
            service.huNearby(online = arguments?.getInt(onlineKey) ?: 0, sex = SharedPreferenceHelper.getInt(sexKey, 0))

    /** Offers all / women / men (sex 0, 2, 1); a pick is kept and the list reloads with it. */
    fun showFilter() {
        val current = sexes.indexOf(SharedPreferenceHelper.getInt(sexKey, 0))
        AlertDialog.Builder(activity)
                .setSingleChoiceItems(R.array.nearby_filter_sex, current) { dialog, which ->
                    SharedPreferenceHelper.putInt(sexKey, sexes[which])
                    dialog.dismiss()
                    load()
                }
                .show()
    }

    companion object {
        private const val onlineKey = "online"
        private const val sexKey = "nearby_filter_sex"
        private val sexes = intArrayOf(0, 2, 1)

        @JvmStatic
        fun newInstance(online: Int): LbsNearbyFragment {
            val fragment = LbsNearbyFragment()
            fragment.arguments = Bundle().apply { putInt(onlineKey, online) }
            return fragment
        }
    }
}
