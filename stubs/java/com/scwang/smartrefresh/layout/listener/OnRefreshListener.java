// Part of the small working replacement of the SmartRefreshLayout library: told when a pull
// starts a refresh.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public interface OnRefreshListener {
    void onRefresh(SmartRefreshLayout refreshLayout);
}
