/*
 * Shows two nearby-people pages, an online list and a location-based list, in a view pager with a
 * tab strip, and remembers the last chosen tab in shared preferences. onCreateView must inflate
 * the binding first, because the listener registration and initViews both rely on the views it
 * creates. The fragments list is shared by the pager adapter, the HTTP message listener, the
 * filter button and reload. When a matching message reports success, both pages get
 * onPendingUpdate. The filter button shows only on the second tab.
 */
package cn.peldarel.hellouncle.nearby

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.adk.core.helper.SharedPreferenceHelper
import cn.peldarel.adk.core.widget.OnTabSelectListener
import cn.peldarel.adp.framework.listener.HttpMessageListener
import cn.peldarel.adp.framework.message.HttpResponsedMessage
import cn.peldarel.hellouncle.R
import cn.peldarel.hellouncle.databinding.NearbyFragmentBinding
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer

class NearbyFragment : BaseFragment(), OnTabSelectListener {

    lateinit var binding: NearbyFragmentBinding

    private lateinit var pageAdapter: NearbyPageAdapter
    /**
     * Index 0 holds the online page and index 1 the location page; the index casts elsewhere
     * depend on this order.
     */
    private val fragments = ArrayList<BaseFragment>()
    /**
     * Filled in initViews before the adapter is attached, which getPageTitle's non-null assertion
     * needs.
     */
    private var tabTitles: Array<String>? = null

    // Refreshes both nearby pages once the user's position has been updated
    private val userPositionListener = object : HttpMessageListener(1004003) {
        override fun onMessage(message: HttpResponsedMessage?) {
            if (message?.isSuccess != true) {
                return
            }
            (fragments[0] as BaseFragment).onPendingUpdate()
            (fragments[1] as BaseFragment).onPendingUpdate()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.nearby_fragment, container, false)
        registerListener(userPositionListener)
        initViews()
        return binding.root
    }

    private fun initViews() {
        tabTitles = resources.getStringArray(R.array.nearby_tab_titles)

        // A view made again keeps the two pages that the child fragment manager already holds
        if (fragments.isEmpty()) {
            fragments.add(OnlineNearbyFragment())
            fragments.add(LbsNearbyFragment.newInstance(0))
        }

        pageAdapter = NearbyPageAdapter(childFragmentManager)
        binding.viewPager.run {
            adapter = pageAdapter
        }
        binding.tabLayout.run {
            setViewPager(binding.viewPager, tabTitles)
            setOnTabSelectListener(this@NearbyFragment)
        }

        // Defaults to tab 0 when nothing is stored. For example, a stored 1 opens the location
        // page with the filter button visible.
        val tabIndex = SharedPreferenceHelper.getInt(tabIndexKey, 0)
        binding.viewPager.currentItem = tabIndex
        // Called directly so the button visibility and the stored index match the restored tab.
        onTabIndexChanged(tabIndex)
        // Keeps both pages retained while the other one is shown.
        binding.viewPager.offscreenPageLimit = 2

        RxView.clicks(binding.fliterBtn).subscribe(Consumer {
            refreshLbsFragment()
        })
    }

    fun refreshLbsFragment() {
        val item = binding.viewPager.currentItem
        // The cast holds only because the button is hidden on tab 0, so a click can only come from
        // tab 1, the location page.
        val f = fragments[item] as LbsNearbyFragment
        f.showFilter()
    }

    override fun onReload() {
        // Only the visible page is reloaded.
        fragments[binding.viewPager.currentItem].onReload()
    }

    private fun onTabIndexChanged(index: Int) {
        // Each selection or reselection writes the index, so the next view creation reopens this
        // tab.
        SharedPreferenceHelper.putInt(tabIndexKey, index)
        binding.fliterBtn.visibility = if (index == 0) View.GONE else View.VISIBLE
    }

    override fun onTabSelected(position: Int) {
        onTabIndexChanged(position)
    }

    override fun onTabReselected(position: Int) {
        onTabIndexChanged(position)
    }

    private inner class NearbyPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        fun getFragment(position: Int): BaseFragment {
            return fragments[position]
        }

        override fun getItem(position: Int): Fragment {
            return getFragment(position)
        }

        override fun getCount(): Int = fragments.size

        override fun getPageTitle(position: Int): CharSequence {
            return tabTitles!![position]
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val tabIndexKey = "nearby_tab_index"
    }
}
