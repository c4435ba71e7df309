/*
 * Base activity that adds a launch payload, a touch-blocking progress spinner, analytics and
 * result routing on top of BdBaseActivity. onCreate reads the payload from saved state if there is
 * any, otherwise from the launching intent, and onSaveInstanceState writes it back. A child
 * activity returns a BBResult as JSON through finishWithResult. onActivityResult hands the
 * returned intent to the ResultObservable registered under the request code, and passes request
 * codes 3000 to 3999 to ImageSelectHelper. Key handlers catch IllegalStateException, and a failing
 * back key then finishes the activity.
 */
package cn.peldarel.adk.base

import android.view.ViewGroup
import android.view.Gravity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import cn.peldarel.adk.R
import cn.peldarel.adk.base.mananger.ActivityStateManager
import cn.peldarel.adk.core.connection.BBMessageCenterManager
import cn.peldarel.adp.CompatibleUtil
import cn.peldarel.adp.base.BdBaseActivity
import cn.peldarel.adp.framework.message.Message
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.devlib.callback.BBResult
import cn.peldarel.devlib.others.ImageSelectHelper

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent

import java.io.Serializable

open class BaseActivity : BdBaseActivity() {
    companion object {
        @JvmField
        val dataExtraKey = "data"
        private var resultDataIdKey = "result_data_id"
        /**
         * Looked up once through ARouter when the companion is initialized. finishWithResult uses
         * it to write result JSON and ResultObservable uses it to read that JSON back.
         */
        private val serializationService =
                ARouter.getInstance().navigation(SerializationService::class.java)

        fun getSerializationService(): SerializationService {
            return serializationService
        }

        fun getResultDataIdKey(): String {
            return resultDataIdKey
        }
    }

    private var progressBar: ProgressBar? = null
    private var data: Serializable? = null
    private var destroyed = false
    /**
     * Pending result listeners keyed by request code. Each ResultObservable adds itself under its
     * uniqueId, and an entry leaves when its result is delivered or when onDestroy runs.
     */
    val resultObservables = HashMap<Int, ResultObservable<*>>()
    @JvmField
    var className: String = javaClass.simpleName

    protected fun getData(): Serializable? {
        return data
    }

    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        CompatibleUtil.setupActivity(this)
        data = if (savedInstanceState != null) {
            savedInstanceState.getSerializable(dataExtraKey)
        } else {
            intent.getSerializableExtra(dataExtraKey)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same key that onCreate reads, so the payload survives recreation of the
        // activity.
        outState.putSerializable(dataExtraKey, data)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return try {
            super.onKeyDown(keyCode, event)
        } catch (e: IllegalStateException) {
            // A failing back key still closes the activity
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish()
                true
            } else {
                false
            }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return try {
            // Unlike onKeyDown, a caught failure here reports every key as handled, but only the
            // back key finishes the activity.
            super.onKeyUp(keyCode, event)
        } catch (e: IllegalStateException) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish()
            }
            true
        }
    }

    open override fun onDestroy() {
        super.onDestroy()
        this.destroyed = true
        // Drops pending ResultObservables, so their observers get no result once the activity is
        // gone.
        resultObservables.clear()
    }

    fun showLoading() {
        showProgress(0, 0)
    }

    open override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Touches are swallowed while the progress bar is shown
        if (progressBar != null && progressBar!!.isShown) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun isDestroyed(): Boolean {
        // The platform isDestroyed exists from API 17; older versions fall back to the flag set in
        // onDestroy.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.isDestroyed()
        } else {
            this.destroyed
        }
    }

    fun showProgress(leftDp: Int, topDp: Int) {
        if (progressBar == null) {
            progressBar = ProgressBar(this)
            progressBar!!.indeterminateDrawable = ContextCompat.getDrawable(this,
                    R.drawable.progressbar)
            val cView = findViewById(android.R.id.content) as FrameLayout
            cView.addView(this.progressBar, android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        val pBar = this.progressBar!!
        // Offsets are given in dp and converted to pixels as left and top padding, replacing the
        // previous offsets; e.g. showProgress(0, 48) adds 48dp of top padding.
        pBar.setPadding(BdUtilHelper.dip2px(this, leftDp.toFloat()), BdUtilHelper.dip2px(this, topDp.toFloat()), 0, 0)
        pBar.visibility = View.VISIBLE
    }

    fun hideProgress() {
        if (progressBar != null) {
            // GONE makes isShown false, so dispatchTouchEvent lets touches through again.
            progressBar!!.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.name)
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(javaClass.name)
        MobclickAgent.onResume(this)
        // The state manager hears of the pause only in onStop, so an activity that is covered but
        // still visible still counts as resumed.
        ActivityStateManager.getInstance().onActivityResumed(this)
    }

    override fun onStop() {
        super.onStop()
        ActivityStateManager.getInstance().onActivityPaused(this)
    }

    fun sendMessage(message: Message<*>?) {
        if (message == null) {
            return
        }
        // Tag 0 means untagged; stamping the activity's uniqueId marks the message as sent from
        // this activity.
        if (message.tag == 0) {
            message.tag = uniqueId
        }
        BBMessageCenterManager.getInstance().dispatchMessage(message)
    }

    fun finishWithResult(result: BBResult<*>) {
        val intent = Intent()
        val data = serializationService.object2Json(result)
        intent.putExtra(resultDataIdKey, data)
        setResult(result.code, intent)
        // Calls BdBaseActivity.finish directly, skipping any finish override in this class or its
        // subclasses.
        super<BdBaseActivity>.finish()
    }

    open override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A ResultObservable is found only when the request code equals its uniqueId, and it is
        // removed after one delivery.
        if (resultObservables.containsKey(requestCode)) {
            resultObservables[requestCode]?.handleResultIntent(data)
            resultObservables.remove(requestCode)
        }

        // Request codes in the 3000 range belong to image selection
        if (requestCode - requestCode % 1000 == 3000) {
            // Any outcome but RESULT_OK, or a missing intent, reports a null list.
            if (resultCode == RESULT_OK && data != null) {
                // The selected items arrive in the "result" string list extra. For example,
                // request code 3042 gives 3042 - 42 = 3000 and lands here, while 4001 gives 4000
                // and does not.
                val resultList = data.getStringArrayListExtra("result")
                ImageSelectHelper.handleResult(requestCode, resultCode, resultList!!)
            } else {
                ImageSelectHelper.handleResult(requestCode, resultCode, null)
            }
        }
    }
}
