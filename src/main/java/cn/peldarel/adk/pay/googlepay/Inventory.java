package cn.peldarel.adk.pay.googlepay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    /**
     * Both maps are keyed by sku, so adding a second entry for the same sku replaces the first.
     */
    Map<String, SkuDetails> skuDetailsMap;
    Map<String, Purchase> purchaseMap;

    /**
     * Package-private, so only billing code in this package builds inventories.
     */
    Inventory() {
        skuDetailsMap = new HashMap<String, SkuDetails>();
        purchaseMap = new HashMap<String, Purchase>();
    }

    /**
     * Returns the purchase for an in-app product.
     * @param sku The sku of the item.
     * @return The purchase for the requested sku, or null if there is none.
     */
    public Purchase getPurchase(String sku)  {
        return purchaseMap.get(sku);
    }

    /** Returns a list of all owned product skus for the given type */
    public List<String> getSkusOfType(String itemType) {
        // Returns a new list on each call, empty when no owned purchase has that type. The order
        // follows HashMap iteration and is unspecified.
        List<String> result = new ArrayList<String>();
        for (Purchase p : purchaseMap.values()) {
            // A null itemType matches nothing.
            if (p.getItemType().equals(itemType)) result.add(p.getSku());
        }
        return result;
    }

    // Package access only.
    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getSku(), d);
    }
    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
