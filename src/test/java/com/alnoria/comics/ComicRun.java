package com.alnoria.comics;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Gallery;

import com.alnoria.comics.rickfury001.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts RokComic as Android would, in Robolectric, with media that plays for SOUND_MS. */
@RunWith(RobolectricTestRunner.class)
public abstract class ComicRun {

	static final int SOUND_MS = 1500;

	ActivityController<RokComic> controller;
	RokComic comic;

	@Before
	public void letTheHostPlayMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
	}

	void start() {
		controller = Robolectric.buildActivity(RokComic.class).setup();
		comic = controller.get();
		settle();
	}

	/** Lets layout, the gallery's selection and the billing answers run: 20 ms of the host's time. */
	void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	Gallery gallery() {
		return comic.findViewById(R.id.examplegallery);
	}

	/** Selects a page, as the gallery does at the end of a swipe. */
	void turnTo(int position) {
		gallery().setSelection(position);
		settle();
	}
}
