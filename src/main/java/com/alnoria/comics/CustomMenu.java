package com.alnoria.comics;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alnoria.comics.rickfury001.R;

import java.util.ArrayList;

/**
 * A menu that opens at the bottom of the screen, with its items in rows of a number of items that
 * depends on the orientation.
 */
public class CustomMenu {

	/** Told which item was picked. */
	public interface OnMenuItemSelectedListener {
		void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private final Context mContext;
	private final OnMenuItemSelectedListener mListener;
	private final LayoutInflater mLayoutInflater;
	private ArrayList<CustomMenuItem> mMenuItems = new ArrayList<CustomMenuItem>();
	private PopupWindow mPopupWindow;
	private boolean mHideOnSelect;
	private int mItemsPerLineInPortraitOrientation = 1;
	private int mItemsPerLineInLandscapeOrientation = 1;

	public CustomMenu(Context context, OnMenuItemSelectedListener listener, LayoutInflater inflater) {
		mContext = context;
		mListener = listener;
		mLayoutInflater = inflater;
	}

	public void setHideOnSelect(boolean hideOnSelect) {
		mHideOnSelect = hideOnSelect;
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
		mItemsPerLineInPortraitOrientation = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
		mItemsPerLineInLandscapeOrientation = count;
	}

	/** Replaces the items; refused while the menu shows. */
	public void setMenuItems(ArrayList<CustomMenuItem> items) {
		if (isShowing()) {
			throw new IllegalStateException("Menu items cannot be changed while the menu is showing.");
		}
		mMenuItems = items;
	}

	public boolean isShowing() {
		return mPopupWindow != null && mPopupWindow.isShowing();
	}

	/** Opens the menu at the bottom of the anchor's window. */
	public void show(View anchor) {
		boolean landscape = mContext.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
		int perLine = landscape ? mItemsPerLineInLandscapeOrientation : mItemsPerLineInPortraitOrientation;

		TableLayout table = (TableLayout) mLayoutInflater.inflate(R.layout.custom_menu, null);
		TableRow row = null;
		for (int i = 0; i < mMenuItems.size(); i++) {
			if (i % perLine == 0) {
				row = new TableRow(mContext);
				table.addView(row);
			}
			final CustomMenuItem item = mMenuItems.get(i);
			TextView caption = (TextView) mLayoutInflater.inflate(R.layout.custom_menu_item, row, false);
			caption.setText(item.getCaption());
			caption.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mHideOnSelect) {
						hide();
					}
					mListener.MenuItemSelectedEvent(item);
				}
			});
			row.addView(caption);
		}

		// Not focusable, so the Menu key and taps on the page still reach the activity.
		mPopupWindow = new PopupWindow(table, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		if (isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
