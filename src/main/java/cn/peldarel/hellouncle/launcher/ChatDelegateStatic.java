package cn.peldarel.hellouncle.launcher;

import cn.peldarel.adk.mainTab.FragmentDelegate;
import cn.peldarel.adk.mainTab.FragmentTabStructure;
import cn.peldarel.baobao.chat.chat.ChatFragment;
import cn.peldarel.hellouncle.R;

public class ChatDelegateStatic extends FragmentDelegate {
    @Override
    public FragmentTabStructure createFragmentTabStructure() {
        FragmentTabStructure fragmentTabStructure = new FragmentTabStructure();
        // Index 2 puts chat after the nearby tab at 0 and the whisper tab at 1; type 2 is the chat
        // tab, whose indicator addTab hands to the ChatFragment for its unread badge. Each call
        // creates a new ChatFragment.
        fragmentTabStructure.tabIndex = 2;
        fragmentTabStructure.type = 2;
        fragmentTabStructure.drawableResId = R.drawable.tab_chat;
        fragmentTabStructure.fragment = new ChatFragment();
        fragmentTabStructure.textResId = R.string.maintab_chat;

        return fragmentTabStructure;
    }
}
