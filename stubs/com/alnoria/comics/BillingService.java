/*
 * STAND-IN, not the real thing: the client of the store's in-app billing service, which is not
 * rebuilt here. It answers as a store where nothing has been paid: billing is supported for
 * "inapp", restoring transactions succeeds and finds no purchases, and a purchase request is
 * acknowledged and then reported CANCELED. Nothing in it makes an item paid. Its answers go through
 * ResponseHandler, as a real service's would.
 */
package com.alnoria.comics;

import android.content.Context;

public class BillingService {

	/** A request to buy one item. */
	public static class RequestPurchase {
		public final String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	/** A request for the items bought earlier. */
	public static class RestoreTransactions {
	}

	public void setContext(Context context) {
	}

	public void checkBillingSupported(String type) {
		ResponseHandler.checkBillingSupportedResponse("inapp".equals(type), type);
	}

	public void restoreTransactions() {
		ResponseHandler.responseCodeReceived(new RestoreTransactions(), Consts.ResponseCode.RESULT_OK);
	}

	public void requestPurchase(String productId, String type, String developerPayload) {
		ResponseHandler.responseCodeReceived(new RequestPurchase(productId), Consts.ResponseCode.RESULT_OK);
		ResponseHandler.purchaseResponse(Consts.PurchaseState.CANCELED, productId, 1,
				System.currentTimeMillis(), developerPayload);
	}
}
