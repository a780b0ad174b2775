package com.alnoria.comics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The gallery of main.xml that pages through the comic. RokComic calls only Gallery's own methods
 * on it.
 */
public class mygallery extends Gallery {

	public mygallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
