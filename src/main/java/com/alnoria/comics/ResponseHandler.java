package com.alnoria.comics;

import com.alnoria.comics.BillingService.RequestPurchase;
import com.alnoria.comics.BillingService.RestoreTransactions;

import java.util.function.Consumer;

/**
 * Hands the billing service's answers to the registered {@link PurchaseObserver}, on the UI thread
 * through the observer's Handler: an answer arrives after the call that asked for it. Answers that
 * come while no observer is registered are dropped.
 */
public class ResponseHandler {

	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static void checkBillingSupportedResponse(boolean supported, String type) {
		post(observer -> observer.onBillingSupported(supported, type));
	}

	public static void purchaseResponse(Consts.PurchaseState purchaseState, String productId,
			int quantity, long purchaseTime, String developerPayload) {
		post(observer -> observer.onPurchaseStateChange(purchaseState, productId, quantity,
				purchaseTime, developerPayload));
	}

	public static void responseCodeReceived(RequestPurchase request, Consts.ResponseCode responseCode) {
		post(observer -> observer.onRequestPurchaseResponse(request, responseCode));
	}

	public static void responseCodeReceived(RestoreTransactions request, Consts.ResponseCode responseCode) {
		post(observer -> observer.onRestoreTransactionsResponse(request, responseCode));
	}

	private static synchronized void post(Consumer<PurchaseObserver> answer) {
		PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.mHandler.post(() -> answer.accept(observer));
		}
	}
}
