/*
 * Configures a SmartRefreshLayout for pull-to-refresh only: RefreshLogger output is turned off,
 * every load-more option is disabled, and a ClassicsHeader is installed as the refresh header.
 */
package cn.peldarel.adk.core.widget.recyclerview2

import android.content.Context
import android.util.AttributeSet

import com.dinuscxj.refresh.RefreshLogger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

class CommonRefreshLayout : SmartRefreshLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    init {
        RefreshLogger.setEnable(false);
        setEnableLoadMore(false);
        setEnableAutoLoadMore(false);
        setEnableLoadMoreWhenContentNotFull(false);
        setRefreshHeader(ClassicsHeader(context));
    }



}
