package cn.peldarel.baobao.common;

/**
 * Told when an on/off state changes, with the new state.
 */
public interface ICommonListener {
    void onResult(boolean result);
}
