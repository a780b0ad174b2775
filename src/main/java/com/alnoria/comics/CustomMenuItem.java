package com.alnoria.comics;

/**
 * One entry of a {@link CustomMenu}: the caption it shows and the id its listener reads.
 */
public class CustomMenuItem {

	private String mCaption;
	private int mId;

	public String getCaption() {
		return mCaption;
	}

	public void setCaption(String caption) {
		mCaption = caption;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}
}
