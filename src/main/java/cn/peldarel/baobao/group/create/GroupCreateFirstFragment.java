/*
 * Builds the first group-creation step, where the user types the group name. The view is inflated
 * with the cursor at the end of the field and the soft keyboard shown after a 300 ms delay. The
 * parent screen reads the name through getGroupName, can prefill it with setGroupName, and hides
 * the keyboard with hideInput. The text watcher has to be supplied through setTextWatcher before
 * onCreateView runs, because it is attached only there.
 */
package cn.peldarel.baobao.group.create;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;

public class GroupCreateFirstFragment extends GroupCreateBaseFragment {
    private EditText groupNameEdit = null;
    private TextWatcher textWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_create_first, null);
        groupNameEdit = (EditText) view.findViewById(R.id.group_name_edit);
        ViewHelper.moveCursorToEnd(groupNameEdit);
        BdUtilHelper.showSoftKeyPadDelay(getActivity(), groupNameEdit, 300);
        groupNameEdit.addTextChangedListener(textWatcher);
        return view;
    }

    @Override
    public void onSelected(boolean first) {
        super.onSelected(first);
        // This only ever enables; with a blank model name nextButton keeps whatever state
        // super.onSelected left it in.
        if (StringHelper.isNotEmpty(model.groupName)) {
            nextButton.setEnabled(true);
        }
    }

    public void hideInput() {
        BdUtilHelper.hideSoftKeyPad(getActivity(), groupNameEdit);
    }

    public String getGroupName() {
        if (groupNameEdit.getText() != null) {
            return groupNameEdit.getText().toString();
        } else {
            return "";
        }
    }

    public void setGroupName(String name) {
        groupNameEdit.setText(name);
        // Enables the next step without checking the name, so even an empty argument enables it.
        nextButton.setEnabled(true);
        ViewHelper.moveCursorToEnd(groupNameEdit);
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

}
