/*
 * Shows the user's current portrait and lets them replace it with a gallery image or a camera
 * photo; either one passes through EditPortraitActivity before it is accepted. A click starts an
 * activity for result, 12 for the gallery or 3 for the camera once permissions are granted.
 * onActivityResult turns either result into a Uri and opens the editor with request 103, whose
 * returned bytes become portraitBitmap and set portraitChanged. cameraImagePath links the
 * permission callback, which names the photo file, to the camera result branch, which reads it
 * back.
 */
package cn.peldarel.baobao.personal.profile

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.adp.lib.util.BdFileHelper
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.personal.EditPortraitActivity
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ProfilePortraitLayoutBinding
import cn.peldarel.devlib.image.BBImageLoader

import com.jakewharton.rxbinding2.view.RxView
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

class ProfilePortraitFragment : BaseFragment() {
    lateinit var binding: ProfilePortraitLayoutBinding
    /**
     * The setter pushes each new bitmap into the image view, so binding must already be inflated
     * when this is assigned.
     */
    var portraitBitmap: Bitmap? = null
        set(value) {
            field = value
            binding.portraitImage.setImageBitmap(field)
        }

    private var cameraImagePath: String? = null
    /**
     * Set to true only in the 103 result branch and never reset here.
     */
    private var portraitChanged = false

    fun isPortraitChanged() = portraitChanged

    @SuppressLint("CheckResult")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.profile_portrait_layout, container, false)
        RxView.clicks(binding.selectImageButton).subscribe {
            BdUtilHelper.pickImageFromFragment(this@ProfilePortraitFragment, 12)
        }
        RxView.clicks(binding.takePhotoButton).subscribe {
            requestCameraPermissions()
        }

        val data = BBAccountMananger.sharedInstance().userProfile
        if (data != null && StringHelper.isNotEmpty(data.userBase.portraitUrl)) {
            // The loaded bitmap goes straight to the image view, bypassing the portraitBitmap
            // setter, so showing the existing portrait leaves portraitBitmap null and
            // portraitChanged false.
            BBImageLoader.loadBitmap(context, data.userBase.portraitUrl) { binding.portraitImage.setImageBitmap(it) }
        } else {
            binding.portraitImage.setImageResource(R.drawable.tx_my_blank)
        }
        return binding.root
    }

    @SuppressLint("CheckResult")
    private fun requestCameraPermissions() {
        RxPermissions(activity!!).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe {
                    // If either permission is denied, nothing is launched and cameraImagePath
                    // keeps its previous value.
                    if (!it) return@subscribe
                    // Names the photo after the current time in milliseconds, giving a name such
                    // as 123456789.jpg, which the camera result branch reads back.
                    cameraImagePath = """${System.currentTimeMillis()}.jpg"""
                    val intent = BdUtilHelper.createCameraIntent(activity!!, cameraImagePath!!)
                    if (intent != null) {
                        startActivityForResult(intent, 3)
                    }
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Cancelled or failed results leave all state untouched, including any pending
        // cameraImagePath.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // image picked from the gallery
            12 -> {
                val uri = intent!!.data
                startEditPortrait(uri)
            }

            // photo taken with the camera
            3 -> {
                // The camera may return no intent, so a Uri in the result is used first, and
                // otherwise the file saved under cameraImagePath.
                val intent1 = intent ?: Intent()
                var uri : Uri? = null
                if (intent1.data != null) {
                    uri = intent1.data
                } else if (StringHelper.isNotEmpty(cameraImagePath)) {
                    var file: File? = BdFileHelper.getFile(cameraImagePath)
                    if (file != null && file.exists()) {
                        uri = Uri.fromFile(file)
                    }

                    // Cleared whether or not the file was found, so a later camera result cannot
                    // reuse a stale path.
                    cameraImagePath = null
                }
                // If neither source yields a Uri, the result is dropped silently.
                if (uri != null) {
                    startEditPortrait(uri)
                }
            }

            // edited portrait returned by EditPortraitActivity
            103 -> {
                // The editor returns the edited image as a byte array under "data", which is
                // decoded into the bitmap shown in the view.
                val result = intent!!.getByteArrayExtra("data")
                portraitBitmap = BitmapFactory.decodeByteArray(result, 0, result.size)
                portraitChanged = true
            }
        }
    }

    fun startEditPortrait(path: Uri) {
        val intent = Intent(activity, EditPortraitActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        intent.data = path
        intent.putExtra(EditPortraitActivity.extraKey,
                EditPortraitActivity.extraValue)
        // The editor's result comes back to this fragment's onActivityResult under request code
        // 103.
        startActivityForResult(intent, 103)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
