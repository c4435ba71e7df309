/*
 * Lets the user edit a nickname in a text field and keeps two controls in step with whether that
 * field has text: the host activity's title bar right-side action and a clear button. onCreateView
 * inflates the layout, finds the title bar in the activity, attaches the text watcher and the
 * clear handler, then prefills the field from the account profile. Other code reads or replaces
 * the text through the public accessors.
 */
package cn.peldarel.baobao.personal.profile

import android.annotation.SuppressLint
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.adk.core.helper.ViewHelper
import cn.peldarel.adk.core.widget.TitleBar
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ProfileNicknameLayoutBinding

import com.jakewharton.rxbinding2.view.RxView

class ProfileNicknameFragment : BaseFragment() {
    lateinit var binding: ProfileNicknameLayoutBinding
    private var titleBar: TitleBar? = null

    /**
     * Toggles the controls after every edit: typing "a" into an empty field enables the right
     * action and shows the clear button, and deleting it disables the action and hides the button
     * again.
     */
    private val watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (StringHelper.isNotEmpty(s.toString())) {
                titleBar!!.setRightTextEnable(true)
                binding.clear.visibility = View.VISIBLE
            } else {
                titleBar!!.setRightTextEnable(false)
                binding.clear.visibility = View.GONE
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    @SuppressLint("CheckResult")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.profile_nickname_layout, container, false)
        // Must run before the watcher is attached and before loadNickname calls setText, because
        // the watcher dereferences titleBar with !! on every change.
        titleBar = activity!!.findViewById(R.id.title_bar)
        binding.nickName.addTextChangedListener(watcher)
        RxView.clicks(binding.clear).subscribe {
            // Clears through setText so the watcher fires and disables the title bar action and
            // hides this button.
            binding.nickName.setText("")
        }

        loadNickname()
        return binding.root
    }

    private fun loadNickname() {
        val data = BBAccountMananger.sharedInstance().userProfile
        // Prefills only when a profile exists and the completion flag is false; otherwise the
        // field stays empty and, since no text change occurs, the watcher never runs here.
        if (!UserHelper.needsProfileCompletion && data != null) {
            binding.nickName.setText(data.userBase.nickName)
        }

        BdUtilHelper.showSoftKeyPad(activity!!, binding.nickName)
        // Puts the cursor after any prefilled text so typing appends to it.
        ViewHelper.setSelectionToEnd(binding.nickName)
    }

    fun getNickNameView(): EditText = binding.nickName

    fun getNickName(): String {
        return binding.nickName.text.toString()
    }

    /**
     * Going through setText also runs the watcher, so the title bar and clear button follow the
     * new value.
     */
    fun setNickName(nickName: String) {
        binding.nickName.setText(nickName)
        ViewHelper.setSelectionToEnd(binding.nickName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
