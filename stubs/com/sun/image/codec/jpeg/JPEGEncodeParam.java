/*
 * Stand-in for the com.sun.image.codec.jpeg API, gone from the JDK: the encoding quality.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	private float quality = 0.75f;

	/** Quality from 0 (smallest file) to 1 (best image); the baseline flag is not used. */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}

	float getQuality() {
		return quality;
	}
}
