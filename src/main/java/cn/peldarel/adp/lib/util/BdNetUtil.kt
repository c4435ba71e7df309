package cn.peldarel.adp.lib.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager

import cn.peldarel.adp.base.BdBaseApplication

/**
 * The current network as the app reports it, read from the system's connectivity state of the
 * application context at each call (no caching, so a change is seen at once).
 */
object BdNetUtil {

    /** Connection kind: none, Wi-Fi, mobile data, or mobile data through a carrier proxy (WAP). */
    enum class NetTpyeEnmu {
        UNAVAIL, WIFI, NET, WAP
    }

    /** Connection kind with the mobile generation; label() is what requests send as netType. */
    enum class NetworkStateInfo(private val label: String) {
        UNAVAIL("UNAVAIL"), WIFI("WIFI"), TwoG("2G"), ThreeG("3G"), FourG("4G");

        fun label(): String = label
    }

    @JvmStatic
    fun getNetType(): NetTpyeEnmu {
        val info = activeNetwork() ?: return NetTpyeEnmu.UNAVAIL
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET -> NetTpyeEnmu.WIFI
            else -> if (hasCarrierProxy()) NetTpyeEnmu.WAP else NetTpyeEnmu.NET
        }
    }

    @JvmStatic
    val statusInfo: NetworkStateInfo
        get() {
            val info = activeNetwork() ?: return NetworkStateInfo.UNAVAIL
            return when (info.type) {
                ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET -> NetworkStateInfo.WIFI
                else -> mobileGeneration(info.subtype)
            }
        }

    /** "WIFI", "4G", "3G", "2G" or "UNAVAIL". */
    @JvmStatic
    fun getStatusInfoString(): String = statusInfo.label()

    /** The state handed to the native network library: 0 no connection, 1 Wi-Fi, 2 mobile. */
    @JvmStatic
    fun getConnectStatus(): Int = when (getNetType()) {
        NetTpyeEnmu.UNAVAIL -> 0
        NetTpyeEnmu.WIFI -> 1
        else -> 2
    }

    private fun activeNetwork(): NetworkInfo? {
        return try {
            val cm = BdBaseApplication.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val info = cm?.activeNetworkInfo
            if (info != null && info.isConnected) info else null
        } catch (e: Exception) {
            BdLog.e("BdNetUtil", "activeNetwork", "error = " + e.message)
            null
        }
    }

    private fun hasCarrierProxy(): Boolean {
        val host = System.getProperty("http.proxyHost")
        return host != null && host.isNotEmpty()
    }

    /** Unknown mobile kinds count as 3G, the middle ground for upload sizes and timeouts. */
    private fun mobileGeneration(subtype: Int): NetworkStateInfo = when (subtype) {
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
        TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
        TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> NetworkStateInfo.TwoG
        TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN,
        TelephonyManager.NETWORK_TYPE_NR -> NetworkStateInfo.FourG
        else -> NetworkStateInfo.ThreeG
    }
}
