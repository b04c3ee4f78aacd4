/*
 * Callback for reporting a parse result along with a frame index.
 */
package com.solvidor.mobile.animation;

public interface GifAction {
	public void parseOk(boolean parseStatus,int frameIndex);
}
