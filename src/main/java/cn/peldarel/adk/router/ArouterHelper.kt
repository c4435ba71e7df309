package cn.peldarel.adk.router

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.Consts

/**
 * Starts ARouter. ARouter looks for the route tables that arouter-compiler generates by scanning
 * the app's dex files, which a JVM host has none of; so the tables, named here by the module
 * names of the build ("app") and of arouter-api, are handed to it through the route-map cache
 * that it reads instead of scanning.
 */
object ArouterHelper {

    private val MODULES = arrayOf("app", "arouterapi")
    private val TABLES = arrayOf("Root", "Providers", "Interceptors")

    fun init(application: Application) {
        seedRouteCache(application)
        ARouter.init(application)
    }

    private fun seedRouteCache(context: Context) {
        val tables = HashSet<String>()
        for (module in MODULES) {
            for (table in TABLES) {
                val name = Consts.ROUTE_ROOT_PAKCAGE + Consts.DOT + "ARouter$$" + table + "$$" + module
                try {
                    Class.forName(name, false, javaClass.classLoader)
                    tables.add(name)
                } catch (e: ClassNotFoundException) {
                    // this module has no table of that kind
                }
            }
        }
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        context.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, tables)
                .putString(Consts.LAST_VERSION_NAME, info.versionName)
                .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                .apply()
    }
}
