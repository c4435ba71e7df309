package cn.peldarel.baobao.personal.certificate;

/**
 * A page of the certification pager: told when it is selected, and when it should take or drop
 * the input focus.
 */
public interface PageSelected {
    void onPageSelected(int index);

    void setInputFocus(boolean focus);
}
