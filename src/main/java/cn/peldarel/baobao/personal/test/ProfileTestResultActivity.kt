/*
 * Displays a paper's test result passed in as "data". The report image at downloadReportUrl is
 * loaded into the binding. Once it is ready the share button appears, and the close button too
 * when mode is not 0. The title bar's right view requests storage permissions. If they are
 * granted, it downloads the same image off the main thread and copies it into a timestamped jpg.
 * Sharing opens ShareDialog with shareReportUrl, and every finish returns RESULT_OK with no data.
 */
package cn.peldarel.baobao.personal.test

import android.Manifest
import android.app.Activity
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.data.ShareData
import cn.peldarel.adk.data.ShareItem
import cn.peldarel.adp.lib.util.BdFileHelper
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.FileHelper
import cn.peldarel.baobao.personal.data.PaperResult
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ActivityProfileTestResultBinding
import cn.peldarel.baobao.share.ShareDialog
import cn.peldarel.devlib.callback.BBResult
import cn.peldarel.devlib.image.BBImageLoader
import cn.peldarel.devlib.newnetwork.RetrofitClient
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.jakewharton.rxbinding2.view.RxView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File

@Route(path = "/profile/test_result")
class ProfileTestResultActivity : BaseActivity(){

    lateinit var mBinding: ActivityProfileTestResultBinding

    val rxPermissions = RxPermissions(this)
    private val testService = RetrofitClient.retrofit.create(TestService::class.java)

    /**
     * Injected from the route extra named "data", which differs from the field's own name.
     */
    @Autowired(name = "data")
    @JvmField
    var mData = PaperResult("","")
    @Autowired
    @JvmField
    var mode:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_profile_test_result,null,false)
        setContentView(mBinding.root)
        initData()
    }

    fun initData() {
        mBinding.setPaperResult(mData)
        showLoading()
        // SimpleTarget(600, 600) asks Glide to decode the report as a 600 by 600 pixel bitmap and
        // hand it to onResourceReady.
        BBImageLoader.loadTarget(mData.downloadReportUrl, object : SimpleTarget<Bitmap>(600,600){
            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                mBinding.image.setImageBitmap(resource)
                // The ImageView is re-measured so its size follows the newly set bitmap.
                mBinding.image.requestLayout()
                // Both buttons stay hidden until the report image has loaded, and close is offered
                // only outside mode 0.
                if(mode !=0){
                    mBinding.closeButton.visibility = View.VISIBLE
                }
                mBinding.shareButton.visibility = View.VISIBLE
                hideProgress()
            }

        })
        RxView.clicks(mBinding.titleBar.rightView).subscribe {
            // RxPermissions emits true only when both permissions are granted, so a denial of
            // either skips the download silently.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe { t ->
                        if(t){
                            downloadReport()
                        }
                    }
        }

        RxView.clicks(mBinding.closeButton).subscribe {
            finish()
        }

        RxView.clicks(mBinding.shareButton).subscribe {
            val dialog = ShareDialog(this)
            dialog.show()
            // One item fills all five ShareData slots, so every share target receives the same
            // shareReportUrl.
            val item = ShareItem(2, url = mData.shareReportUrl)
            val data = ShareData(item, item, item, item, item)
            dialog.setShareData(data)
        }
    }

    fun downloadReport(){
        // downloadOnly(...).get() blocks until Glide has the original-size file, which is why the
        // map runs on the io scheduler while the copy and toasts run on the main thread.
        Flowable.just(mData.downloadReportUrl).map(Function<String, File> { t ->
            return@Function Glide.with(this).load(t).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {  t ->
                    val file = BdFileHelper.getFile("test_${System.currentTimeMillis()}.jpg")
                    // The millisecond timestamp gives each save a new file name rather than
                    // overwriting an earlier report.
                    FileHelper.copyFile(t,file)
                    BdUtilHelper.insertToMedia(file)
                    BdUtilHelper.showToast(this, "")
                }, Consumer { BdUtilHelper.showToast(this, it.message) })
    }

    /**
     * Overriding finish sends every close, including the close button, through finishWithResult
     * with RESULT_OK and null data.
     */
    override fun finish() {
        finishWithResult(BBResult(Activity.RESULT_OK,null))
    }
}
