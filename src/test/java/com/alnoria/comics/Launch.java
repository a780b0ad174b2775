package com.alnoria.comics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs RokComic in its host, Robolectric, prints what the screen shows and saves
 * it as target/screen.png. Surefire skips it by name; run it with {@code mvn -q test -Dtest=Launch}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends ComicRun {

	@Test
	public void showTheFirstScreen() throws Exception {
		start();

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
