package cn.peldarel.baobao.personal.certificate;

import android.support.v4.view.ViewPager;

class CertificateActivity$1 implements ViewPager.OnPageChangeListener {
    final CertificateActivity activity;

    CertificateActivity$1(CertificateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The title bar follows the selected page's title.
        activity.titleBar.setText(activity.pageItems.get(position).title);

        // Every page view must implement PageSelected, or this cast throws. The selected page is
        // notified and all others drop input focus.
        for (int i = 0; i < activity.pageItems.size(); ++i) {
            PageSelected view = (PageSelected) activity.pageItems.get(i).view;
            if (i == position) {
                view.onPageSelected(position);
            } else {
                view.setInputFocus(false);
            }
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
