/*
 * Stand-in for the JDK's removed com.sun.image.codec.jpeg package (gone since
 * Java 7, served by no registry): only what ImageUtils calls.
 */
package com.sun.image.codec.jpeg;

/**
 * Thrown when an image cannot be encoded.
 */
public class ImageFormatException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ImageFormatException(String message) {
        super(message);
    }
}
