/*
 * Stand-in for the com.sun.image.codec.jpeg API, gone from the JDK: only the members the plots'
 * "save image" calls. The encoding is handed on to javax.imageio's JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
