/*
 * Builds the main-tab entry for the nearby screen: a FragmentTabStructure at tab index 0 holding a
 * new NearbyFragment, with the home label string and the nearby icon.
 */
package cn.peldarel.hellouncle.home;

import cn.peldarel.adk.mainTab.FragmentDelegate;
import cn.peldarel.adk.mainTab.FragmentTabStructure;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.nearby.NearbyFragment;

public class NearbyDelegateStatic extends FragmentDelegate {
    @Override
    public FragmentTabStructure createFragmentTabStructure() {
        FragmentTabStructure fragmentTabStructure = new FragmentTabStructure();
        fragmentTabStructure.tabIndex = 0;
        fragmentTabStructure.textResId = R.string.maintab_home;
        // Each call creates a new NearbyFragment instance.
        fragmentTabStructure.fragment = new NearbyFragment();
        fragmentTabStructure.drawableResId = R.drawable.tab_nearby;

        return fragmentTabStructure;
    }
}
