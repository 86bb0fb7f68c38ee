package com.torredor.util;

/**
 * The buffer's concrete type is up to the implementation; callers cast it.
 */
public interface IImageData {

	/**
	 * Return the buffer which holds the image data
	 * @return
	 */
	public Object getBuffer();
}
