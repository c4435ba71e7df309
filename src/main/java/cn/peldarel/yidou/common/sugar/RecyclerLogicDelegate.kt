/*
 * Drives a paged list shown in a CommonRecyclerView: subclasses supply observables for the first
 * page and for each later page, and this delegate subscribes to them, puts results into the
 * adapter and switches pull-to-refresh and load-more state. Construction sets the adapter, hooks
 * the refresh layout when it is the list's direct parent, and starts a refresh at once. Both flows
 * share one disposable and the last received page, and load-more builds its request only from that
 * stored page. Subscriptions end on the hosting activity's destroy event, so the list's context
 * must be a BaseActivity.
 */
package cn.peldarel.yidou.common.sugar

import cn.peldarel.adk.TbadkApplication
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerView
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerViewAdapter
import cn.peldarel.adk.core.widget.recyclerview2.CommonRefreshLayout
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.data.IPageWapper
import com.dinuscxj.refresh.RefreshLogger
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

abstract class RecyclerLogicDelegate<T>(
        private val recyclerView: CommonRecyclerView,
        val adapter: CommonRecyclerViewAdapter<T> = CommonRecyclerViewAdapter(emptyList()))
{
    /**
     * Optional hooks that see each successful result before its page is stored and the adapter is
     * updated; null means no hook.
     */
    protected open val refreshConsumer: Consumer<in IPageWapper<out T>>? = null
    protected open val loadMoreConsumer: Consumer<in IPageWapper<out T>>? = null

    private var disposable: Disposable? = null
    private var page: IPage<out T>? = null
    private var refreshLayout: CommonRefreshLayout? = null
    private val tag: String = RecyclerLogicDelegate::class.java.simpleName

    init {
        RefreshLogger.setEnable(TbadkApplication.isDebug())
        recyclerView.adapter = adapter
        initListeners()
        // Runs while the base class is still being constructed, so subclass overrides called from
        // here run before the subclass's own property initialisers.
        refresh()
    }

    abstract fun createRefreshObservable(): Observable<out IPageWapper<out T>>?
    abstract fun createLoadMoreObservable(page: IPage<out T>): Observable<out IPageWapper<out T>>?

    fun setMultiTypeDelegate(delegate: CommonMultiTypeDelegate<T>) {
        adapter.setMultiTypeDelegate(delegate)
    }

    private fun initListeners() {
        if(recyclerView.parent is CommonRefreshLayout) {
            refreshLayout = recyclerView.parent as CommonRefreshLayout
            refreshLayout?.setOnRefreshListener { refresh() }
        }

        adapter.setOnLoadMoreListener({
            loadMore()
        }, recyclerView)
    }

    fun loadMore() {
        // With no stored page (before the first successful result, or after a result without one)
        // or a null observable, load-more is ended and switched off without any request.
        val observable = page?.let { createLoadMoreObservable(it) } ?: run {
            adapter.loadMoreComplete()
            adapter.setEnableLoadMore(false)
            return
        }
        observable
                .compose((recyclerView.context as BaseActivity)
                        .bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : Observer<IPageWapper<out T>> {
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(t: IPageWapper<out T>) {
                        handleLoadMoreResult(t)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        adapter.loadMoreComplete()
                        refreshLayout?.finishRefresh()
                        adapter.setEnableLoadMore(false)
                    }

                    override fun onComplete() {

                    }

                    fun handleLoadMoreResult(t: IPageWapper<out T>) {
                        adapter.loadMoreComplete()
                        refreshLayout?.finishRefresh()
                        // On an error result the stored page and adapter data stay as they were,
                        // so a later load-more repeats the same request.
                        if (t.hasError) {
                            return
                        }

                        disposable = null

                        loadMoreConsumer?.accept(t)
                        page = t.pageData()
                        // Only the new page's items are appended; the page stored just above
                        // replaces the old one, so the next load-more asks for the page after it.
                        t.pageData()?.list?.let { adapter.addData(it) }

                        updateLoadMoreState()
                    }


                })
    }

    fun refresh(reset: Boolean = true) {
        recyclerView.scrollToPosition(0)
        // Cancels any pending refresh or load-more, so its late result cannot overwrite the list
        // being reloaded.
        disposable?.dispose()
        createRefreshObservable()
        ?.compose( (recyclerView.context as BaseActivity)
                .bindUntilEvent(ActivityEvent.DESTROY) )
        ?.subscribe(object : Observer<IPageWapper<out T>> {
            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onNext(t: IPageWapper<out T>) {
                handleRefreshResult(t)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                adapter.loadMoreComplete()
                adapter.setEnableLoadMore(false)
                refreshLayout?.finishRefresh()
            }

            override fun onComplete() {

            }

            fun handleRefreshResult(t: IPageWapper<out T>) {
                adapter.loadMoreComplete()
                refreshLayout?.finishRefresh()
                if (t.hasError) {
                    BdUtilHelper.showToast(recyclerView.context, t.error.usermsg)
                    return
                }

                disposable = null
                refreshConsumer?.accept(t)
                page = t.pageData()
                // Copies the items into a new list; when the result has no page, null is passed
                // on.
                adapter.setNewData(page?.list?.let { ArrayList<T>(it) })

                updateLoadMoreState()
            }
        })
    }


    /**
     * Load-more stays off unless the stored page reports a non-zero hasMore; for example hasMore 1
     * with an empty list first enables it and then calls disableLoadMoreIfNotFullPage.
     */
    private fun updateLoadMoreState() {
        adapter.setEnableLoadMore(false)
        page?.let {
            if (it.hasMore != 0) {
                adapter.setEnableLoadMore(true)
                if (it.list.size == 0) {
                    adapter.disableLoadMoreIfNotFullPage()
                }
            }
        }
    }

}
