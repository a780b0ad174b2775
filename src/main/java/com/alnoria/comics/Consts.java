package com.alnoria.comics;

/** The values that the billing service answers with. */
public class Consts {

	/** What became of an item. */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}

	/** How the billing service answered a request. */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED
	}
}
