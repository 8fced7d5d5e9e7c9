/*
 * Stand-in for the JDK's removed com.sun.image.codec.jpeg package (gone since
 * Java 7, served by no registry): only what ImageUtils calls. The encoding is
 * done by the JDK's javax.imageio JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as JPEG to a stream, which it leaves open.
 */
public class JPEGImageEncoder {

    private OutputStream mOut;

    private JPEGEncodeParam mParam = new JPEGEncodeParam();

    JPEGImageEncoder(OutputStream out) {
        mOut = out;
    }

    public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
        // The image is ignored and the quality is always 0.75, unlike the JDK encoder, which
        // derived the parameters from the image.
        return new JPEGEncodeParam();
    }

    public void setJPEGEncodeParam(JPEGEncodeParam param) {
        mParam = param;
    }

    public void encode(BufferedImage image) throws IOException, ImageFormatException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
        if (!writers.hasNext()) {
            throw new ImageFormatException("No JPEG writer");
        }
        ImageWriter writer = writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(mParam.getQuality());
        ImageOutputStream ios = ImageIO.createImageOutputStream(mOut);
        try {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(image, null, null), param);
        } catch (IllegalArgumentException e) {
            throw new ImageFormatException(e.getMessage());
        } finally {
            writer.dispose();
            // Flushes to the stream without closing it.
            ios.close();
        }
    }
}
