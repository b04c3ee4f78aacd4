/*
 * Decodes a GIF resource synchronously into a linked chain of frames and draws the current frame
 * scaled into the padded area. Frames advance by reposting one Runnable on the view. The animating
 * flag and the posted callback change together: showCover and destory both clear the flag and
 * remove the callback, so no stale advance runs.
 */
package com.solvidor.mobile.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a GIF resource: its frames play with their own delays from showAnimation, and showCover
 * stops on the first frame.
 */
public class GifView extends View implements GifAction {

	private GifFrame firstFrame;
	GifFrame currentFrame;
	private boolean animating;
	private final Rect bounds = new Rect();

	private final Runnable nextFrame = new Runnable() {
		public void run() {
			if (!animating || currentFrame == null) {
				return;
			}
			// After the last frame it wraps to the first, so playback loops until showCover or
			// destory.
			currentFrame = currentFrame.nextFrame != null ? currentFrame.nextFrame : firstFrame;
			invalidate();
			// Delays under 20 ms, including a missing delay of 0, are raised to 20 ms.
			postDelayed(this, Math.max(currentFrame.delay, 20));
		}
	};

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Decodes the GIF resource into its frames and shows the first one.
	 */
	public void setGifImage(int resId) {
		// Recycles the previous frames first. If decoding fails partway, the frames decoded so far
		// are still kept and shown.
		destory();
		GifDecoder decoder = new GifDecoder(getResources().openRawResource(resId), this);
		decoder.decode();
		firstFrame = decoder.getFirstFrame();
		currentFrame = firstFrame;
		requestLayout();
		invalidate();
	}

	public void parseOk(boolean parseStatus, int frameIndex) {
		if (!parseStatus) {
			android.util.Log.d("GifView", "GIF decoding failed after frame " + frameIndex);
		}
	}

	public void showAnimation() {
		// The animating check keeps a second call from starting a second chain of callbacks.
		if (firstFrame == null || animating) {
			return;
		}
		animating = true;
		postDelayed(nextFrame, Math.max(currentFrame.delay, 20));
	}

	public void showCover() {
		animating = false;
		removeCallbacks(nextFrame);
		currentFrame = firstFrame;
		invalidate();
	}

	/**
	 * Stops the animation and frees the frames.
	 */
	public void destory() {
		animating = false;
		removeCallbacks(nextFrame);
		// Recycled bitmaps can't be drawn again, so the fields are cleared and onDraw then skips
		// drawing.
		for (GifFrame f = firstFrame; f != null; f = f.nextFrame) {
			f.image.recycle();
		}
		firstFrame = null;
		currentFrame = null;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no frames the view asks for 1 by 1 pixel plus padding.
		int w = firstFrame == null ? 1 : firstFrame.image.getWidth();
		int h = firstFrame == null ? 1 : firstFrame.image.getHeight();
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (currentFrame != null) {
			bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			canvas.drawBitmap(currentFrame.image, null, bounds, null);
		}
	}
}
