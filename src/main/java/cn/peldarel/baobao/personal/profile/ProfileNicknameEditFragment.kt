/*
 * Lets the user edit one line of text: a profile nickname, a chat remark, a group name or a family
 * name, chosen by an integer mode. The host must call setDataAndMode after onCreateView has
 * inflated the binding, because fillViews writes the title and the prefilled text into it. Typing
 * goes through the watcher, which toggles the clear button and the title bar's right action.
 * Clicking that action runs submit, which uses the same mode either to send a CommonService
 * request or to return the text straight through finishWithResult on the hosting BaseActivity.
 */
package cn.peldarel.baobao.personal.profile

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.base.mananger.StategyManager
import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.adk.core.helper.ViewHelper
import cn.peldarel.adk.data.ChatData
import cn.peldarel.adk.data.FamilyChatData
import cn.peldarel.adk.data.GroupChatData
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adk.data.UserUpdateResponse
import cn.peldarel.adk.data.WhisperReplyReponse
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ProfileNicknameLayoutBinding
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.devlib.callback.BBResult
import cn.peldarel.devlib.newnetwork.RetrofitClient
import com.jakewharton.rxbinding2.view.RxView
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.util.HashMap

class ProfileNicknameEditFragment : BaseFragment() {
    /**
     * Drives both fillViews and submit. Values 3, 4 and 5 have their own branches, and every other
     * value takes the profile nickname branch.
     */
    private var mode: Int = 0
    /**
     * Its concrete type must fit the mode: ChatData for 3, GroupChatData for 4, FamilyChatData for
     * 5, and UserProfileData for any other mode. For modes 3 to 5 a different type just leaves the
     * field unfilled.
     */
    lateinit var data: Serializable
    lateinit var binding: ProfileNicknameLayoutBinding
    lateinit var commonService: CommonService
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        commonService = RetrofitClient.retrofit.create(CommonService::class.java)

        binding = DataBindingUtil.inflate(inflater, R.layout.profile_nickname_layout, container, false)
        binding.nickName.addTextChangedListener(watcher)
        RxView.clicks(binding.clear).subscribe {
            binding.nickName.setText("")
        }
        RxView.clicks(binding.titleBar.getRightView()).subscribe {
            submit()
        }
        // Raises the keyboard on the nickname field as soon as the view is built.
        BdUtilHelper.showSoftKeyPad(activity!!, binding.nickName)
        ViewHelper.prepareEditText(binding.nickName)
        return binding.root
    }

    private fun fillViews() {
        // The fallback branch casts without a type check, so any mode outside 3 to 5 requires data
        // to be a UserProfileData.
        when (mode) {
            // remark name of a chat
            3 -> {
                binding.titleBar.setText(R.string.chat_menu_add_mark)
                if (data is ChatData) {
                    binding.nickName.setText((data as ChatData).user.userBase.nickName)
                }
            }
            // group name
            4 -> {
                binding.titleBar.setText(R.string.group_name_title)
                if (data is GroupChatData) {
                    binding.nickName.setText((data as GroupChatData).gName)
                }
            }
            // family name
            5 -> {
                binding.titleBar.setText(R.string.family_name_title)
                if (data is FamilyChatData) {
                    binding.nickName.setText((data as FamilyChatData).fName)
                }
            }
            else -> binding.nickName.setText((data as UserProfileData).userBase.nickName)
        }
    }

    fun setDataAndMode(data: Serializable, mode: Int) {
        this@ProfileNicknameEditFragment.data = data
        this@ProfileNicknameEditFragment.mode = mode
        fillViews()
    }

    fun updateNickname(nickname: String) {
        val map = HashMap<String,String>()
        map.put("nickName",nickname)
        // The map carries only the nickName key. On an error response the server's user message is
        // shown as a toast and the screen stays open, so the user can edit and retry.
        commonService.updateUserByMap(map).subscribe({
            val response = it as UserUpdateResponse
            if(response.hasError){
                BdUtilHelper.showToast(context, response.error.usermsg)
                return@subscribe
            }
            // The cached account profile is replaced with the returned user before the activity
            // finishes and hands back the new nickname.
            val manager = BBAccountMananger.sharedInstance()
            manager.setUserProfile(response.user)
            (activity as BaseActivity).finishWithResult(BBResult(-1,nickname))
        })
    }

    /**
     * Does nothing unless data is a ChatData, whose cId names the chat that gets the remark.
     */
    private fun updateRemarkName(nickName: String) {
        if (data !is ChatData) {
            return
        }

        val id = (data as ChatData).cId
        commonService.addRemark(id, nickName).subscribe {
            val reponse = it as WhisperReplyReponse
            if (reponse.hasError) {
                BdUtilHelper.showToast(context, reponse.error.usermsg)
                return@subscribe
            }
            (activity as BaseActivity).finishWithResult(BBResult(-1, nickName))
        }
    }

    /**
     * 更改家族名称
     * @param nickname
     */
    fun submitFamilyName(nickname: String) {
        // The length check runs only when sync config is available. Without it, or if GBK encoding
        // throws, any name is accepted.
        val data = StategyManager.getInstance().getSyncData()
        if (data != null && data!!.conf != null) {
            try {
                // GBK takes two bytes per Chinese character and one per ASCII letter. With
                // familyCreateNameLimit 10 the cap is 20 bytes, so 11 Chinese characters (22
                // bytes) are refused with a toast, while 15 Latin letters (15 bytes) pass.
                if ((nickname.toByteArray(charset("GBK")).size > data.conf.familyCreateNameLimit * 2)) {
                    BdUtilHelper.showToast(context, "家族名称限定" + data.conf.familyCreateNameLimit + "个字")
                    return
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

        }
        (activity as BaseActivity).finishWithResult(BBResult(-1, nickname))
    }

    private fun submit() {
        val nickname = binding.nickName.text.toString()
        // Mode 4 hands the group name back to the caller without a request.
        when (mode) {
            3 -> updateRemarkName(nickname)
            4 -> (activity as BaseActivity).finishWithResult(BBResult(-1, nickname))
            5 -> submitFamilyName(nickname)
            // hand the text back without a request
            6 -> (activity as BaseActivity).finishWithResult(BBResult(-1, nickname))
            else -> updateNickname(nickname)
        }
    }

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // Also runs for programmatic setText calls, such as the clear button's and the fillViews
        // prefill. Text counts as empty only when StringHelper reports it so; in that case the
        // clear button is hidden and the right action is disabled.
        override fun afterTextChanged(s: Editable) {
            if (StringHelper.isNotEmpty(s.toString())) {
                binding.titleBar.setRightTextEnable(true)
                binding.clear.setVisibility(View.VISIBLE)
            } else {
                binding.titleBar.setRightTextEnable(false)
                binding.clear.setVisibility(View.GONE)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
