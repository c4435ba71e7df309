/*
 * Shows a group's pending join applications in a list and lets the user approve each one.
 * setGroupData stores the group and schedules a group-info load on the op model. Responses come
 * back as custom messages to LoadApplyListener, which fills the adapter and shows or hides the
 * empty tip. Clicking an entry sends an addUser request; on success the message is flagged, the
 * list is redrawn and the message is queued for the group through SendQueueManager.
 */
package cn.peldarel.baobao.group.members

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.adk.data.GroupChatData
import cn.peldarel.adk.data.GroupMsgData
import cn.peldarel.adp.framework.listener.CustomMessageListener
import cn.peldarel.adp.framework.message.CustomResponsedMessage
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.databinding.GroupApplyFragmentBinding
import cn.peldarel.baobao.group.GroupOpModel
import cn.peldarel.baobao.group.GroupService
import cn.peldarel.baobao.group.chat.message.GroupLoadResponsedMessage
import cn.peldarel.baobao.group.chat.send.SendQueueManager
import cn.peldarel.devlib.data.CommonData
import cn.peldarel.devlib.newnetwork.RetrofitClient

import io.reactivex.functions.Consumer

class GroupApplyFragment : BaseFragment() {
    lateinit var mBinding: GroupApplyFragmentBinding
    lateinit var mGroupService: GroupService
    lateinit var mAdapter: GroupApplyAdapter
    private var opModel: GroupOpModel? = null;
    private var groupData: GroupChatData? = null
    /**
     * Handles custom messages with id 2017003. It is registered in onCreate, so responses are only
     * handled once the fragment has been created.
     */
    private val mLoadApplyListener = LoadApplyListener(this, 2017003)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.group_apply_fragment, container, false)
        mGroupService = RetrofitClient.retrofit.create(GroupService::class.java)
        mAdapter = GroupApplyAdapter(context)
        mBinding.listView.adapter = mAdapter
        // The clicked view carries its apply message under the tag_data key; clicks whose tag is
        // anything else do nothing.
        mAdapter.setClickListener(View.OnClickListener { v -> var msg = v.getTag(R.id.tag_data);
            if(msg is GroupMsgData) {
                // setGroupData must have run before the first click, or this non-null assertion
                // throws.
                var data = groupData!!
                mGroupService.addUser(data.gId, msg.mId)
                        .subscribe(Consumer { operationResult ->
                            operationResult as CommonData
                            // On a server-side error the message keeps its status and only the
                            // user-facing text is shown.
                            if (operationResult.hasError) {
                                BdUtilHelper.showToast(context, operationResult.error.usermsg);
                            } else {

                                // mark the apply message as handled
                                msg.readStatus = msg.readStatus or 4

                                // The bitwise or above only adds that flag and keeps the other
                                // bits, so a readStatus of 1 becomes 5 and approving again leaves
                                // it at 5. The redraw makes the change visible.
                                mAdapter.notifyDataSetChanged()

                                SendQueueManager.getInstance().enqueueGroupMessage(groupData, msg)
                            }

                        }, Consumer<Throwable> { error ->
                            BdUtilHelper.showToast(context, error.message)
                        })
            }
        })
        return mBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerListener(mLoadApplyListener)
        // setGroupData may already have built the op model if it ran before onCreate, so the model
        // is created only once.
        if(opModel == null) {
            initOpModel()
        }
    }

    fun setGroupData(data: GroupChatData) {
        this.groupData = data
        if(opModel == null) {
            initOpModel()
        }
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one. The load runs 100 ms later with whatever groupData holds at that time.
        Handler().postDelayed({opModel!!.loadGroupInfo(groupData)},100)
    }

    private fun initOpModel() {
        opModel = GroupOpModel()
        opModel!!.setUniqueId(uniqueId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class LoadApplyListener(private val fragment: GroupApplyFragment, i: Int) : CustomMessageListener(i) {

        override fun onMessage(msg: CustomResponsedMessage<*>) {

            handleLoadResponse(msg)
        }

        fun handleLoadResponse(resMsg: CustomResponsedMessage<*>) {
            if (resMsg.hasError()) {
                BdUtilHelper.showToast(fragment.context, resMsg.errorString)
                return
            }
            // Every response without an error is assumed to be a GroupLoadResponsedMessage; any
            // other type throws a ClassCastException here.
            val data = (resMsg as GroupLoadResponsedMessage).data

            // This reaches into the fragment's lateinit adapter and binding, so a response that
            // arrives before onCreateView would throw.
            fragment.mAdapter.setApplyMsgs(data.msg)

            // the tip is shown only when there are no apply messages
            if (data.msg == null || data.msg.size == 0) {
                fragment.mBinding.tipText.visibility = View.VISIBLE
            }else {
                fragment.mBinding.tipText.visibility = View.GONE
            }
        }
    }


}
