/*
 * Stand-in for Google Play's in-app billing helper (the IabHelper of Google's billing samples), which
 * can't be had here. No store is reachable, so it answers unpaid: a purchase flow can't be launched and
 * sells nothing, and nothing is owned at start. A product becomes owned only when a RESULT_OK result for
 * the flow's request code, carrying INAPP_PURCHASE_DATA, is delivered to handleActivityResult, as the
 * store would do; here only a test does that. consume removes it again; dispose has nothing to release.
 */
package com.pritevia.load.herold.multebook.android.util;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {

    private final Set<String> mOwnedSkus = new LinkedHashSet<>();
    private int mRequestCode = -1;

    /**
     * Would open the store's purchase screen for sku; returns false, as no store can be reached.
     */
    public boolean launchPurchaseFlow(Activity activity, String sku, int requestCode) {
        mRequestCode = requestCode;
        return false;
    }

    /**
     * Takes the store's answer to the purchase flow; false when the result is not the flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) {
            return false;
        }
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        // Google's sample helper also reads RESPONSE_CODE and checks INAPP_DATA_SIGNATURE against
        // the app's public key before it accepts a purchase, but this stub adds the productId from
        // the purchase data on RESULT_OK alone.
        if (resultCode == Activity.RESULT_OK && purchaseData != null) {
            try {
                mOwnedSkus.add(new JSONObject(purchaseData).getString("productId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public List<String> queryOwnedSkus() {
        return new ArrayList<>(mOwnedSkus);
    }

    public void consume(String sku) {
        mOwnedSkus.remove(sku);
    }

    public void dispose() {
    }
}
