/*
 * Runs RokComic to a locked video, plays it past its preview and answers the purchase offer, then
 * sends purchase states through ResponseHandler as the billing service would. ResponseHandler
 * posts each answer to the registered observer's Handler, so every test calls settle() before it
 * reads the preferences that answer changed. The unlock flag is stored in the RokComic.PREFS_NAME
 * preferences, while the restore flag is stored in the activity's own getPreferences file.
 */
package com.alnoria.comics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** A locked video and the purchases the store reports. */
public class BillingTest extends ComicRun {

	/**
	 * Gallery position 37 is the last of the 38 pages, shown as Page 38 of 38.
	 */
	static final int LOCKED_PAGE = 37; // vid:rickfury_rage_hb:btn_video:860x435:controls:iap:5000
	/**
	 * The preference key is "iap:" followed by the product id that purchase answers carry, here
	 * "rickfury_rage_hb".
	 */
	static final String LOCKED_ITEM = "iap:rickfury_rage_hb";
	static final String RESTORED = "completed RestoreTransactions request";

	@Test
	public void aLockedVideoPausesPastItsPreviewAndYesAsksTheStore() throws Exception {
		start();
		AlertDialog offer = playPastThePreview();
		dismiss(offer, DialogInterface.BUTTON_POSITIVE);
		// The stand-in store acknowledges the request for this item, then reports it canceled.
		assertEquals(1, logged("rickfury_rage_hb: RESULT_OK"));
		// BillingService answers the request with CANCELED, which stores false under the key.
		// contains() tells this apart from no answer at all, and the default of true fails the
		// next check unless false was stored.
		assertTrue(prefs().contains(LOCKED_ITEM));
		assertFalse(prefs().getBoolean(LOCKED_ITEM, true));

		// The video is still locked after the cancel, so it opens again without a MediaController.
		comic.popBtn.performClick();
		assertNull(ReflectionHelpers.getField(comic.popVid, "mMediaController"));
	}

	@Test
	public void noReturnsToThePageWithoutAskingTheStore() throws Exception {
		start();
		dismiss(playPastThePreview(), DialogInterface.BUTTON_NEGATIVE);
		// The key stays absent, because no answer about the item was stored.
		assertFalse(prefs().contains(LOCKED_ITEM));
	}

	@Test
	public void startupRestoresTransactionsOnceAndOnlyAnOkSetsTheFlag() {
		start();
		assertTrue(comic.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false));
		// A second start after a full teardown finds db_initialized set and restores nothing, so
		// the count stays at 1.
		controller.pause().stop().destroy();
		start();
		assertEquals(1, logged(RESTORED));

		// An answer of RESULT_USER_CANCELED leaves the cleared flag false, so the next start
		// restores again, for a count of 2.
		comic.getPreferences(Context.MODE_PRIVATE).edit().clear().commit();
		ResponseHandler.responseCodeReceived(new BillingService.RestoreTransactions(),
				Consts.ResponseCode.RESULT_USER_CANCELED);
		settle();
		assertFalse(comic.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false));
		start();
		assertEquals(2, logged(RESTORED));
	}

	@Test
	public void aPurchaseUnlocksTheVideoAndACancelOrRefundLocksIt() {
		start();
		ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, "rickfury_rage_hb", 1, 0L, "");
		settle();
		assertTrue(prefs().getBoolean(LOCKED_ITEM, false));
		turnTo(LOCKED_PAGE);
		comic.popBtn.performClick();
		assertSame(comic.mediaController, ReflectionHelpers.getField(comic.popVid, "mMediaController"));
		assertNull(comic.vidpreview_timer);

		ResponseHandler.purchaseResponse(Consts.PurchaseState.REFUNDED, "rickfury_rage_hb", 1, 0L, "");
		settle();
		assertFalse(prefs().getBoolean(LOCKED_ITEM, true));
		// The flag is set back to true so that the CANCELED answer has something to change.
		prefs().edit().putBoolean(LOCKED_ITEM, true).commit();
		ResponseHandler.purchaseResponse(Consts.PurchaseState.CANCELED, "rickfury_rage_hb", 1, 0L, "");
		settle();
		assertFalse(prefs().getBoolean(LOCKED_ITEM, true));
	}

	/** Opens the locked video, lets it play past its preview and returns the offer to buy it. */
	private AlertDialog playPastThePreview() throws InterruptedException {
		turnTo(LOCKED_PAGE);
		comic.popBtn.performClick();
		assertNull(ReflectionHelpers.getField(comic.popVid, "mMediaController"));
		// Jumps to 5001 ms, past the preview, without waiting for playback.
		comic.popVid.seekTo(5001);
		Thread.sleep(1500); // the preview is checked once a second, on a timer of its own
		settle();
		assertEquals(ShadowVideoView.PAUSE, shadowOf(comic.popVid).getCurrentVideoState());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals("Do you want to purchase the video?", shadowOf(offer).getMessage().toString());
		return offer;
	}

	private void dismiss(AlertDialog offer, int button) {
		offer.getButton(button).performClick();
		settle();
		// Yes and No both end the same way: the video is gone, and the page and its pop-up button
		// are back.
		assertEquals(View.GONE, comic.popVid.getVisibility());
		assertEquals(View.VISIBLE, gallery().getVisibility());
		assertEquals(View.VISIBLE, comic.popBtn.getVisibility());
	}

	/** How many times RokComic has logged the message. */
	private static long logged(String message) {
		// Counts only exact matches logged under the RokComic tag.
		return ShadowLog.getLogsForTag("RokComic").stream().filter(log -> log.msg.equals(message)).count();
	}

	private SharedPreferences prefs() {
		return comic.getSharedPreferences(RokComic.PREFS_NAME, Context.MODE_PRIVATE);
	}
}
