package cn.peldarel.adk.mainTab;

/**
 * Supplies one tab of the main screen.
 */
public abstract class FragmentDelegate {

    public abstract FragmentTabStructure createFragmentTabStructure();
}
