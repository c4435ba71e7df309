/*
 * Builds the main-tab entry for the whisper screen: tab index 1, after the nearby tab at 0,
 * holding a new WhisperFragment with the whisper icon and label.
 */
package cn.peldarel.hellouncle.home;

import cn.peldarel.adk.mainTab.FragmentDelegate;
import cn.peldarel.adk.mainTab.FragmentTabStructure;
import cn.peldarel.hellouncle.R;

public class WhisperDelegateStatic extends FragmentDelegate {
    @Override
    public FragmentTabStructure createFragmentTabStructure() {
        FragmentTabStructure fragmentTabStructure = new FragmentTabStructure();
        fragmentTabStructure.tabIndex = 1;
        // Each call creates a new WhisperFragment instance.
        fragmentTabStructure.fragment = new WhisperFragment();
        fragmentTabStructure.drawableResId = R.drawable.tab_whisper;
        fragmentTabStructure.textResId = R.string.maintab_whisper;

        return fragmentTabStructure;
    }
}
