/*
 * Shows the users who interacted with one whisper. onCreate reads the WhisperData from the host
 * activity's intent under the key "data". onCreateView then builds the Retrofit services and calls
 * setupList, which wires the adapter and requests the users for that whisper's id and interaction
 * type. Tapping a row opens that user's profile details.
 */
package cn.peldarel.baobao.personal.remind

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerViewAdapter
import cn.peldarel.adk.data.InteractUserItemData
import cn.peldarel.adk.data.ProfileJumpData
import cn.peldarel.adk.data.WhisperData
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.baobao.ProfileService
import cn.peldarel.baobao.personal.profile.ProfileConfig
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.RemindMemberFragmentBinding
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.newnetwork.RetrofitClient
import java.util.LinkedList

class RemindMemberFragment : BaseFragment() {

    lateinit var binding: RemindMemberFragmentBinding

    lateinit var commonService: CommonService

    lateinit var profileService: ProfileService
    lateinit var adapter: CommonRecyclerViewAdapter<InteractUserItemData>
    private var whisperData: WhisperData? = null
    /**
     * Backing list for the adapter; it starts empty, so no rows show until the request succeeds.
     */
    private val items = LinkedList<InteractUserItemData>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.remind_member_fragment, container, false)
        // The services are created before setupList because it sends the request through
        // commonService straight away.
        commonService = RetrofitClient.retrofit.create(CommonService::class.java)
        profileService = RetrofitClient.retrofit.create(ProfileService::class.java)
        setupList()
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before onCreateView, so whisperData is set when setupList reads it; a missing
        // "data" extra leaves it null, and the !! in setupList then throws.
        whisperData = activity!!.intent.getSerializableExtra("data") as WhisperData?
    }

    private fun setupList() {
        adapter = CommonRecyclerViewAdapter<InteractUserItemData>(items)
        binding.list.adapter = adapter
        binding.list.layoutManager = LinearLayoutManager(binding.list.context)
        val defaultViewType = CommonMultiTypeDelegate<InteractUserItemData>()
        // Every row is an InteractUserItemData, so this one registration covers the whole list.
        defaultViewType.registViewType(InteractUserItemData::class.java, R.layout.remind_member_item)
        adapter.setMultiTypeDelegate(defaultViewType)
        adapter.setOnItemClickListener { adapter1, view, i ->
            val item = adapter1.getItem(i) as InteractUserItemData
            // The tapped row's user is passed with ProfileConfig.typeE as the jump data for the
            // profile screen.
            ProfileRouter.openDetails(context!!, ProfileJumpData(item.user, ProfileConfig.typeE))
        }

        // Both the whisper and its interact field must be non-null here; the interaction type
        // chooses which users the server returns.
        commonService.interactUserList(whisperData!!.wId, whisperData!!.interact!!.type)
                .subscribe({ interactUserList ->
                    if (interactUserList.hasError) {
                        BdUtilHelper.showToast(context!!, interactUserList.error.usermsg)
                        return@subscribe
                    }

                    adapter.setNewData(interactUserList.interactUserInfo)
                }, { throwable ->
                    throwable.printStackTrace()
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
