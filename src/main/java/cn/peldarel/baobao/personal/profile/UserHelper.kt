/*
 * Turns a user's numeric level and type into the drawables, colours and text spans that show their
 * rank, and checks whether the signed-in profile lacks a sex or nickname. Level lookups walk
 * ascending bound tables built in the init block: the first bound that is not below the level
 * wins, and anything above the last bound falls to the top entry. The span builders style a
 * TextView, draw it into a drawable and keep the span in a cache held by this object, so each key
 * is rendered once and the same span is handed to every later caller.
 */
package cn.peldarel.baobao.personal.profile

import android.text.style.ImageSpan
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.peldarel.adk.R
import cn.peldarel.adk.TbadkApplication
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.core.helper.ViewHelper
import cn.peldarel.adk.core.widget.AnimatedGifDrawable
import cn.peldarel.adk.core.widget.AnimatedImageSpan
import cn.peldarel.adk.core.widget.CenterVerticalImageSpan
import cn.peldarel.adp.lib.util.StringHelper

object UserHelper {

    /**
     * 是否需要完善资料
     */
    val needsProfileCompletion: Boolean
        get() {
            // Reads the stored profile of the signed-in account; with no profile the property is
            // false, so no completion is requested.
            val mananger = BBAccountMananger.getInstance()
            val data = mananger.userProfile
            return if (data != null) {
                // True when sex is anything other than "1" or "2", or when the nickname fails
                // StringHelper.isNotEmpty; either gap alone is enough.
                !("2" == data.userBase.sex || "1" == data.userBase.sex)
                        || !StringHelper.isNotEmpty(data.userBase.nickName)
            } else false
        }

    /**
     * 等级设置
     */
    val medalLevels: IntArray
    /**
     * Upper bounds for getLevelIcon's nine icons, assigned once in init.
     */
    private val levelThresholds: IntArray

    /**
     * Rendered medal spans keyed by type * 1000 + level; entries are only ever added, never
     * removed.
     */
    private val medalSpanCache: SparseArray<CenterVerticalImageSpan>
    /**
     * Animated spans keyed by level alone; like medalSpanCache it only grows.
     */
    private val highGradeSpanCache: SparseArray<AnimatedImageSpan?>

    /**
     * Returns the icon for the first bound the level does not exceed. Level 8 passes 1 to 6 and
     * stops at 10, giving icon 7, while 16 exceeds 15 and gets icon 9. Zero and negative levels
     * land in icon 1.
     */
    fun getLevelIcon(level: Int): Int {
        return when {
            level <= levelThresholds[0] -> R.drawable.icon_my_wddj_xz_1
            level <= levelThresholds[1] -> R.drawable.icon_my_wddj_xz_2
            level <= levelThresholds[2] -> R.drawable.icon_my_wddj_xz_3
            level <= levelThresholds[3] -> R.drawable.icon_my_wddj_xz_4
            level <= levelThresholds[4] -> R.drawable.icon_my_wddj_xz_5
            level <= levelThresholds[5] -> R.drawable.icon_my_wddj_xz_6
            level <= levelThresholds[6] -> R.drawable.icon_my_wddj_xz_7
            level <= levelThresholds[7] -> R.drawable.icon_my_wddj_xz_8
            else -> R.drawable.icon_my_wddj_xz_9
        }
    }

    /**
     * 等级图标
     */
    fun getMedalIcon(level: Int): Int {
        // Same bucket scheme on medalLevels, which holds i + 1 at index i. Indexes 0 to 5 give one
        // icon each to levels 1 to 6, index 9 covers 7 to 10 and index 14 covers 11 to 15, so
        // level 12 maps to icon 8.
        return when {
            level <= medalLevels[0] -> R.drawable.icon_medal_32_1
            level <= medalLevels[1] -> R.drawable.icon_medal_32_2
            level <= medalLevels[2] -> R.drawable.icon_medal_32_3
            level <= medalLevels[3] -> R.drawable.icon_medal_32_4
            level <= medalLevels[4] -> R.drawable.icon_medal_32_5
            level <= medalLevels[5] -> R.drawable.icon_medal_32_6
            level <= medalLevels[9] -> R.drawable.icon_medal_32_7
            level <= medalLevels[14] -> R.drawable.icon_medal_32_8
            else -> R.drawable.icon_medal_32_9
        }
    }

    /**
     * 用户等级图片span
     */
    fun getMedalSpan(type: Int, level: Int, span: ImageSpan?): CenterVerticalImageSpan {
        var span = span
        // Type and level share one integer key: type 1 with level 12 gives 1012, and type 0 with
        // level 12 gives 12.
        val cacheKey = type * 1000 + level
        val cache = medalSpanCache.get(cacheKey)
        // A cached span is returned as it is, so the span argument only shapes the padding of the
        // first build for each key.
        if (cache != null) {
            return cache
        }
        val context = TbadkApplication.getInstance()
        val medalTxt = TextView(context)
        // The span argument only picks the left padding: the wider default_gap_40 when it is null,
        // default_gap_10 otherwise.
        if (span == null) {
            medalTxt.setPadding(context.resources.getDimensionPixelSize(R.dimen.default_gap_40), 0,
                    context.resources.getDimensionPixelSize(R.dimen.default_gap_10), 0)
        } else {
            medalTxt.setPadding(context.resources.getDimensionPixelSize(R.dimen.default_gap_10), 0,
                    context.resources.getDimensionPixelSize(R.dimen.default_gap_10), 0)
        }
        medalTxt.setTextColor(context.resources.getColor(R.color.white))
        medalTxt.gravity = Gravity.CENTER_VERTICAL
        medalTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.default_size_22))

        // Branches are checked in order: type 1 wins over any level, then level 0, then levels up
        // to medalLevels[14] (15). Any other type with a level above 15 matches none and keeps
        // only the padding and text style, with no background or text.
        if (type == 1) {
            // 主播
            medalTxt.setBackgroundResource(R.drawable.icon_medal_32_zb)
            medalTxt.text = context.resources.getString(R.string.live_anchor)
            medalTxt.setTextColor(context.resources.getColor(R.color.white))
        } else if (level == 0) {
            // 官方
            medalTxt.setBackgroundResource(R.drawable.icon_medal_guanfang_32_1)
        } else if (level <= medalLevels[14]) {
            // Background, number and colour all come from the same level; level 5 gets
            // icon_medal_32_5, the text "5" and high_grade_color, because 5 is not below 4.
            medalTxt.setBackgroundResource(getMedalIcon(level))
            medalTxt.text = level.toString()
            medalTxt.setTextColor(context.resources.getColor(getMedalTextColor(level)))
        }
        // The styled TextView is drawn into a drawable by ViewHelper.createDrawable and wrapped in
        // a CenterVerticalImageSpan.
        val drawable = ViewHelper.createDrawable(medalTxt)
        span = CenterVerticalImageSpan(drawable)
        medalSpanCache.put(cacheKey, span)
        return span
    }

    /**
     * 获得高等级图片span
     */
    fun getHighGradeSpan(level: Int, view: View, span: ImageSpan?): AnimatedImageSpan {
        // Keyed by level only, so the padding and the view whose redraw the animation drives all
        // come from the first call for that level.
        val cache = highGradeSpanCache.get(level)
        if (cache != null) {
            return cache
        }
        val context = TbadkApplication.getInstance()
        val medalTxt = TextView(context)
        medalTxt.setTextColor(context.resources.getColor(R.color.white))
        medalTxt.gravity = Gravity.CENTER_VERTICAL
        medalTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.default_size_22))
        // Three TextViews share style and text and differ only in background (icon_medal_32_9_1 to
        // _3); each one becomes one animation frame.
        medalTxt.setBackgroundResource(R.drawable.icon_medal_32_9_1)
        medalTxt.text = level.toString()

        val medalTxt1 = TextView(context)
        medalTxt1.setTextColor(context.resources.getColor(R.color.white))
        medalTxt1.gravity = Gravity.CENTER_VERTICAL
        medalTxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.default_size_22))
        medalTxt1.setBackgroundResource(R.drawable.icon_medal_32_9_2)
        medalTxt1.text = level.toString()

        val medalTxt2 = TextView(context)
        medalTxt2.setTextColor(context.resources.getColor(R.color.white))
        medalTxt2.gravity = Gravity.CENTER_VERTICAL
        medalTxt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.default_size_22))
        medalTxt2.setBackgroundResource(R.drawable.icon_medal_32_9_3)
        medalTxt2.text = level.toString()
        // Same padding rule as getMedalSpan, applied to all three frames.
        if (span == null) {
            medalTxt.setPadding(context.resources.getDimensionPixelSize(R.dimen.default_gap_40), 0,
                    context.resources.getDimensionPixelSize(R.dimen.default_gap_10), 0)
            medalTxt1.setPadding(context.resources.getDimensionPixelSize(R.dimen.default_gap_40), 0,
                    context.resources.getDimensionPixelSize(R.dimen.default_gap_10), 0)
            medalTxt2.setPadding(context.resources.getDimensionPixelSize(R.dimen.default_gap_40), 0,
                    context.resources.getDimensionPixelSize(R.dimen.default_gap_10), 0)
        } else {
            medalTxt.setPadding(context.resources.getDimensionPixelSize(R.dimen.default_gap_10), 0,
                    context.resources.getDimensionPixelSize(R.dimen.default_gap_10), 0)
            medalTxt1.setPadding(context.resources.getDimensionPixelSize(R.dimen.default_gap_10), 0,
                    context.resources.getDimensionPixelSize(R.dimen.default_gap_10), 0)
            medalTxt2.setPadding(context.resources.getDimensionPixelSize(R.dimen.default_gap_10), 0,
                    context.resources.getDimensionPixelSize(R.dimen.default_gap_10), 0)
        }
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        medalTxt.layoutParams = params
        medalTxt1.layoutParams = params
        medalTxt2.layoutParams = params
        // Only the first frame is measured, and its measured width and height size the whole
        // animated drawable.
        medalTxt.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        // The callback posts postInvalidate onto the given view's message queue, which makes that
        // view redraw.
        val drawable = AnimatedGifDrawable(medalTxt.measuredWidth, medalTxt.measuredHeight
        ) { view.post { view.postInvalidate() } }
        // Frames are added in the order 9_1, 9_2, 9_3, each with the value 200.
        drawable.addFrame(ViewHelper.createDrawable(medalTxt), 200)
        drawable.addFrame(ViewHelper.createDrawable(medalTxt1), 200)
        drawable.addFrame(ViewHelper.createDrawable(medalTxt2), 200)
        drawable.setOneShot(false)
        val span1 = AnimatedImageSpan(drawable)
        highGradeSpanCache.put(level, span1)
        return span1
    }

    /**
     * Levels below medalLevels[3], which is 4, use white text, so levels 1 to 3 are white and 4
     * and up use high_grade_color.
     */
    fun getMedalTextColor(level: Int): Int {

        if (level < medalLevels[3]) {
            return R.color.white
        }
        return R.color.high_grade_color
    }

    /**
     * 等级图片颜色的渐变
     */
    fun getGradeColor(level: Int): Int {
        // Levels 1 to 6 each get their own colour, 7 to 15 share grade_top_crown, and anything
        // above 15 gets grade_super_top_crown.
        return when {
            level <= medalLevels[0] -> R.color.grade_star
            level <= medalLevels[1] -> R.color.grade_moon
            level <= medalLevels[2] -> R.color.grade_sun
            level <= medalLevels[3] -> R.color.grade_crown
            level <= medalLevels[4] -> R.color.grade_mid_crown
            level <= medalLevels[5] -> R.color.grade_super_crown
            level <= medalLevels[14] -> R.color.grade_top_crown
            else -> R.color.grade_super_top_crown
        }
    }

    /**
     * Maps a tag string to a tag drawable through substring tests run in order, so the first
     * matching pair wins; null or empty input returns 0, meaning no icon.
     */
    fun getStagIcon(s: String?): Int {
        if (!StringHelper.isNotEmpty(s)) {
            return 0
        }
        if (s!!.contains("") || s.contains("")) {
            return R.drawable.stag_hot
        }
        if (s.contains("") || s.contains("")) {
            return R.drawable.stag_gentle
        }
        if (s.contains("") || s.contains("")) {
            return R.drawable.stag_quite
        }
        if (s.contains("") || s.contains("")) {
            return R.drawable.stag_out
        }
        // With no earlier match, two exact comparisons choose between stag_undefine and
        // stag_system.
        return if (s != "" && s != "") {
            R.drawable.stag_undefine
        } else R.drawable.stag_system
    }

    /**
     * Runs once when the object is first used, so the tables are filled before any getter above
     * reads them.
     */
    init {
        // Index i holds level i + 1, so a lookup such as medalLevels[14] reads 15.
        medalLevels = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15)
        // the same steps as getMedalIcon's: medalLevels 0 to 5, 9 and 14
        levelThresholds = intArrayOf(1, 2, 3, 4, 5, 6, 10, 15)

        // Both caches start with capacity 20, and SparseArray grows past that as needed.
        medalSpanCache = SparseArray(20)
        highGradeSpanCache = SparseArray(20)
    }
}
