/*
 * Singleton that decides which pay step to resume once GooglePayManager finishes its inventory
 * check. When init is done, it reads the manager state: 1000 starts a fresh idle context, 1001
 * resumes from the persisted pay step, and 1990 marks payments inactive. A resumed context goes to
 * validation for steps 108, 109 and 112 or any step of 100 or less, and to consumption for steps
 * 110, 111 and 113. Each resumed context gets pay info rebuilt from shared preferences and the
 * registered result listener. createOrder later moves the current context into order creation.
 */
package cn.peldarel.adk.pay.googlepay.pay;

import android.app.Activity;
import android.content.Context;

import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.data.MallItem;
import cn.peldarel.adk.pay.googlepay.Purchase;

import org.json.JSONException;

public class GooglePayStateManager {
    private static GooglePayStateManager instance;
    private Context context;
    private GooglePayContext payContext = null;
    private int payState = -1;
    private int managerState = -1;
    private boolean payActive = false;
    private GooglePayContext.OnPayResultDoneListener payResultListener;

    public static GooglePayStateManager getInstance(Context context) {
        if (instance == null) {
            // Locks on GooglePayManager's class, the same monitor that guards that singleton.
            synchronized (GooglePayManager.class) {
                if (instance == null) {
                    instance = new GooglePayStateManager(context);
                }
            }
        }
        return instance;
    }

    private GooglePayStateManager(Context context) {
        this.context = context;
        // The persisted step must be loaded before registering, because registration calls
        // restoreState at once if init has already finished.
        loadState();
        GooglePayManager.getInstance(context).setInitDoneListener(initListener);
    }

    public void setActivity(Activity activity) {
        GooglePayManager.getInstance(context).setActivity(activity);
    }
    private void loadState() {
        payState = SharedPreferenceHelper.getInt("google_pay_state", -1);
    }
    public boolean isAvailable() {
        return GooglePayManager.getInstance(context).isAvailable();
    }

    public boolean isActive() {
        return payActive;
    }

    private GooglePayManager.OnGooglePayInitDoneListener initListener = new GooglePayManager.OnGooglePayInitDoneListener() {
        @Override
        public void onInitDone() {
            restoreState();
        }
    };

    /**
     * Can run more than once, since GooglePayManager notifies again after every purchase-update
     * broadcast; each run replaces payContext.
     */
    final void restoreState() {
        managerState = GooglePayManager.getInstance(context).getState();
        if (managerState == 1000) {
            payActive = true;
            // A fresh start uses step 0, and entering IdleState wipes any stored order and
            // purchase data.
            payState = 0;
            payContext = new GooglePayContext(context, payState);
            IdleState idleState = new IdleState();
            payContext.setState(idleState);
            payContext.setResultListener(payResultListener);
            idleState.enter(payContext);
        } else if (managerState == 1001) {
            payActive = true;
            // With an owned purchase, a recorded step above 100 is resumed; with no such step, the
            // purchase goes to validation at 108.
            if (payState > 100) {
                switch (payState) {
                    case 108:
                    case 109:
                        payContext = new GooglePayContext(context, payState);
                        ValidPayState validPayState = new ValidPayState(payState);
                        payContext.setState(validPayState);
                        payContext.setInfo(buildPayInfo());
                        payContext.setResultListener(payResultListener);
                        validPayState.enter(payContext);
                        break;
                    case 110:
                        // 110 is promoted to 111 and falls through into consumption.
                        payState = 111;
                    case 111:
                    case 113:
                        payContext = new GooglePayContext(context, payState);
                        ConsumeItemState consumeItemState = new ConsumeItemState(payState);
                        payContext.setState(consumeItemState);
                        payContext.setInfo(buildPayInfo());
                        payContext.setResultListener(payResultListener);
                        consumeItemState.enter(payContext);
                        break;
                    case 112: {
                        // 112 restarts validation at 108 and clears the order id on the rebuilt
                        // info.
                        payState = 108;
                        payContext = new GooglePayContext(context, payState);
                        ValidPayState validPayState1 = new ValidPayState(payState);
                        payContext.setInfo(buildPayInfo());
                        payContext.getInfo().setOrderId("");
                        payContext.setState(validPayState1);
                        payContext.setResultListener(payResultListener);
                        validPayState1.enter(payContext);
                    }
                    break;
                    default:
                        // Any other step above 100 leaves payContext as it was, even though
                        // payActive is now true.
                        break;
                }
            } else {
                payState = 108;
                payContext = new GooglePayContext(context, payState);
                ValidPayState validPayState = new ValidPayState(payState);
                payContext.setState(validPayState);
                payContext.setResultListener(payResultListener);
                payContext.setInfo(buildPayInfo());
                validPayState.enter(payContext);
            }
        } else if (managerState == 1990) {
            payActive = false;
        }
    }

    /**
     * Stores the chosen product id, replaces the context's info and enters CreateOrderState. It
     * returns false while there is no context, for example before init completes. A manager state
     * of 1000 becomes 1010, so canPay then depends on the context's state code.
     */
    public boolean createOrder(MallItem mallItem, int orderFrom) {
        if (managerState == 1000)
            managerState = 1010;
        if (payContext != null) {
            GooglePayInfo payInfo = new GooglePayInfo();
            SharedPreferenceHelper.putString("google_pay_buy_item_id", mallItem.productId);
            payInfo.setItem(mallItem);
            payContext.setInfo(payInfo);
            CreateOrderState createOrderState = new CreateOrderState(orderFrom);
            payContext.setState(createOrderState);
            createOrderState.enter(payContext);
            return true;
        }
        return false;
    }

    /**
     * Payment is allowed only when billing exists, restore has activated payments, and either the
     * manager still reports 1000 or the context is idle at code 0.
     */
    public boolean canPay() {
        return isAvailable() && payActive
                && (managerState == 1000 ||
                payContext.getStateCode() == 0);
    }

    /**
     * The listener is kept so that contexts created later by restoreState receive it too.
     */
    public void setPayResultListener(GooglePayContext.OnPayResultDoneListener listener) {
        payResultListener = listener;
        if (payContext != null)
            payContext.setResultListener(listener);
    }

    /**
     * Rebuilds pay info entirely from shared preferences. A Purchase is created only when both the
     * JSON and the signature are non-empty, and a JSON parse error leaves it unset.
     */
    public GooglePayInfo buildPayInfo() {
        GooglePayInfo info = new GooglePayInfo();
        info.setOrderId(SharedPreferenceHelper.getString("google_pay_orderId", ""));

        String payLoad = SharedPreferenceHelper.getString("google_pay_inapp_purchase_data", "");
        info.setPayload(payLoad);
        String signature = SharedPreferenceHelper.getString("google_pay_inapp_data_signature", "");
        info.setInAppDataSignature(signature);

        if (!"".equals(payLoad) && !"".equals(signature)) {
            try {
                info.setPurchase(new Purchase("inapp", payLoad, signature));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        info.setBuyItemId(SharedPreferenceHelper.getString("google_pay_buy_item_id", ""));
        return info;
    }
}
