/*
 * Checks GifView and GifDecoder. The reception_guage drawable must decode into a list of three
 * frames that ends in null, and showAnimation must step through these frames on the main looper,
 * one per frame delay, and wrap back to the first. showCover must return to the first frame and
 * stop there. A truncated GIF must make the decoder report failure through GifAction.parseOk.
 */
package com.solvidor.mobile.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;

import com.solvidor.mobile.accan.R;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifViewTest {

	@Test
	public void gaugeGifDecodesIntoItsFramesAndPlaysThem() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		GifView gauge = new GifView(screen);
		screen.setContentView(gauge);
		gauge.setGifImage(R.drawable.reception_guage);
		// The test reads currentFrame right after setGifImage, so it relies on decoding having
		// finished within that call.
		GifFrame first = gauge.currentFrame;
		int[] colours = { Color.rgb(0xc6, 0x28, 0x28), Color.rgb(0xf9, 0xa8, 0x25), Color.rgb(0x2e, 0x7d, 0x32) };
		GifFrame f = first;
		for (int colour : colours) {
			assertEquals(60, f.image.getWidth());
			// x = 30 is mid-width of a 60-pixel frame, so this samples inside each frame's colour
			// area rather than at an edge.
			assertEquals(colour, f.image.getPixel(30, 30));
			assertEquals(200, f.delay);
			f = f.nextFrame;
		}
		// The last frame's nextFrame is null, so the wrap to the first frame asserted below must
		// come from GifView itself.
		assertNull(f);

		gauge.showAnimation();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertSame(first.nextFrame, gauge.currentFrame);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertSame(first.nextFrame.nextFrame, gauge.currentFrame);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Three 200 ms steps pass the last frame, so the view restarts from the first frame.
		assertSame(first, gauge.currentFrame);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		gauge.showCover();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// A running animation would have moved two frames in 400 ms, so first here shows that
		// showCover both resets and halts.
		assertSame(first, gauge.currentFrame);
	}

	@Test
	public void malformedGifReportsFailure() {
		// Held in an array so the anonymous callback can write it. It starts true, so only a
		// reported false can pass.
		final boolean[] status = { true };
		// Holds the six-byte GIF89a signature plus one byte, which is too short for the screen
		// descriptor that follows the signature.
		new GifDecoder(new ByteArrayInputStream("GIF89a\1".getBytes()), new GifAction() {
			public void parseOk(boolean parseStatus, int frameIndex) {
				status[0] = parseStatus;
			}
		}).decode();
		assertEquals(false, status[0]);
	}
}
