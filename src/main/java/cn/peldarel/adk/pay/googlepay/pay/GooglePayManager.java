/*
 * Wraps the in-app billing helper as a process-wide singleton that prepares billing and reports
 * which purchase, if any, is still open. Construction checks that the Play Store app is installed
 * and starts asynchronous setup. Once setup succeeds, it registers for purchase-update broadcasts
 * and queries the inventory. The inventory result sets the manager state: 1001 when an owned
 * purchase matches the remembered item id (its JSON and signature are saved to shared
 * preferences), 1000 otherwise, and 1990 when setup fails. Callers learn of completion through the
 * init-done listener, and purchase results come back through onActivityResult with request code
 * 10001.
 */
package cn.peldarel.adk.pay.googlepay.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.pay.googlepay.IabBroadcastReceiver;
import cn.peldarel.adk.pay.googlepay.IabHelper;
import cn.peldarel.adk.pay.googlepay.IabResult;
import cn.peldarel.adk.pay.googlepay.Inventory;
import cn.peldarel.adk.pay.googlepay.Purchase;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.BdUtilHelper;

import com.umeng.analytics.MobclickAgent;

public class GooglePayManager {
    /**
     * Key passed to IabHelper when it is created in initBilling.
     */
    private static String publicKey = "YOUR_BASE64_PUBLIC_KEY";
    private Activity activity = null;
    /**
     * Last purchase seen, written both by the inventory check and by every finished purchase flow.
     */
    Purchase pendingPurchase = null;

    private static GooglePayManager instance;
    private OnGooglePayInitDoneListener initDoneListener = null;
    Context context;
    private GooglePayContext payContext = null;
    /**
     * Read by GooglePayStateManager after init: 1000 ready with nothing pending, 1001 an owned
     * purchase exists, 1990 setup failed; it holds -1 until the constructor calls resetState.
     */
    private int state = -1;
    private boolean initDone = false;
    /**
     * Stays false when the Play Store package is missing, and then helper stays null.
     */
    private boolean available = false;
    IabHelper helper;
    IabBroadcastReceiver broadcastReceiver;

    /**
     * Double-checked lazy singleton; only the context from the first call is kept, and later
     * contexts are ignored.
     */
    public static GooglePayManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GooglePayManager.class) {
                if (instance == null) {
                    instance = new GooglePayManager(context);
                }
            }
        }
        return instance;
    }

    private GooglePayManager(Context context) {
        this.context = context;
        int payState = SharedPreferenceHelper.getInt("google_pay_state", -1);
        // This context's state object is where onActivityResult records a result the helper did
        // not handle.
        payContext = new GooglePayContext(context, payState);
        
        // initBilling returns after starting setup, and resetState then sets 1000 as the default
        // that the setup and inventory callbacks overwrite with 1990 or 1001.
        this.initBilling();
        this.resetState();
    }

    /**
     * Calls the listener at once if init already finished, so a listener registered late still
     * gets the callback.
     */
    public void setInitDoneListener(OnGooglePayInitDoneListener onPayInitDoneListener) {
        this.initDoneListener = onPayInitDoneListener;
        if (initDoneListener != null && initDone)
            initDoneListener.onInitDone();
    }

    public void resetState() {
        state = 1000;
    }

    public int getState() {
        return state;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isAvailable() {
        return available;
    }

    final void setStateFailed() {
        state = 1990;
    }

    /**
     * The hosting activity must forward its results here; only request code 10001, the code
     * launchPurchaseFlow uses, is examined. A result the helper does not consume sets the
     * context's state to 6, the same failure code GotoBuyState uses.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
            if (helper != null && helper.handleActivityResult(requestCode, resultCode, data)) {
                Log.d("GooglePayManager", "onActivityResult handled by IABUtil.");
                return true;
            }
            payContext.getState().setState(6);
            return false;
        }
        return false;
    }

    /**
     * Sets the flag before notifying, so a listener registered during the callback is not called a
     * second time.
     */
    private void onInitDone() {
        initDone = true;
        if (initDoneListener != null)
            initDoneListener.onInitDone();
    }

    /**
     * Looks up the owned purchase for the stored item id, using diamond_42 when none is stored,
     * and then writes diamond_42 back as the stored id. A found purchase has its signature and
     * original JSON saved, which buildPayInfo later rebuilds into a Purchase, and sets state 1001;
     * otherwise the state is 1000.
     */
    private void handleInventory(IabResult result, Inventory inventory) {
        inventory.getSkusOfType("inapp");
        String buyItemId = SharedPreferenceHelper.getString("google_pay_buy_item_id", "diamond_42");
        SharedPreferenceHelper.putString("google_pay_buy_item_id", "diamond_42");
        // A blank stored id leaves nothing to look up, so the manager reports ready without
        // checking for purchases.
        if(buyItemId == null || "".equals(buyItemId.trim())) {
            state = 1000;
            onInitDone();
            return;
        }

        Purchase purchase = inventory.getPurchase(buyItemId);
        pendingPurchase = purchase;
        if (purchase != null) {
            SharedPreferenceHelper.putString("google_pay_inapp_data_signature", pendingPurchase.getSignature());
            SharedPreferenceHelper.putString("google_pay_inapp_purchase_data", pendingPurchase.getOriginalJson());
            state = 1001;
        } else {
            state = 1000;
        }
        onInitDone();
    }

    private void initBilling() {
        // Without the store package, the method returns before creating the helper, so initDone
        // never becomes true and no init-done callback fires.
        available = BdUtilHelper.isMarketApp("com.android.vending");
        if (!available)
            return;
        helper = new IabHelper(context, publicKey);
        helper.enableDebugLogging(false);
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d("GooglePayManager", "Setup finished.");
                // Logs the setup response code as an analytics event whether setup succeeded or
                // not.
                MobclickAgent.onEvent(TbadkApplication.getInstance(), "google_pay_setup", "" + result.getResponse());
                if (!result.isSuccess()) {
                    BdLog.error("Problem setting up in-app billing: " + result);
                    setStateFailed();
                } else if (helper == null) {
                    BdLog.error("Problem mHelper is null: " + helper);
                    setStateFailed();
                } else {
                    // The receiver re-runs the inventory query each time a PURCHASES_UPDATED
                    // broadcast arrives.
                    broadcastReceiver = new IabBroadcastReceiver(broadcastListener);
                    IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    context.registerReceiver(broadcastReceiver, filter);
                    Log.d("GooglePayManager", "Setup successful. Querying inventory.");
                    Log.d("GooglePayManager", "通常情况下，您需要通知用户商品是否可供购买。要查询您在 Google Play 中定义的应用内商品的详细信息，应用可以发送 getSkuDetails 请求。您必须在该查询请求中指定商品 ID 列表。如果该请求成功，Google Play 会返回一个包含产品详情（包括商品的价格、标题、说明和购买类型）的 Bundle。");

                    try {
                        // The helper runs one async operation at a time; if another is already
                        // running, the query is skipped and init stays unfinished.
                        helper.queryInventoryAsync(inventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        BdLog.error("Error querying inventory. Another async operation in progress.");
                    }
                }
            }
        });
    }

    /**
     * Runs the same inventory query again, so handleInventory runs once more and the init-done
     * listener is notified again.
     */
    IabBroadcastReceiver.IabBroadcastListener broadcastListener = new IabBroadcastReceiver.IabBroadcastListener() {
        @Override
        public void onBroadcastReceived() {
            Log.d("GooglePayManager", "Received broadcast notification. Querying inventory.");

            try {
                helper.queryInventoryAsync(inventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                BdLog.error("Error querying inventory. Another async operation in progress.");
            }

        }
    };
    // Called when the inventory query finishes
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("GooglePayManager", "Query inventory finished.");
            // Quit if the helper is gone.
            if (helper == null) {
                return;
            }
            // Is it a failure?
            if (result.isFailure()) {
                // A failed query leaves the state and initDone unchanged, so no init-done callback
                // is sent.
                BdLog.error("Failed to query inventory: " + result);
                return;
            }

            Log.d("GooglePayManager", "Query inventory was successful.");

            handleInventory(result, inventory);

            Log.d("GooglePayManager", "Initial inventory query finished; enabling main UI.");
        }
    };


    /**
     * Opens the store purchase UI from the activity given to setActivity, with request code 10001
     * and the order id as the last argument. The call returns false only when another helper
     * operation is already running. The wrapping listener stores the purchase in pendingPurchase
     * before passing the result on.
     */
    public boolean launchPurchaseFlow(final String orderId, String itemId, final IabHelper.OnIabPurchaseFinishedListener listener) {
        Log.d("GooglePayManager", "Launching purchase flow for gas.");

        try {
            helper.launchPurchaseFlow(activity, itemId, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult iabResult, Purchase inappPurchase) {
                    pendingPurchase = inappPurchase;
                    if (listener != null)
                        listener.onIabPurchaseFinished(iabResult, inappPurchase);
                }
            }, orderId);
        } catch (IabHelper.IabAsyncInProgressException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns false when billing was never set up or another helper operation is running;
     * otherwise the outcome reaches the listener asynchronously.
     */
    public boolean consumePurchase(final Purchase purchase, final IabHelper.OnConsumeFinishedListener listener) {

        if (helper != null) {
            try {
                helper.consumeAsync(purchase, listener);
                return true;
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
                return false;
            }
        } else
            return false;
    }


    /**
     * Notified each time an inventory check completes, not only the first time.
     */
    public interface OnGooglePayInitDoneListener {
        void onInitDone();
    }
}
