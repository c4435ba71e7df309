package cn.peldarel.adk.camera

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import cn.peldarel.adk.R
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.databinding.ActivityImageCameraBinding
import cn.peldarel.adp.lib.util.BdBitmapHelper
import cn.peldarel.devlib.callback.BBResult
import com.alibaba.android.arouter.facade.annotation.Route
import java.io.File

/**
 * A photo for the photo wall (/base/image_camera, BaseRouter.openImageCamera): the app's camera
 * (CameraActivity) takes it and this screen shows it with the square the wall keeps selected;
 * retry takes another, confirm hands back the path of that square's picture. The camera closed
 * before any photo ends this screen with nothing.
 */
@Route(path = "/base/image_camera")
class ImageCameraActivity : BaseActivity() {
    companion object {
        private const val REQUEST_CAMERA = 0x1c4
    }

    lateinit var binding: ActivityImageCameraBinding
    private var photo: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_image_camera)
        binding.retry.setOnClickListener { takePhoto() }
        binding.confirm.setOnClickListener { confirm() }
        takePhoto()
    }

    private fun takePhoto() = CameraActivity.start(this, 1, REQUEST_CAMERA)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAMERA) return
        val taken = data?.data?.path?.takeIf { resultCode == Activity.RESULT_OK }?.let { BitmapFactory.decodeFile(it) }
        if (taken != null) {
            photo = taken
            binding.photoEditor.setImageBitmap(taken)
        } else if (photo == null) {
            finish()
        }
    }

    /** Saves the largest centred square of the photo and hands its path back. */
    private fun confirm() {
        val src = photo ?: return
        val edge = Math.min(src.width, src.height)
        val square = Bitmap.createBitmap(src, (src.width - edge) / 2, (src.height - edge) / 2, edge, edge)
        val file = File(cacheDir, "wall_" + System.currentTimeMillis() + ".jpg")
        file.writeBytes(BdBitmapHelper.bitmapToBytes(square, 85))
        finishWithResult(BBResult(Activity.RESULT_OK, file.absolutePath))
    }
}
