package cn.peldarel.hellouncle.nearby

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.adk.data.NearbyData
import cn.peldarel.adk.data.ProfileJumpData
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.newnetwork.RetrofitClient
import cn.peldarel.hellouncle.R
import cn.peldarel.hellouncle.databinding.OnlineNearbyFragmentBinding
import cn.peldarel.hellouncle.databinding.OnlineNearbyItemBinding
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * The "online" page of the nearby tab: the people near the user who are online now (GET /hu/nearby
 * with online=1), one OnlineNearbyItemBinding row each, which opens that user's profile.
 * NearbyFragment reloads it from its tab and after the user's position was updated.
 */
open class OnlineNearbyFragment : BaseFragment() {

    lateinit var binding: OnlineNearbyFragmentBinding
    lateinit var list: RecyclerView
    protected val service: NearbyService = RetrofitClient.retrofit.create(NearbyService::class.java)
    /** The people shown, in the server's order. */
    val users = ArrayList<UserProfileData>()
    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.online_nearby_fragment, container, false)
        list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = UserAdapter()
        (binding.root as ViewGroup).addView(list)
        load()
        return binding.root
    }

    /** The page's request; the nearby page adds its filter. */
    protected open fun request(): Observable<NearbyData> = service.huNearbyOnline()

    fun load() {
        disposable?.dispose()
        disposable = request().subscribe({ show(it) }, { BdUtilHelper.showToast(context, it.message) })
    }

    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }

    /** A refused request keeps the list as it was and shows why; forbidMsg tells why none are shown. */
    private fun show(data: NearbyData) {
        if (data.hasError) {
            BdUtilHelper.showToast(context, data.error.usermsg)
            return
        }
        users.clear()
        data.userList.user.let { users.addAll(it) }
        list.adapter?.notifyDataSetChanged()
        if (users.isEmpty() && !data.forbidMsg.isNullOrEmpty()) {
            BdUtilHelper.showToast(context, data.forbidMsg)
        }
    }

    override fun onReload() {
        load()
    }

    override fun onPendingUpdate() {
        load()
    }

    private inner class UserHolder(val item: OnlineNearbyItemBinding) : RecyclerView.ViewHolder(item.root)

    private inner class UserAdapter : RecyclerView.Adapter<UserHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHolder {
            val holder = UserHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.online_nearby_item, parent, false))
            holder.item.root.setOnClickListener { val pos = holder.adapterPosition; if (pos != RecyclerView.NO_POSITION) ProfileRouter.openDetails(parent.context, ProfileJumpData(users[pos])) }
            return holder
        }

        override fun onBindViewHolder(holder: UserHolder, position: Int) {
            holder.item.setProfile(users[position])
            holder.item.executePendingBindings()
        }

        override fun getItemCount(): Int = users.size
    }
}
