/*
 * Every launchPurchase call builds a new BillingClient with the listener, connects, queries the
 * one in-app product and launches the purchase flow for it. Purchase results reach the listener
 * through the client. Failures before the flow starts go to the same listener with a null purchase
 * list, so one callback handles both.
 */
package purchase;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Buys one in-app product: connects, looks the product up and launches Play's purchase flow. Every
 * outcome goes to the listener (a product Play does not know is reported as ITEM_UNAVAILABLE).
 */
public class PurchaseManager {

    private final Activity activity;
    private final PurchasesUpdatedListener listener;
    /**
     * Created anew by every launchPurchase; the asynchronous callbacks use it after that call has
     * returned.
     */
    private BillingClient billingClient;

    public PurchaseManager(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void launchPurchase(final String productId, final String kind) {
        // kind is only written to the log; the product type queried is always INAPP.
        Log.d("PurchaseManager", "launchPurchase " + kind + ": " + productId);
        // The billing library requires enablePendingPurchases before build. The listener set here
        // receives the results of the purchase flow.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(listener).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed connection ends the attempt, and its result goes straight to the
                // listener.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onPurchasesUpdated(billingResult, null);
                    return;
                }
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
                // The request names only one product, but the reply is still matched by id before
                // any flow is launched.
                billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                        (detailsResult, detailsList) -> {
                            if (detailsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                for (ProductDetails details : detailsList) {
                                    if (productId.equals(details.getProductId())) {
                                        List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
                                        params.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());
                                        // The flow's outcome arrives later through the client's
                                        // listener, so returning here skips the failure report
                                        // below.
                                        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build());
                                        return;
                                    }
                                }
                                // Reached when the query succeeded but returned no matching
                                // product. Turning OK into ITEM_UNAVAILABLE means the listener
                                // never sees OK without a launched flow.
                                detailsResult = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE).build();
                            }
                            // A query result that was not OK is also passed on here, unchanged.
                            listener.onPurchasesUpdated(detailsResult, null);
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
}
