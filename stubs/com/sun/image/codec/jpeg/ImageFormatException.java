/*
 * Stand-in for the com.sun.image.codec.jpeg API, gone from the JDK: an image that cannot be
 * encoded.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {

	public ImageFormatException(String message) {
		super(message);
	}
}
