/*
 * A companion-object toolkit of static Android helpers for display metrics, toasts, the soft
 * keyboard, app-market and channel checks, permissions, clipboard, image pick and capture intents,
 * and EXIF rotation. Display metrics are read once into shared companion fields and reused by the
 * size and dp helpers, so the first call that lacks them fills them in. Toasts go through one
 * shared Toast instance that is styled on first use and only re-texted later. Many helpers reach
 * the package manager and content resolver through BdBaseApplication.getInstance(), so that
 * application instance must exist before they run.
 */
package cn.peldarel.adp.lib.util

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.peldarel.adp.R
import cn.peldarel.adp.base.BdBaseActivity
import cn.peldarel.adp.base.BdBaseApplication

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.regex.Pattern

class BdUtilHelper {
    companion object {
        /**
         * Filled by initDisplayMetrics; stays 0 until the first metrics read.
         */
        var screenWidth: Int = 0
        var screenHeight: Int = 0
        /**
         * Pixels per dp from the display metrics; only dip2px reads it, so it must be set before a
         * conversion gives a non-zero result.
         */
        private var density = 0f
        private const val earthRadius = 6378.137

        /**
         * Guards the lazy metrics read in getScreenWidth, getScreenHeight and dip2px; once true,
         * those calls never read the metrics again.
         */
        var isInitialized = false

        /**
         * The single Toast that showToast reuses, so a new message replaces the text of the one
         * already shown instead of stacking a second toast.
         */
        var toast: Toast? = null

        /**
         * Cached result of loadChannel; stays null when the lookup fails, so the next call tries
         * again.
         */
        private var channel: String? = null

        private val recordAudioPermission = Manifest.permission.RECORD_AUDIO

        /**
         * 判断应用市场中是否有指定的市场应用可打开本应用详情
         */
        @JvmStatic
        val isGooglePlay: Boolean
            get() {
                if ("".compareTo(Build.MANUFACTURER, ignoreCase = true) != 0) {
                    return false
                }

                val intent = Intent()
                val uri: Uri
                intent.action = Intent.ACTION_VIEW
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Builds a market details link for this app's own package so the activity query
                // below lists every installed handler of such links.
                uri = Uri.parse("market://details?id=".plus(BdBaseApplication.getInstance().packageName))
                intent.data = uri
                // 如果安装了替代市场的情况
                val resInfos = BdBaseApplication.getInstance().packageManager.queryIntentActivities(intent, 0)
                for (info in resInfos) {
                    if ("" == info.activityInfo.packageName) {
                        intent.setPackage(info.activityInfo.packageName)
                        return true
                    }
                }
                return false
            }

        /**
         * 加载渠道
         */
        @JvmStatic
        fun loadChannel(): String? {
            // The meta-data lookup runs only while no channel is cached; a missing package is
            // swallowed and leaves the cache null.
            if (channel == null) {
                try {
                    channel = BdBaseApplication.getInstance().packageManager.getApplicationInfo(
                            BdBaseApplication.getInstance().packageName, PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL")
                } catch (e: PackageManager.NameNotFoundException) {
                }
            }
            return channel
        }

        /**
         * 渠道是否为google_play
         */
        @JvmStatic
        val hasMarketApp: Boolean
            get() {
                try {
                    val appInfo = BdBaseApplication.getInstance().packageManager.getApplicationInfo(
                            BdBaseApplication.getInstance().packageName, PackageManager.GET_META_DATA)
                    // Reads the channel meta-data afresh on each access instead of using the
                    // loadChannel cache.
                    var channel = appInfo.metaData.getString("UMENG_CHANNEL")

                    // True only when the channel value equals the fixed literal exactly; any other
                    // value, or a lookup failure, gives false.
                    if ("google_play" == channel) {
                        return true
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                }
                return false
            }

        /**
         * 初始化屏幕尺寸和密度
         */
        @JvmStatic
        fun initDisplayMetrics(context: Context) {
            val dm = context.resources.displayMetrics
            if (context.resources != null) {
                // Copies density and pixel size from the context's display metrics into the shared
                // fields; they are not refreshed later, even if the display metrics change.
                density = dm.density
                screenWidth = dm.widthPixels
                screenHeight = dm.heightPixels
            }
            isInitialized = true
        }

        /**
         * 获得当前窗口的宽度
         */
        @JvmStatic
        fun getScreenWidth(context: Context): Int {
            // Reads the metrics only on the first call, then returns the cached width.
            if (!isInitialized) {
                initDisplayMetrics(context)
            }
            return screenWidth
        }

        /**
         * 获得当前窗口的高度
         */
        @JvmStatic
        fun getScreenHeight(context: Context): Int {
            if (!isInitialized) {
                initDisplayMetrics(context)
            }
            return screenHeight
        }

        /**
         * 根据手机的分辨率从dp转成px
         *
         * @return int
         */
        @JvmStatic
        fun dip2px(context: Context, dpValue: Float): Int {
            if (!isInitialized) {
                initDisplayMetrics(context)
            }
            // Rounds to the nearest pixel by adding 0.5 before truncating: at density 3.0, 16.5 dp
            // gives 49.5 + 0.5 = 50 px; at density 2.0, 10 dp gives 20.5, which truncates to 20
            // px.
            return (dpValue * density + 0.5f).toInt()
        }

        @JvmStatic
        fun showToast(context: Context?, msg: String?) {
            // Empty or null messages and a null context show nothing.
            if (TextUtils.isEmpty(msg) || context == null) {
                return
            }
            // For a BdBaseActivity, the message is passed through an Rx chain that delivers it on
            // the main thread and is composed with the activity's bindToLifecycle transformer;
            // other contexts show the toast directly on the calling thread.
            if (context is BdBaseActivity) {
                Observable.just(msg)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(context.bindToLifecycle<String>())
                        .subscribe(Consumer<String> {
                            // The first toast is created with a custom background, white text,
                            // horizontal padding and a centred position offset by 100 dp; later
                            // calls keep that styling and only reset the duration and text.
                            if (toast == null) {
                                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                                toast!!.view?.setBackgroundResource(R.drawable.custom_toast_bg)

                                val toastMsg = toast!!.view?.findViewById<TextView>(android.R.id.message)
                                toastMsg?.setTextColor(Color.WHITE)
                                val pad = context.resources
                                        .getDimensionPixelOffset(R.dimen.default_gap_30)
                                toastMsg?.setPadding(pad, 0, pad, 0)

                                // dip2px may trigger the lazy metrics read here, using this
                                // context.
                                toast!!.setGravity(Gravity.CENTER, 0, dip2px(context, 100f))
                            } else {
                                toast!!.duration = Toast.LENGTH_SHORT
                                toast!!.setText(msg)
                            }
                            toast!!.show()
                        })
            } else {
                // Same styling and reuse logic as the Rx branch above, run at once on the calling
                // thread.
                if (toast == null) {
                    toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                    toast!!.view?.setBackgroundResource(R.drawable.custom_toast_bg)

                    val toastMsg = toast!!.view?.findViewById<TextView>(android.R.id.message)
                    toastMsg?.setTextColor(Color.WHITE)
                    val pad = context.resources
                            .getDimensionPixelOffset(R.dimen.default_gap_30)
                    toastMsg?.setPadding(pad, 0, pad, 0)

                    toast!!.setGravity(Gravity.CENTER, 0, dip2px(context, 100f))
                } else {
                    toast!!.duration = Toast.LENGTH_SHORT
                    toast!!.setText(msg)
                }
                toast!!.show()
            }
        }

        /**
         * Reports a network as present whenever BdNetUtil's status is not the UNAVAIL instance;
         * the check compares references, not equality.
         */
        val hasNetwork: Boolean
            @JvmStatic
            get() = BdNetUtil.statusInfo !== BdNetUtil.NetworkStateInfo.UNAVAIL

        @JvmStatic
        fun showToastRes(context: Context?, resId: Int) {
            if (context == null) {
                return
            }
            // Resolves the string resource first, so an invalid id throws here before showToast's
            // empty check.
            val errorMsg = context.resources.getString(resId)
            showToast(context, errorMsg)
        }

        @JvmStatic
        fun hideSoftKeyPad(context: Context, editText: View?) {
            try {
                // A view that is null or not attached to a window has no token to hide the
                // keyboard from, so the call returns quietly.
                if (editText == null || editText.windowToken == null) return

                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                // HIDE_NOT_ALWAYS keeps a keyboard open that the user opened explicitly; any error
                // is logged, not thrown.
                imm.hideSoftInputFromWindow(editText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            } catch (throwable: Throwable) {
                BdLog.e("UtilHelper", "hideSoftKeyPad", "error = " + throwable.message)
            }

        }

        @JvmStatic
        fun showSoftKeyPadDelay(context: Context, view: EditText) {
            // The Handler binds to the calling thread's Looper, so this must run on a thread with
            // a Looper; the 50 ms delay lets the view take focus before the keyboard is requested.
            Handler().postDelayed({ showSoftKeyPad(context, view) }, 50)
        }

        @JvmStatic
        fun showSoftKeyPadDelay(context: Context, view: EditText, delay: Int) {
            Handler().postDelayed({ showSoftKeyPad(context, view) }, delay.toLong())
        }

        @JvmStatic
        fun showSoftKeyPad(context: Context, view: EditText) {
            try {
                // The view must be focusable and focused before showSoftInput, or the input method
                // has no target.
                view.isFocusableInTouchMode = true
                view.requestFocus()
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                imm.showSoftInput(view, 0)
            } catch (throwable: Throwable) {
                BdLog.e("UtilHelper", "showSoftKeyPad", "error = " + throwable.message)
            }

        }

        @JvmStatic
        fun isAppInstalled(context: Context, packageName: String?): Boolean {
            // Null or empty names are rejected before the installed-package list is fetched.
            if (packageName == null || packageName.isEmpty()) return false

            val info = context.packageManager.getInstalledPackages(0)
            if (info != null) {
                var s = 0
                val size = info.size
                // Scans every installed package in turn and stops at the first exact name match.
                while (s < size) {
                    if (info[s].packageName == packageName) {
                        return true
                    }
                    s++
                }
            }
            return false
        }

        @JvmStatic
        fun assertMainThread() {
            // Checks the thread only in debug builds; release builds return at once.
            if (BdBaseApplication.isDebug()) {
                // Fails both on a thread without a Looper and on a looper thread other than the
                // main one.
                if (Looper.myLooper() == null || Looper.getMainLooper() != Looper.myLooper()) {
                    val builder = StringBuilder(100)
                    val elements = Thread.currentThread().stackTrace
                    // Starts at index 1 to skip the first stack frame, then joins the rest as
                    // "Class.method<-" so the message reads from innermost caller outward.
                    for (i in 1 until elements.size) {
                        builder.append(elements[i].className).append(".")
                                .append(elements[i].methodName).append("<-")
                    }
                    throw Error("can not be called on none-main thread! trace = $builder")
                }
            }
        }

        @JvmStatic
        fun logStackTrace() {
            val e = Exception("log===")
            e.printStackTrace()
        }

        @JvmStatic
        fun isMarketApp(channel: String?): Boolean {
            // A null channel, or one that is blank after trimming characters up to the space
            // character, gives false.
            if (channel == null || "" == channel.trim { it <= ' ' }) {
                return false
            }
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val uri = Uri.parse("market://details?id=".plus(BdBaseApplication.getInstance().packageName))
            intent.data = uri
            // 如果安装了替代市场的情况
            val resInfos = BdBaseApplication.getInstance().packageManager.queryIntentActivities(intent, 0)
            for (info in resInfos) {
                // The channel is matched against the package names of the activities that handle
                // this app's market details link.
                if (channel == info.activityInfo.packageName) {
                    intent.setPackage(info.activityInfo.packageName)
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun openUrl(context: Context, url: String): Boolean {
            // Any failure, whether from parsing or from a missing handler activity, is printed and
            // reported as false.
            try {
                val uri = Uri.parse(url)
                val it = Intent(Intent.ACTION_VIEW, uri)
                context.startActivity(it)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }

        @JvmStatic
        fun pickImage(activity: Activity, requestCode: Int) {
            try {
                // Only ActivityNotFoundException is swallowed, so with no gallery app nothing
                // happens and no result arrives; other exceptions still propagate.
                val i = Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                activity.startActivityForResult(i, requestCode)
            } catch (ignored: ActivityNotFoundException) {
            }
        }

        @JvmStatic
        fun pickImageFromFragment(fragment: Fragment, requestCode: Int) {
            try {
                val i = Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                fragment.startActivityForResult(i, requestCode)
            } catch (ignored: ActivityNotFoundException) {
            }
        }

        @JvmStatic
        fun createCameraIntent(context: Context, path: String): Intent? {
            val i = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // These extras are hints a camera app may honour or ignore; the output file is the
            // part every camera app that supports EXTRA_OUTPUT uses.
            i.putExtra("camerasensortype", 2) // 调用前置摄像头
            i.putExtra("android.intent.extras.CAMERA_FACING", 1)
            i.putExtra("autofocus", true)
            val headFile = BdFileHelper.getFile(path)
            // Returns null when BdFileHelper yields no file for the path, before any URI is made.
            if (headFile == null) {
                return null
            }
            val headFileUri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                headFileUri = FileProvider.getUriForFile(
                        context, context.applicationContext.packageName + ".fileprovider", headFile)
            } else {
                headFileUri = Uri.fromFile(headFile)
            }
            i.putExtra(MediaStore.EXTRA_OUTPUT, headFileUri)
            return i
        }

        @JvmStatic
        fun insertToMedia(file: File?): Boolean {
            // Returns true as soon as the file is non-null; the insert and scan run later on a new
            // thread, and failures there are only printed, so the result does not report success.
            if (file == null) {
                return false
            }
            Thread(Runnable {
                try {
                    MediaStore.Images.Media.insertImage(BdBaseApplication.getInstance().contentResolver, file.absolutePath, "",
                            file.name)
                    MediaScannerConnection.scanFile(BdBaseApplication.getInstance(), arrayOf(file.absolutePath), null
                    ) { path, uri -> showToast(BdBaseApplication.getInstance(), "") }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }).start()

            return true
        }

        @JvmStatic
        val hasRecordAudioPermission: Boolean
            get() = hasPermission(recordAudioPermission)

        @JvmStatic
        fun hasPermission(permission: String): Boolean {
            // Checks the permission for this app's own package, not for the caller.
            val pkg = BdBaseApplication.getInstance().packageName
            val pm = BdBaseApplication.getInstance().packageManager
            return pm.checkPermission(permission, pkg) == PackageManager.PERMISSION_GRANTED
        }

        @JvmStatic
        fun copyToClipboard(content: String, context: Context) {
            val clip = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Trims characters up to the space character at both ends before replacing the
            // clipboard text.
            clip.text = content.trim { it <= ' ' }
        }

        @JvmStatic
        fun openMarketDetail(context: Context, packageName: String) {
            try {
                // Any failure to open the market link, such as no market app being installed,
                // shows a short toast instead of throwing.
                val uri = Uri.parse("market://details?id=".plus(packageName))
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(context, "您没有安装应用市场", Toast.LENGTH_SHORT).show()
            }

        }

        @JvmStatic
        fun findRegexGroup(input: String, regex: String): String? {
            // Matches case-insensitively and returns capture group 1 of the first match only:
            // input "ID=42" with regex "id=(\\d+)" gives "42". No match gives null, and a regex
            // without a group throws.
            val pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(input)
            return if (matcher.find()) {
                matcher.group(1)
            } else null
        }

        @JvmStatic
        fun getExifRotation(imageUri: Uri?): Int {
            if (imageUri == null) return 0
            var rotation = 0
            try {
                // Turns the URI into a file path first, because ExifInterface is built here from a
                // path.
                val imagePath = getRealPathFromUri(imageUri)
                // Returns 0 when the resolved path fails StringHelper.checkString.
                if (!StringHelper.checkString(imagePath)) {
                    return rotation
                }

                val exif = ExifInterface(imagePath)
                val orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                // Orientations other than the three rotations, such as mirrored ones, leave
                // rotation at 0.
                when (orientation) {
                    ExifInterface.ORIENTATION_NORMAL -> rotation = 0
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotation = 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotation = 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotation = 270
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            return rotation
        }

        @JvmStatic
        fun getRealPathFromUri(contentUri: Uri?): String? {
            if (contentUri == null) {
                return null
            }
            return try {
                // Asks the content resolver for the file-path column of the first row.
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = BdBaseApplication.getInstance().contentResolver.query(contentUri, proj, null, null, null)
                        ?: throw NullPointerException()
                val column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.moveToFirst()
                val result = cursor.getString(column_index)
                cursor.close()
                result
            } catch (e: Exception) {
                contentUri.path
            }

        }

        @JvmStatic
        fun rotateBitmap(rotate: Int, bitmap: Bitmap): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(rotate.toFloat())
            println("" + rotate)
            // Builds a new bitmap from the whole source through the rotation matrix with filtering
            // on; for 90 or 270 degrees the result's width and height are swapped relative to the
            // source.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
    }

}
