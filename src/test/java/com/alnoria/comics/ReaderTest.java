/*
 * Reads RokComic as a user would: pages in the order of comic.data, whose first field names each
 * page's drawable, page sounds and muting, pop-up images and videos, and the page kept across a
 * restart. Sounds last SOUND_MS through ComicRun's media provider, so advancing the main looper
 * that long ends one. The VideoView's private mMediaController field, read by reflection, shows
 * whether controls were attached.
 */
package com.alnoria.comics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.VideoView;

import com.alnoria.comics.rickfury001.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** Reading, page sounds, pop-ups and resuming. */
public class ReaderTest extends ComicRun {

	@Test
	public void opensOnTheFirstPageWithThePagesOfDataJsonInOrder() {
		start();
		assertEquals(0, gallery().getSelectedItemPosition());
		assertEquals(R.drawable.rickfury01_android_p01, drawableOf(gallery().getSelectedView()));

		SpinnerAdapter pages = gallery().getAdapter();
		// Each of the 38 positions shows the drawable whose resource id is looked up from the name
		// in that entry.
		assertEquals(38, pages.getCount());
		for (int i = 0; i < pages.getCount(); i++) {
			int page = comic.getResources().getIdentifier(comic.data.get(i)[0], "drawable", comic.getPackageName());
			assertEquals(page, drawableOf(pages.getView(i, null, gallery())));
		}
		// Position 37 shows p39 while position 1 shows p02, so the names do not always equal the
		// position plus one; the entries decide.
		assertEquals(R.drawable.rickfury01_android_p39, drawableOf(pages.getView(37, null, gallery())));

		turnTo(1);
		assertEquals(R.drawable.rickfury01_android_p02, drawableOf(gallery().getSelectedView()));
	}

	@Test
	public void aPageSoundPlaysUngreyedAndGreysWhenItEnds() {
		start();
		assertTrue(comic.playing);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(comic.mp).getState());
		assertEquals(View.VISIBLE, comic.audioBtn.getVisibility());
		// No color filter means the button is not greyed while a sound plays.
		assertNull(comic.audioBtn.getColorFilter());

		// Advancing by the sound's full length lets its completion run, which clears playing and
		// greys the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SOUND_MS));
		assertFalse(comic.playing);
		assertNotNull(comic.audioBtn.getColorFilter());

		turnTo(1); // "sound": "false"
		// A page without a sound hides the button but keeps its place in the layout.
		assertEquals(View.INVISIBLE, comic.audioBtn.getVisibility());
		turnTo(2);
		assertEquals(View.VISIBLE, comic.audioBtn.getVisibility());
		assertTrue(comic.playing);
	}

	@Test
	public void muteSilencesLaterPagesUntilPressedAgain() {
		start();
		ShadowMediaPlayer first = shadowOf(comic.mp);
		comic.audioBtn.performClick();
		// Mute ends the current player outright and greys the button.
		assertEquals(ShadowMediaPlayer.State.END, first.getState());
		assertNotNull(comic.audioBtn.getColorFilter());

		turnTo(2);
		// Mute carries over to a later page that has a sound.
		assertFalse(comic.playing);

		// A second press unmutes and starts the page's sound.
		comic.audioBtn.performClick();
		assertTrue(comic.playing);
		assertNull(comic.audioBtn.getColorFilter());
	}

	@Test
	public void aPopUpImageOpensFullScreenAndClosesOnATap() {
		start();
		turnTo(2); // img:rick_fury_pu_960:btn_popup:60x420
		assertEquals(View.VISIBLE, comic.popBtn.getVisibility());
		assertEquals(R.drawable.btn_popup, drawableOf(comic.popBtn));
		// 1066x640 scaled onto 1280x800: a factor of 1280/1066, 16 pixels of letterbox at the top.
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) comic.popBtn.getLayoutParams();
		// 60 × 1280/1066 is 72.05, and 420 × 1280/1066 + 16 is 520.3; both are cut to whole
		// pixels.
		assertEquals(72, place.leftMargin);
		assertEquals(520, place.topMargin);
		assertEquals(240, place.width);

		comic.popBtn.performClick();
		assertEquals(View.VISIBLE, comic.popImg.getVisibility());
		assertEquals(R.drawable.rick_fury_pu_960, drawableOf(comic.popImg));
		// The pop-up hides the page's buttons as INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, comic.popBtn.getVisibility());
		assertEquals(View.INVISIBLE, comic.audioBtn.getVisibility());

		comic.popImg.performClick();
		assertEquals(View.INVISIBLE, comic.popImg.getVisibility());
		assertEquals(View.VISIBLE, comic.popBtn.getVisibility());
		assertEquals(View.VISIBLE, comic.audioBtn.getVisibility());
	}

	@Test
	public void aPopUpVideoPlaysOverThePageWithControlsAndClosesWhenItEnds() {
		start(); // vid:rickfury01_strip_p01_pan6:btn_video:860x435:controls
		assertEquals(R.drawable.btn_video, drawableOf(comic.popBtn));
		comic.popBtn.performClick();

		ShadowVideoView video = shadowOf(comic.popVid);
		assertEquals(View.VISIBLE, comic.popVid.getVisibility());
		assertEquals(View.INVISIBLE, gallery().getVisibility());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// The video plays from the app's raw resource, addressed by package name and resource id.
		assertEquals("android.resource://com.alnoria.comics.rickfury001/" + R.raw.rickfury01_strip_p01_pan6,
				video.getVideoURIString());
		assertSame(comic.mediaController, ReflectionHelpers.getField(comic.popVid, "mMediaController"));
		// Opening the video stops the page sound.
		assertFalse(comic.playing);

		// Calling the completion listener directly stands in for the video reaching its end.
		video.getOnCompletionListener().onCompletion(null);
		assertPageIsBack();
	}

	@Test
	public void aTouchBackOrLeavingTheAppClosesTheVideo() {
		start();
		turnTo(4); // vid:rickfury01_strip_p05_pan3, no optional fields: default button, no controls
		assertEquals(R.drawable.btn_video, drawableOf(comic.popBtn));
		comic.popBtn.performClick();
		assertNull(ReflectionHelpers.getField(comic.popVid, "mMediaController"));
		long now = SystemClock.uptimeMillis();
		// Without controls, a touch is consumed and closes the video, which is left paused rather
		// than stopped.
		assertTrue(comic.popVid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0)));
		assertPageIsBack();
		assertEquals(ShadowVideoView.PAUSE, shadowOf(comic.popVid).getCurrentVideoState());

		turnTo(0); // with controls a touch is the video's own, and Back closes it
		comic.popBtn.performClick();
		long later = SystemClock.uptimeMillis();
		comic.popVid.dispatchTouchEvent(MotionEvent.obtain(later, later, MotionEvent.ACTION_DOWN, 50, 50, 0));
		assertEquals(View.VISIBLE, comic.popVid.getVisibility());
		assertTrue(comic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertPageIsBack();
		// Back is consumed by the video, so the activity does not finish.
		assertFalse(comic.isFinishing());

		turnTo(3);
		comic.popBtn.performClick();
		assertTrue(comic.popVid.isShown());
		// Pausing the activity while a video shows closes the video.
		controller.pause();
		assertPageIsBack();
	}

	@Test
	public void leavingTheAppStopsTheSound() {
		start();
		ShadowMediaPlayer sound = shadowOf(comic.mp);
		controller.pause();
		// Pausing ends the sound player and clears playing.
		assertEquals(ShadowMediaPlayer.State.END, sound.getState());
		assertFalse(comic.playing);
	}

	@Test
	public void theAppOpensOnThePageItWasLeftOn() {
		start();
		turnTo(5);
		// A full teardown and a fresh start reopen the app at position 5, which shows p06.
		controller.pause().stop().destroy();

		start();
		assertEquals(5, gallery().getSelectedItemPosition());
		assertEquals(R.drawable.rickfury01_android_p06, drawableOf(gallery().getSelectedView()));
	}

	private void assertPageIsBack() {
		assertEquals(View.GONE, comic.popVid.getVisibility());
		assertEquals(View.VISIBLE, gallery().getVisibility());
		assertEquals(View.VISIBLE, comic.popBtn.getVisibility());
		assertEquals(View.VISIBLE, comic.audioBtn.getVisibility());
	}

	private static int drawableOf(View image) {
		// The view must be an ImageView; the shadow of its drawable reports the resource id it was
		// made from.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}
}
