/*
 * Builds the profile tab descriptor: type 3, its icon, its label and a new ProfileFragment.
 * MainTabActivity.addTab turns it into a tab; because it is not type 2, no indicator goes to the
 * chat fragment.
 */
package cn.peldarel.hellouncle.launcher;

import cn.peldarel.adk.mainTab.FragmentDelegate;
import cn.peldarel.adk.mainTab.FragmentTabStructure;
import cn.peldarel.baobao.personal.profile.ProfileFragment;
import cn.peldarel.hellouncle.R;

public  class ProfileDelegateStatic extends FragmentDelegate {

    @Override
    public FragmentTabStructure createFragmentTabStructure() {
        FragmentTabStructure fragmentTabStructure = new FragmentTabStructure();
        fragmentTabStructure.type = 3;
        fragmentTabStructure.drawableResId = R.drawable.tab_profile;
        fragmentTabStructure.fragment = new ProfileFragment();
        fragmentTabStructure.textResId = R.string.maintab_profile;
        return fragmentTabStructure;
    }
}
