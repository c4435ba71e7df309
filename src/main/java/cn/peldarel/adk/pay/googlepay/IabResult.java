package cn.peldarel.adk.pay.googlepay;

/**
 * The outcome of a billing operation: a response code (0 is success, other Play billing codes
 * and the helper's own negative codes are failures) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() { return "IabResult: " + mMessage + " (response " + mResponse + ")"; }
}
