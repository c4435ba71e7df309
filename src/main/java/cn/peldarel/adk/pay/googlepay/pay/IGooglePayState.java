/*
 * Contract for a pay state holding a numeric state code.
 */
package cn.peldarel.adk.pay.googlepay.pay;

public interface IGooglePayState {
    void setState(int state);

    int getState();

    void reset();

}
