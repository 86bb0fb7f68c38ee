/*
 * Callback receiving video frames as BufferedImage objects, plus a notice when the video closes.
 */
package com.ellator.video;

import java.awt.image.BufferedImage;

public interface DirectVideoListener {
	public void onVideoClose();
	public void onNewFrame(BufferedImage frame);
}
