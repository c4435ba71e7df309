/*
 * Renders one whisper reminder row: setting data fills a data-binding layout, inflated by every
 * constructor, with the interaction count, a new-reminder delta, a nickname line for likes and a
 * thumbnail. The delta compares the server's remind count with a cache object kept on the
 * WhisperData, which is created here when absent but not updated here. A null value is stored yet
 * leaves the views as last bound.
 */
package cn.peldarel.baobao.personal.remind

import android.content.Context
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import cn.peldarel.adk.data.RemindCacheData
import cn.peldarel.adk.data.WhisperData
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.RemindLayoutBinding
import cn.peldarel.devlib.image.BBImageLoader

class RemindItemView : RelativeLayout {

    lateinit var mBinding: RemindLayoutBinding

    private var mData: WhisperData? = null

    var data: WhisperData?
        get() = mData
        set(data) {
            mData = data

            if (data == null) {
                return
            }

            mBinding.whisper = data

            data.interact?.let {
                if (data.mRemindCache == null) {
                    data.mRemindCache = RemindCacheData()
                }

                // Counts reminders since the cached count: remindNum 7 against a cached 4 gives
                // remindAdd 3, shown as "+3". Zero or a negative value clears the text.
                val remindAdd = it.remindNum - data.mRemindCache!!.remindNum
                mBinding.remindActionText.text = "${it.showNum}"
                if (remindAdd > 0) {
                    mBinding.remindCountText.text = "+$remindAdd"
                } else {
                    mBinding.remindCountText.text = ""
                }

                // Type 1 is a like: the nickname list replaces the action and count texts, but
                // only when userList is non-empty. Otherwise their visibility stays as before.
                if (it.type == 1) {
                    //赞，有图标
                    mBinding.baobaoListLayout.visibility = View.VISIBLE
                    // Cleared first because the names below are appended; without this, a rebound
                    // recycled row would keep its earlier names.
                    mBinding.baobaoListText.text = ""
                    mBinding.baobaoIcon.setBackgroundResource(R.drawable.icon_home_like)
                    val d = resources.getDrawable(R.drawable.icon_home_like)
                            as BitmapDrawable
                    d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)

                    if (it.userList != null && it.userList!!.size > 0) {
                        for (index in 0 until it.userList!!.size) {
                            val name = it.userList!![index].userBase.nickName
                            val nameStr: String
                            // Every name but the last gets a comma: users A and B become "A, " and
                            // "B ".
                            nameStr = if (index < it.userList!!.size - 1) {
                                "$name, "
                            } else {
                                "$name "
                            }
                            val suname = SpannableString(nameStr)
                            // The color span stops one character short, leaving the trailing space
                            // uncolored, e.g. "A, " colors "A,".
                            suname.setSpan(ForegroundColorSpan(resources.getColor(R.color.nearby_time)), 0, nameStr.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            mBinding.baobaoListText.append(suname)
                        }
                        //判断是否有n人赞过
                        val count = StringBuffer()
                        // A total follows the names only above five: showNum 8 appends " 等8人",
                        // while 5 or fewer appends an empty span.
                        if (data.interact!!.showNum > 5) {
                            count.append(" 等")
                            count.append(data.interact!!.showNum)
                            count.append("人")
                        }
                        val sucount = SpannableString(count.toString())
                        sucount.setSpan(ForegroundColorSpan(resources.getColor(R.color.nearby_time)), 0, count.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        mBinding.baobaoListText.append(sucount)

                        mBinding.baobaoListText.tag = data
                        mBinding.baobaoListLayout.tag = data
                        mBinding.baobaoListText.setOnClickListener(mListener)
                        mBinding.baobaoListLayout.setOnClickListener(mListener)
                        // The new-reminder delta is appended in red after the names, e.g. "  +3",
                        // since remindCountText is hidden below.
                        if (remindAdd > 0) {
                            val remindStr = "  +$remindAdd"
                            val remind = SpannableString(remindStr)
                            remind.setSpan(ForegroundColorSpan(Color.RED), 0, remindStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            mBinding.baobaoListText.append(remind)
                        }
                        // LinkMovementMethod makes the text handle touches, and the transparent
                        // highlight keeps pressed text from being tinted.
                        mBinding.baobaoListText.highlightColor = Color.TRANSPARENT
                        mBinding.baobaoListText.movementMethod = LinkMovementMethod.getInstance()
                        mBinding.baobaoListText.visibility = View.VISIBLE
                        mBinding.remindActionText.visibility = View.GONE
                        mBinding.remindCountText.visibility = View.GONE
                    }
                } else if (it.type == 2 || it.type == 0) {
                    mBinding.baobaoListLayout.visibility = View.GONE
                    mBinding.remindCountText.visibility = View.VISIBLE
                    mBinding.remindActionText.visibility = View.VISIBLE
                }

            } ?: {
                mBinding.baobaoListText.visibility = View.GONE
                mBinding.remindCountText.visibility = View.GONE
                mBinding.remindActionText.visibility = View.GONE
            }()


            val picUrls = data.picUrls
            // Shows the first picture with the small whisper suffix, or falls back to the author's
            // portrait with the portrait suffix.
            if (picUrls != null && picUrls.size > 0) {
                BBImageLoader.displayImage(mBinding.remindImage, picUrls[0].photoUrl + context.getString(R.string.suffix_whisper_small))
            } else {
                BBImageLoader.displayImage(mBinding.remindImage, data.user.userBase.portraitUrl + context.getString(R.string.suffix_portrait_small))
            }

            mBinding.remindImage.setOnClickListener(mListener)
        }

    protected var mListener: View.OnClickListener? = null

    constructor(context: Context) : super(context) {
        inflateBinding(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateBinding(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context,
            attrs, defStyle) {
        inflateBinding(context)
    }

    /**
     * attachToRoot is true, so the inflated children sit directly inside this RelativeLayout.
     */
    private fun inflateBinding(context: Context) {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.remind_layout, this, true) as RemindLayoutBinding
    }
}
