package com.ellator.video;

/**
 * Width and height of a video, in pixels; zero when not known.
 */
public class VideoDimensions {

	private int width;
	private int height;

	public VideoDimensions() {
	}

	public VideoDimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public VideoDimensions(double width, double height) {
		this((int) Math.round(width), (int) Math.round(height));
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
