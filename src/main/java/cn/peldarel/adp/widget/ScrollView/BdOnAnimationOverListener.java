package cn.peldarel.adp.widget.ScrollView;

/** Told once when a scroll or padding animation has finished. */
public interface BdOnAnimationOverListener {
    void onAnimationOver();
}
