/*
 * Extends RecyclerView with settings read from XML attributes: item spacing through
 * CommonSpaceItemDecoration, an empty-state binding, an unbounded height measure mode and a touch
 * pass-through flag. Each constructor calls init, which reads the attributes once. The empty view
 * binding built there reaches the list only later, when setAdapter receives a
 * CommonRecyclerViewAdapter. The scroll helpers post their work with a short delay and stop
 * quietly if no adapter is set by then.
 */
package cn.peldarel.adk.core.widget.recyclerview2

import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View

import cn.peldarel.adk.R
import cn.peldarel.adk.BR

open class CommonRecyclerView : RecyclerView {
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    /**
     * Start and end spacing flags per axis, only forwarded to CommonSpaceItemDecoration.
     */
    private var spaceXStart: Boolean = false
    private var spaceYStart: Boolean = false
    private var spaceXEnd: Boolean = false
    private var spaceYEnd: Boolean = false
    protected var mSpaceX: Float = 0f
    protected var mSpaceY: Float = 0f
    protected var mEmptyViewBinding : ViewDataBinding? = null
    protected var mMeasure : Boolean = false
    /**
     * When true, touch events are still handled but reported as unconsumed.
     */
    private var clickThrough:Boolean = false
    private var spaceIgnoreHeaderFooter:Boolean = false

    private fun init(attrs: AttributeSet?) {
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        itemAnimator!!.changeDuration = 0
        // With no item animator, inserts, removals, moves and changes are applied without
        // animation.
        itemAnimator = null
        // Only the XML constructor passes attributes; the context-only constructor keeps every
        // default: no spacing, no empty view and all flags false.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.CommonRecyclerView)
            mSpaceX = ta.getDimension(R.styleable.CommonRecyclerView_spaceX, 0f)
            mSpaceY = ta.getDimension(R.styleable.CommonRecyclerView_spaceY, 0f)
            spaceXStart = ta.getBoolean(R.styleable.CommonRecyclerView_spaceXStart, false)
            spaceYStart = ta.getBoolean(R.styleable.CommonRecyclerView_spaceYStart, false)
            spaceXEnd = ta.getBoolean(R.styleable.CommonRecyclerView_spaceXEnd, false)
            spaceYEnd = ta.getBoolean(R.styleable.CommonRecyclerView_spaceYEnd, false)
            clickThrough = ta.getBoolean(R.styleable.CommonRecyclerView_click_through, false)
            spaceIgnoreHeaderFooter = ta.getBoolean(R.styleable.CommonRecyclerView_spaceIgnoreHeaderFooter,false)
            mMeasure = ta.getBoolean(R.styleable.CommonRecyclerView_isMeasure,false)
            // A decoration is added only if some spacing is positive; toInt truncates to whole
            // pixels, so 7.6px of spacing becomes 7.
            if (mSpaceX > 0 || mSpaceY > 0) {
                addItemDecoration(CommonSpaceItemDecoration(mSpaceX.toInt(), mSpaceY.toInt(),
                        spaceXStart, spaceXEnd, spaceYStart, spaceYEnd,spaceIgnoreHeaderFooter))
            }

            var emptyId = 0
            var emptyText = ta.getString(R.styleable.CommonRecyclerView_emptyText)
            emptyId = ta.getResourceId(R.styleable.CommonRecyclerView_emptyView,0)
            // An explicit emptyView layout wins; the stock common_no_data layout is used only when
            // emptyText is given without one.
            if(emptyId != 0) {
                mEmptyViewBinding = DataBindingUtil.inflate(LayoutInflater.from(context), emptyId, null, false)
            }
            if(emptyText != null){
                if(mEmptyViewBinding == null){
                    mEmptyViewBinding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.common_no_data, null, false);
                }
                // The text goes into the bindingId variable of whichever empty binding was
                // inflated.
                mEmptyViewBinding?.setVariable(BR.bindingId, emptyText)
            }
            // The TypedArray is pooled, so it is returned once all values are read.
            ta.recycle()
        }
    }

    fun getSpaceX():Float{
        return mSpaceX
    }
    fun getSpaceY():Float{
        return mSpaceY
    }
    override fun setAdapter(adapter: Adapter<*>?) {
        var emptyBinding = mEmptyViewBinding
        // Other adapter types get no empty view from this list.
        if(emptyBinding != null && adapter is CommonRecyclerViewAdapter<*>){
            (adapter as CommonRecyclerViewAdapter<*>).setEmptyView(emptyBinding.root)
        }
        super.setAdapter(adapter)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // With mMeasure, the parent's height limit is replaced by AT_MOST 536870911
        // (Integer.MAX_VALUE shr 2, which fits MeasureSpec's 30-bit size field), so the list can
        // grow to fit all of its items.
        super.onMeasure(widthSpec,if(mMeasure){
            View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        }else{
            heightSpec
        })
    }

    fun scrollToButtom() {
        // After 50 ms, jumps without animation to the adapter's last position, footers included.
        postDelayed({
            with(adapter?:return@postDelayed){
                val last = itemCount - 1
                scrollToPosition(last)
            }
        }, 50)
    }

    fun scrollToItem(o:Any) {
        postDelayed({
            // The adapter must be a CommonRecyclerViewAdapter, or the cast below throws.
            with(adapter?:return@postDelayed) {
                this as CommonRecyclerViewAdapter<*>
                for(i in 0..(this.itemCount -1)){
                    // Matches by reference (===), not equals, and stops at the first hit.
                    if(this.getItem(i) === o){
                        // Item indices exclude headers, so item 3 with one header scrolls to
                        // position 4.
                        smoothScrollToPosition(i + headerLayoutCount)
                        break
                    }
                }
            }
        }, 100)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        var res = super.onTouchEvent(e)
        // super always runs first, so scrolling still works even when the result is hidden.
        return if(clickThrough){
            false
        }else{
            res
        }
    }
}
