/*
 * Walks one product through purchase, restore, consume and cancel on a started StartActivity. Each
 * step is checked against the last script the activity evaluated in the web view. A store result
 * is simulated by calling onActivityResult with RC_REQUEST.
 */
package com.pritevia.load.herold.multebook.android;

import static com.pritevia.load.herold.multebook.android.BridgeTest.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static final String PRODUCT = "mb__her__inm__ang__2013__001";

    @Test
    public void purchasesAreUnpaidUntilTheStoreReportsThemAndTheMenuConsumesThem() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowWebView web = shadowOf(activity.webView);

        // Readiness is announced first, as a page would before it expects purchase events.
        call(activity, "notifyReadyToRecievePurchaseEvents", "{}");
        call(activity, "purchase", "{'productID': '" + PRODUCT + "'}");
        // Under the test runner the store flow does not start, so the purchase is reported as
        // failed at once.
        assertEquals("AP.inAppPurchase.purchaseFailed({'id': '" + PRODUCT + "'})", web.getLastEvaluatedJavascript());

        // The store result carries the purchase as JSON under INAPP_PURCHASE_DATA, and the
        // productId there names the product.
        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\": \"" + PRODUCT + "\"}");
        activity.onActivityResult(StartActivity.RC_REQUEST, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AP.inAppPurchase.purchaseSucceeded({'id': '" + PRODUCT + "'})", web.getLastEvaluatedJavascript());
        call(activity, "restorePurchases", "{}");
        // Restored ids are listed with a comma after each entry, so one product ends in ',]'.
        assertEquals("AP.inAppPurchase.sendRestorableProducts({'products': ['" + PRODUCT + "',]})", web.getLastEvaluatedJavascript());

        // The url3 menu item consumes the product, so restore then lists nothing.
        shadowOf(activity).clickMenuItem(R.id.url3);
        call(activity, "restorePurchases", "{}");
        assertEquals("AP.inAppPurchase.sendRestorableProducts({'products': []})", web.getLastEvaluatedJavascript());

        // The canceled result carries no data, yet the id reported is the one stored when purchase
        // was called.
        activity.onActivityResult(StartActivity.RC_REQUEST, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AP.inAppPurchase.purchaseCanceled({'id': '" + PRODUCT + "'})", web.getLastEvaluatedJavascript());
    }
}
