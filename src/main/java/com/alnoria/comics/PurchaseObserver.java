package com.alnoria.comics;

import android.app.Activity;
import android.os.Handler;

import com.alnoria.comics.BillingService.RequestPurchase;
import com.alnoria.comics.BillingService.RestoreTransactions;

/**
 * Told what the billing service answers. {@link ResponseHandler} calls it through its Handler, so
 * each callback runs on the thread that the Handler belongs to, the UI thread.
 */
public abstract class PurchaseObserver {

	final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request,
			Consts.ResponseCode responseCode);
}
