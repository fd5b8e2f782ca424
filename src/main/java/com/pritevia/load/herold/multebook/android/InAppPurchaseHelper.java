/*
 * Forwards purchase, restore and consume requests from StartActivity to an IabHelper and reports
 * the outcomes back to the activity.
 */
package com.pritevia.load.herold.multebook.android;

import com.pritevia.load.herold.multebook.android.util.IabHelper;

/**
 * Connects the StartActivity with the store's in-app billing.
 */
public class InAppPurchaseHelper {

    StartActivity mActivity;

    // The billing helper; StartActivity hands it the purchase results and disposes of it
    IabHelper mHelper;

    public InAppPurchaseHelper(StartActivity activity) {
        mActivity = activity;
        mHelper = new IabHelper();
    }

    public void purchaseProduct(String productId) {
        // The id is stored before the flow launches; PurchaseTest shows a later cancel result
        // reporting this id. A flow that cannot start is reported as failed at once.
        mActivity.setProductId(productId);
        if (!mHelper.launchPurchaseFlow(mActivity, productId, StartActivity.RC_REQUEST)) {
            mActivity.productPurchaseFailed(productId);
        }
    }

    public void restoreCompletedTransactions() {
        mActivity.productPurchasedList(mHelper.queryOwnedSkus());
    }

    public void consumeProduct(String productId) {
        mHelper.consume(productId);
    }
}
