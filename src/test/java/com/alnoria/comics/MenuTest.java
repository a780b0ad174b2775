/*
 * Checks the page menu that the Menu key or a tap opens, its Back To Start and Go to page items,
 * and CustomMenu's row layout and hide-on-select. item() reads from the first TableRow of the
 * latest popup, where RokComic's two items sit. Page labels count from 1 out of 38, while gallery
 * positions count from 0.
 */
package com.alnoria.comics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alnoria.comics.rickfury001.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The page menu, Back To Start and Go to page. */
public class MenuTest extends ComicRun {

	@Test
	public void menuKeyAndATapOnThePageToggleTheMenu() {
		start();
		pressMenu();
		assertEquals("Back To Start", caption(0));
		assertEquals("Page 1 of 38", caption(1));
		// A second press closes the menu that the first one opened.
		pressMenu();
		assertFalse(menuShows());

		long now = SystemClock.uptimeMillis();
		// A down and an up at one point, 50 ms apart, make a tap on the page.
		gallery().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 400, 0));
		gallery().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 600, 400, 0));
		settle();
		assertTrue(menuShows());

		// Turning the page closes the menu, and reopening it shows position 3 as Page 4 of 38.
		turnTo(3);
		assertFalse(menuShows());
		pressMenu();
		assertEquals("Page 4 of 38", caption(1));
	}

	@Test
	public void backToStartReturnsToPageOne() {
		start();
		turnTo(6);
		pressMenu();
		item(0).performClick();
		assertFalse(menuShows());
		// The menu hides at once, but the gallery's new selection is read only after settle().
		settle();
		assertEquals(0, gallery().getSelectedItemPosition());
		assertEquals(0, comic.current_position);
	}

	@Test
	public void goToPageFollowsTheSeekBarAndMovesOnOkOnly() {
		start();
		turnTo(2);
		pressMenu();
		item(1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView label = dialog.findViewById(R.id.textview);
		SeekBar bar = dialog.findViewById(R.id.seekbar);
		assertEquals("Page 3 of 38", label.getText().toString());
		// The bar runs from 0 to 37, one step per page, so its progress is a gallery position.
		assertEquals(37, bar.getMax());

		bar.setProgress(9);
		// The label follows the bar before OK is pressed: progress 9 reads Page 10 of 38.
		assertEquals("Page 10 of 38", label.getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(9, gallery().getSelectedItemPosition());

		pressMenu();
		item(1).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(20);
		// Cancel discards the move to 20, so the selection stays at 9.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(9, gallery().getSelectedItemPosition());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-port")
	public void itemsFillRowsByOrientationAndPickingHidesWhenAsked() {
		// The portrait qualifiers make show() use the portrait count of 2 per row.
		start();
		// A one-element array lets the listener lambda record which item was picked.
		CustomMenuItem[] picked = new CustomMenuItem[1];
		CustomMenu menu = new CustomMenu(comic, selection -> picked[0] = selection, comic.getLayoutInflater());
		menu.setItemsPerLineInPortraitOrientation(2);
		menu.setItemsPerLineInLandscapeOrientation(5);
		ArrayList<CustomMenuItem> items = new ArrayList<CustomMenuItem>();
		for (int i = 0; i < 5; i++) {
			CustomMenuItem item = new CustomMenuItem();
			item.setCaption("Item " + i);
			item.setId(i);
			items.add(item);
		}
		menu.setMenuItems(items);
		menu.show(gallery());
		TableLayout table = (TableLayout) latestPopup().getContentView();
		// Five items at 2 per row start new rows at indexes 0, 2 and 4. That gives 3 rows, and the
		// last one holds item 4 alone.
		assertEquals(3, table.getChildCount());
		assertEquals(1, ((TableRow) table.getChildAt(2)).getChildCount());

		try {
			menu.setMenuItems(new ArrayList<CustomMenuItem>());
			fail("the list was replaced while the menu showed");
		} catch (IllegalStateException expected) {
			assertFalse(expected.getMessage().isEmpty());
		}

		((TableRow) table.getChildAt(1)).getChildAt(1).performClick();
		// Row 1, column 1 is item 1 × 2 + 1 = 3. Hide-on-select is still off, so the menu stays
		// open.
		assertEquals(3, picked[0].getId());
		assertTrue(menu.isShowing());

		menu.hide();
		// show() reads the orientation on each call, so after hiding the menu and switching to
		// landscape, all 5 items fit one row of 5.
		RuntimeEnvironment.setQualifiers("+land");
		menu.setHideOnSelect(true);
		menu.show(gallery());
		table = (TableLayout) latestPopup().getContentView();
		assertEquals(1, table.getChildCount());
		((TableRow) table.getChildAt(0)).getChildAt(4).performClick();
		assertEquals(4, picked[0].getId());
		// With hide-on-select on, picking an item closes the menu.
		assertFalse(menu.isShowing());
	}

	private void pressMenu() {
		comic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		comic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}

	private static boolean menuShows() {
		// Null before any popup has been shown.
		return latestPopup() != null && latestPopup().isShowing();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private TextView item(int index) {
		assertTrue(menuShows());
		TableLayout table = (TableLayout) latestPopup().getContentView();
		return (TextView) ((TableRow) table.getChildAt(0)).getChildAt(index);
	}

	private String caption(int index) {
		return item(index).getText().toString();
	}
}
