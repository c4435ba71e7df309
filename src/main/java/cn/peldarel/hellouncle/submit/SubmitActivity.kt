/*
 * Screen for composing and posting a whisper made of text, picked images and an optional place.
 * initView wires the title bar, image picker, text watcher and location views, and starts a
 * location request that fills poiList, which showPoi later reads. The right title button runs
 * startUpload, which uploads the picked images and passes the successful results to submit. submit
 * either posts at once or renders the text over a background bitmap in createTextImage, uploads
 * that image and posts with its key. mBinding is assigned in onCreate before initView runs, and
 * every later step reads it.
 */
package cn.peldarel.hellouncle.submit

import android.annotation.SuppressLint
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.core.helper.BBBitmapHelper
import cn.peldarel.adk.core.widget.StrokeTextView
import cn.peldarel.adk.data.PhotoWallItemData
import cn.peldarel.adk.data.UpPicData
import cn.peldarel.adk.data.WhisperSubmitReponse
import cn.peldarel.adk.utils.UploadUtil
import cn.peldarel.adk.widget.ImageGridWidget
import cn.peldarel.adp.lib.lbs.BdLocationMananger
import cn.peldarel.adp.lib.util.BdBitmapHelper
import cn.peldarel.adp.lib.util.BdLog
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.downloadManager.FontDownloadManager
import cn.peldarel.devlib.callback.BBResult
import cn.peldarel.devlib.log.BBLog
import cn.peldarel.devlib.newnetwork.RetrofitClient
import cn.peldarel.hellouncle.R
import cn.peldarel.hellouncle.databinding.ActivitySubmitBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.location.Poi
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
@Route(path = "/main/submitwhisper")
class SubmitActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_submit, null, false)
        setContentView(mBinding.root)
        initView()
    }

    lateinit var mBinding: ActivitySubmitBinding
    /**
     * Retrofit proxy created when the activity is constructed; both posting branches in submit
     * share it.
     */
    val service = RetrofitClient.retrofit.create(SubmitService::class.java)
    /**
     * Starts empty and is replaced only by a successful location callback, so showPoi can tell
     * whether a place is already cached.
     */
    var poiList: List<Poi> = arrayListOf()
    override fun onResume() {
        super.onResume()
        // Redraws the picker grid each time the screen comes back to the foreground.
        mBinding.imagePicker.mAdapter.notifyDataSetChanged()
    }

    /**
     * The post button is enabled when there is text or at least one image, so empty text plus one
     * image gives enabled, and empty text with no images gives disabled.
     */
    private fun updateRightTextEnable(){
        if (TextUtils.isEmpty(mBinding.contentText.text.toString()) && mBinding.imagePicker.mData.isEmpty()){
            mBinding.titleBar.setRightTextEnable(false)
        }else{
            mBinding.titleBar.setRightTextEnable(true)
        }
    }

    fun initView() {
        RxView.clicks(mBinding.titleBar.rightView).subscribe { startUpload() }
        mBinding.imagePicker.setCallback(object :ImageGridWidget.ImageCallback{
            override fun onImageDelete(data: PhotoWallItemData, position: Int) {
                updateRightTextEnable()
            }

            override fun onImageAdd(data: PhotoWallItemData?, position: Int) {
                updateRightTextEnable()
            }
        })
        RxView.clicks(mBinding.titleBar.leftView).subscribe {
            finish()
        }

        RxTextView.afterTextChangeEvents(mBinding.contentText).subscribe {
            updateRightTextEnable()
        }
        // Prefetches nearby places. A null location or a nonzero errCode leaves poiList unchanged.
        BdLocationMananger.sharedInstance().requestLocation(true) { errCode, errorMsg, location ->
            location?.let {
                if (errCode !=0 )
                return@requestLocation
                poiList = location.poiList
            }
        }

        // Tapping the location view picks the first place, and the picker icon clears it. The
        // cleared state later becomes noLocation = 1 in submit.
        RxView.clicks(mBinding.locationView).subscribe { showPoi() }
        RxView.clicks(mBinding.pickerIcon).subscribe{
            mBinding.location = null
        }
    }

    /**
     * Uses the cached places if there are any. Otherwise it asks again and sets the location only
     * when the new list is non-empty, so a failed request leaves the location empty.
     */
    private fun showPoi(){
        if (poiList.size>0){
            mBinding.location = poiList[0]
        }else{
            BdLocationMananger.sharedInstance().requestLocation(true) { errCode, errorMsg, location ->
                location?.let {
                    if (errCode !=0 ){
                        return@requestLocation
                    }else{
                        poiList = location.poiList
                        if (poiList.isNotEmpty()) {
                            mBinding.location = poiList[0]
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one upload Observable per picked image. The progress indicator shown here is hidden
     * on every finishing path of the upload and posting chain.
     */
    private fun startUpload() {
        var urlList = arrayListOf<Observable<UpPicData>>()
        val images = mBinding.imagePicker.mData
        for (tmp in images) {
            urlList.add(UploadUtil.uploadPicFile(tmp.photoUrl, 1))
        }
        showLoading()
        var resultRef = arrayListOf<UpPicData>()
        if (urlList.size>0){
            // merge subscribes to all uploads at once and emits results in the order they finish,
            // so resultRef may not follow picker order. An item with hasError is dropped and the
            // post goes on with fewer images. An onError stops the chain after hiding progress,
            // and submit is not called.
            Observable.merge(urlList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object:Observer<UpPicData>{
                override fun onError(e: Throwable) {
                    hideProgress()
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: UpPicData) {
                    BBLog.info("Observer", "onNext")
                    if (t.hasError) {
                        BdLog.error("error","error")
                        return
                    }
                    resultRef.add(t)
                    BBLog.info("Observer", "onNext url" + t.picUrl)
                }

                override fun onComplete() {
                    BBLog.info("Observer", "onComplete")
                    submit(resultRef)
                }
            })
        }else{
            // With no images there is nothing to wait for, so the post goes ahead with an empty
            // list.
            submit(resultRef)
        }
    }

    /**
     * Joins the uploaded picKeys with commas; keys "a" and "b" give "a,b", and an empty list
     * leaves result as "".
     */
    fun submit(data:List<UpPicData>){
        val content = mBinding.contentText.text.toString()
        val urlList = arrayListOf<String>()
        var result = ""
        if (data.size > 0){
            for (i in data.indices){
                urlList.add(data[i].picKey)
            }
            result = urlList.joinToString(",")
        }
        // When StringHelper does not report the content as non-empty, the whisper is posted
        // directly with an empty third argument and no rendered image.
        if (!StringHelper.isNotEmpty(content)) {
            // The flag is inverted: 1 means no place was chosen, 0 means one was.
            val isLocation = if (mBinding.location == null) 1 else 0
            service.huSwhisper(content,result,"", BBAccountMananger.sharedInstance().userProfile.userBase.nickName, noLocation = isLocation).compose(bindToLifecycle<WhisperSubmitReponse>()).subscribe({
                hideProgress()
                if (it.hasError) {
                    BdUtilHelper.showToast(this@SubmitActivity, it.error.usermsg)
                } else {
                    BdUtilHelper.showToast(this@SubmitActivity, getString(R.string.whisper_submit_done))
                    // Returns the created whisper to the caller through finishWithResult.
                    finishWithResult( BBResult(-1, it.whisper))
                }
            }, { hideProgress() })
            return
        }
        // Background for the rendered text: the first uploaded image (the first to finish), or the
        // user's portrait when no images were uploaded.
        var picUrl = ""
        if (data.size > 0){
            picUrl = data[0].picUrl
        }else{
            picUrl = BBAccountMananger.sharedInstance().userProfile.userBase.portraitUrl
        }
        // Glide loads the background off the main thread, and the rest of the flow continues in
        // its callbacks. A failed load hides progress and nothing is posted.
        Glide.with(this).load(picUrl).asBitmap().into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
               resource?.let {
                   val bitmap = createTextImage(resource)
                   val imgByte = BdBitmapHelper.bitmapToBytes(bitmap,85)
                   // The rendered bitmap is converted to bytes and uploaded. A failed upload hides
                   // progress without posting.
                   UploadUtil.uploadPicBytes(imgByte,1).subscribe({
                       if (!it.hasError) {
                           val picKey = it.picKey
                           val isLocation = if (mBinding.location == null) 1 else 0
                           // Same request as the direct branch, but with the rendered image's key
                           // as the third argument.
                           service.huSwhisper(content,result, picKey, BBAccountMananger.sharedInstance().userProfile.userBase.nickName, noLocation = isLocation).compose(bindToLifecycle<WhisperSubmitReponse>()).subscribe({
                               hideProgress()
                               if (it.hasError) {
                                   BdUtilHelper.showToast(this@SubmitActivity, it.error.usermsg)
                               } else {
                                   BdUtilHelper.showToast(this@SubmitActivity, getString(R.string.whisper_submit_done))
                                   finishWithResult( BBResult(-1, it.whisper))
                               }
                           }, { hideProgress() })
                       } else {
                           hideProgress()
                       }
                   }, { hideProgress() })
               }
            }

            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                super.onLoadFailed(e, errorDrawable)
                hideProgress()
            }
        });
    }

    /**
     * Draws the content onto an off-screen StrokeTextView whose width and height are both set to
     * the screen width. The source bitmap, scaled to a square, is its background, and the view's
     * drawing cache is copied into a new bitmap.
     */
    private fun createTextImage(bitmap: Bitmap):Bitmap {
        val text = mBinding.contentText.text.toString()
        var width = BdUtilHelper.getScreenWidth(this)
        val tv = StrokeTextView(mBinding.contentText.context)
        tv.setHeight(width)
        tv.setWidth(width)
        tv.text = text
        val brightness = BBBitmapHelper.getBrightness(bitmap);
        if (brightness < 178) {//根据背景亮度选择配色
            tv.setColors(Color.BLACK, Color.WHITE);
        } else if (brightness >= 178) {
            tv.setColors(Color.WHITE, Color.BLACK);
        }
        var gap = resources.getDimensionPixelOffset(R.dimen.default_gap_20)
        tv.setPadding(gap, gap, gap, gap)
        // Scales to a square on the longer side; an 800x600 source becomes 800x800.
        val target = Math.max(bitmap.width, bitmap.height)
        val textBitmap = BBBitmapHelper.scaleBitmap(bitmap, target, target)
        tv.background = BitmapDrawable(resources, textBitmap)
        val padding = resources.getDimensionPixelSize(R.dimen.default_gap_20)
        // Text size shrinks the screen width by 50 and removes padding on both sides before
        // dividing by 11. For example, width 1080 and padding 40 give (1030 - 80) / 11 = 86 px
        // with integer division.
        width -= 50
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((width - padding * 2) / 11).toFloat());
        // If no typeface is available, the view keeps its default font.
        val font = FontDownloadManager.sharedInstance().getTypeface()
        font?.let {
            tv.setTypeface(it)
        }

        tv.lineCount

        // Centers the text in the square view.
        tv.gravity=Gravity.CENTER

        tv.isDrawingCacheEnabled = true
        // The view is never attached to a window, so it must be measured and laid out here.
        // Without this it would have no size for the drawing cache to capture.
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());

        val cache = tv.getDrawingCache();
        // Takes the bitmap from the cache before destroyDrawingCache releases the cache.
        val bitmap = Bitmap.createBitmap(cache);
        tv.destroyDrawingCache();
        return bitmap;
    }

}
