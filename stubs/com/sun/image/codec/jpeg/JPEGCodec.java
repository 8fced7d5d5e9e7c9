/*
 * Stand-in for the JDK's removed com.sun.image.codec.jpeg package (gone since
 * Java 7, served by no registry): only what ImageUtils calls.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/**
 * Creates JPEG encoders.
 */
public class JPEGCodec {

    private JPEGCodec() {
    }

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
