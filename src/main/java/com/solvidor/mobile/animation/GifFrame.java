package com.solvidor.mobile.animation;

import android.graphics.Bitmap;

/**
 * Frames form a chain through nextFrame, which starts null, so a new frame ends the chain.
 */
public class GifFrame {

	/**
	 * Image in frame
	 */
	public Bitmap image;
	/**
	 * Delay to display frame
	 */
	public int delay;
	/**
	 * Next frame (next node in chain)
	 */
	public GifFrame nextFrame = null;

	public GifFrame(Bitmap im, int del) {
		image = im;
		delay = del;
	}
}
