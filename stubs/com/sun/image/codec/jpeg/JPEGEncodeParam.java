/*
 * Stand-in for the JDK's removed com.sun.image.codec.jpeg package (gone since
 * Java 7, served by no registry): only what ImageUtils calls.
 */
package com.sun.image.codec.jpeg;

/**
 * Encoding parameters: the quality only.
 */
public class JPEGEncodeParam {

    private float mQuality = 0.75f;

    /**
     * Sets the quality, from 0 (smallest file) to 1 (best image). The tables
     * are always the ones the JDK writer derives from the quality, so
     * forceBaseline is not used.
     */
    public void setQuality(float quality, boolean forceBaseline) {
        mQuality = quality;
    }

    public float getQuality() {
        return mQuality;
    }
}
