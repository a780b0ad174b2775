package com.alnoria.comics;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start command: runs RokComic in its host, Robolectric, prints what the screen shows and saves
 * it as target/screen.png. Surefire skips it by name; run it with {@code mvn -q test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		// The host plays any media as 1.5 seconds long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		RokComic comic = Robolectric.buildActivity(RokComic.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("page: " + comic.data.get(comic.current_position)[0]);
		System.out.println("Page " + (comic.current_position + 1) + " of " + comic.total_slides);
		System.out.println("audio button: " + shown(comic.audioBtn) + (comic.playing ? ", playing" : ""));
		System.out.println("pop-up button: " + shown(comic.popBtn));

		View screen = comic.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved as target/screen.png");
	}

	private static String shown(View button) {
		return button.getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}
}
