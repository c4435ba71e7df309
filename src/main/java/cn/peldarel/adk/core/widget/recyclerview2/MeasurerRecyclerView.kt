/*
 * Measures the list against an effectively unbounded AT_MOST height, so it grows to fit all its
 * content.
 */
package cn.peldarel.adk.core.widget.recyclerview2

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 高度按内容测量的RecyclerView，实现wrapContent的效果
 */
class MeasurerRecyclerView : CommonRecyclerView {
    constructor (context: Context) : super(context)


    constructor(context: Context, attrs : AttributeSet) : super(context, attrs) {

    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's heightSpec is ignored, and the shift by two keeps the size within
        // MeasureSpec's 30 size bits.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))

    }

}
