/*
 * First page of family creation, which collects the group name. The host supplies a text watcher,
 * which is attached when the view is built. The next button from the base fragment is enabled once
 * a name exists in the model or has been set through setGroupName.
 */
package cn.peldarel.baobao.family.create;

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

public class FamilyCreateFirstFragment extends FamilyCreateBaseFragment {

    private EditText nameEdit = null;
    private TextWatcher textWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.family_create_first, null);
        nameEdit = (EditText) view.findViewById(R.id.group_name_edit);
        ViewHelper.setSelectionToEnd(nameEdit);
        BdUtilHelper.showSoftKeyPadDelay(getActivity(),nameEdit, 300);

        // Only the watcher held at this moment is attached, so setTextWatcher must run before the
        // view is created; a later call does not reach this EditText.
        nameEdit.addTextChangedListener(textWatcher);
        return view;
    }

    public void setTextWatcher(TextWatcher watcher) {
        textWatcher = watcher;
    }

    @Override
    public void onPageSelected(boolean isSelect) {
        super.onPageSelected(isSelect);
        // This only enables the button; an empty name leaves it in whatever state it already had.
        if (StringHelper.isNotEmpty(model.groupName)) {
            nextButton.setEnabled(true);
        }
    }

    public void showKeyboard() {
        BdUtilHelper.hideSoftKeyPad(getActivity(), nameEdit);
    }

    public String getGroupName() {
        // Returns an empty string, not null, when the field holds no text.
        if (nameEdit.getText() != null) {
            return nameEdit.getText().toString();
        } else {
            return "";
        }
    }

    public void setGroupName(String groupName) {

        nameEdit.setText(groupName);
        // Enables next without checking the name, so an empty string also enables it; nameEdit is
        // null until onCreateView has run.
        nextButton.setEnabled(true);
        ViewHelper.setSelectionToEnd(nameEdit);
    }
}
