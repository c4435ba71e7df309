package cn.peldarel.baobao.personal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment

import cn.peldarel.adk.R
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.databinding.EditPortraitActivityBinding
import cn.peldarel.adk.utils.UploadUtil
import cn.peldarel.adp.lib.util.BdBitmapHelper
import cn.peldarel.adp.lib.util.BdFileHelper
import cn.peldarel.adp.lib.util.BdUtilHelper

import java.io.Serializable

/**
 * Portrait editor: shows the picture of the intent's Uri with its largest centred square selected.
 * Done cuts that square out, scales it to at most [Option.side] pixels and hands it back: the JPEG
 * bytes under "data", the saved file's Uri as the result's data and its path under "path", and the
 * key of the uploaded picture (s/uppic) under "key". A caller that passes [extraKey] = [extraValue]
 * uploads the picture itself and gets it back without the upload. A picture that can't be read
 * and back end with RESULT_CANCELED; a failed upload keeps the editor open to try again.
 */
class EditPortraitActivity : BaseActivity() {

    /** How the edit ends: the longest side of the square handed back and the upload's picture type. */
    class Option(val side: Int, val picType: Int) : Serializable

    companion object {
        private const val OPTION_KEY = "option"
        val extraKey = "upload"
        val extraValue = false

        val defaultConfig = Option(640, 1)
        val defaultMode = defaultConfig

        fun defaultOption() = defaultConfig

        fun defaultSource() = defaultConfig

        private fun intent(activity: Activity, uri: Uri?, option: Option) =
                Intent(activity, EditPortraitActivity::class.java).setData(uri).putExtra(OPTION_KEY, option)

        fun startForResult(activity: Activity, uri: Uri?, requestCode: Int, option: Option) {
            activity.startActivityForResult(intent(activity, uri, option), requestCode)
        }

        fun startForResult(fragment: Fragment, uri: Uri?, requestCode: Int, option: Option) {
            fragment.startActivityForResult(intent(fragment.activity!!, uri, option), requestCode)
        }

        fun start(fragment: Fragment, uri: Uri, requestCode: Int, option: Option) {
            startForResult(fragment, uri, requestCode, option)
        }
    }

    lateinit var binding: EditPortraitActivityBinding
    private var picture: Bitmap? = null
    private lateinit var option: Option

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.edit_portrait_activity)
        option = intent.getSerializableExtra(OPTION_KEY) as? Option ?: defaultConfig
        picture = readPicture(intent.data)
        if (picture == null) {
            BdUtilHelper.showToast(this, getString(R.string.edit_portrait_unreadable))
            finish()
            return
        }
        binding.photoEditor.setImageBitmap(picture)
        binding.titleBar.setText(R.string.edit_portrait_title)
        binding.titleBar.setRightText(R.string.submit_done)
        binding.titleBar.setBackClickListener { finish() }
        binding.titleBar.setRightClickListener { done() }
    }

    /** The picture, read at most twice the wanted side so a camera photo doesn't fill the memory. */
    private fun readPicture(uri: Uri?): Bitmap? {
        if (uri == null) return null
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            while (Math.min(bounds.outWidth, bounds.outHeight) / (sample * 2) >= option.side * 2) sample *= 2
            val decode = BitmapFactory.Options().apply { inSampleSize = sample }
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, decode) }
        } catch (e: Exception) {
            null
        }
    }

    /** The square the editor selects: the largest centred one, scaled down to the option's side. */
    private fun crop(src: Bitmap): Bitmap {
        val edge = Math.min(src.width, src.height)
        val square = Bitmap.createBitmap(src, (src.width - edge) / 2, (src.height - edge) / 2, edge, edge)
        return if (edge > option.side) Bitmap.createScaledBitmap(square, option.side, option.side, true) else square
    }

    @SuppressLint("CheckResult")
    private fun done() {
        val bytes = BdBitmapHelper.bitmapToBytes(crop(picture!!), 85)
        val name = "portrait_" + System.currentTimeMillis() + ".jpg"
        val result = Intent().putExtra("data", bytes)
        if (BdFileHelper.saveFile(name, bytes)) {
            val file = BdFileHelper.getFile(name)
            result.data = Uri.fromFile(file)
            result.putExtra("path", file.absolutePath)
        }
        if (intent.getBooleanExtra(extraKey, true) == extraValue) {
            setResult(Activity.RESULT_OK, result)
            finish()
            return
        }
        binding.titleBar.setRightTextEnable(false)
        showLoading()
        UploadUtil.uploadPicBytes(bytes, option.picType)
                .subscribe({ data ->
                    hideProgress()
                    if (data.hasError) {
                        BdUtilHelper.showToast(this, data.error.usermsg)
                        binding.titleBar.setRightTextEnable(true)
                        return@subscribe
                    }
                    setResult(Activity.RESULT_OK, result.putExtra("key", data.picKey))
                    finish()
                }, {
                    hideProgress()
                    BdUtilHelper.showToast(this, getString(R.string.edit_portrait_upload_failed))
                    binding.titleBar.setRightTextEnable(true)
                })
    }
}
