package org.renterio.eclipse.ui.utils;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ImageUtils {

    public static Image loadImage(String path) {
        return new Image(Display.getDefault(), path);
    }

    public static void saveImage(Image image,
            String path) {
        saveImage(image, path, 0.85f);
    }

    public static void saveImage(Image image,
            String path, float quality) {
        // Any other extension gets ".jpg" appended, so "a.png" is written as "a.png.jpg".
        if (!(path.endsWith(".jpeg") || path.endsWith(".jpg"))) {
            path += ".jpg";
        }
        BufferedImage bIm = ImageUtils.SWTI2BI(image);
        ImageUtils.BISave(bIm, path, quality);
    }

    // use graphics context to copy images src -> target
    public static Image copy(Image src, Rectangle bSrc,
            Rectangle bTarget) {
        // Uses the current display, so this must run on the UI thread; the caller owns and must
        // dispose the returned image.
        Image img = new Image(Display.getCurrent(), bTarget.width,
                bTarget.height);
        GC gc = new GC(img);
        gc.drawImage(src, bSrc.x, bSrc.y, bSrc.width,
                bSrc.height, 0, 0, bTarget.width, bTarget.height);
        gc.dispose();

        return img;
    }

    public static synchronized void swtSave(Image img, String path) {
        ImageLoader loader = new ImageLoader();
        ImageData[] imgDataArray = new ImageData[1];
        imgDataArray[0] = img.getImageData();

        loader.data = imgDataArray;
        loader.save(path, SWT.IMAGE_JPEG);
    }

    // using swt way to resize image
    public static Image swtResize(Image img, int width,
            int height) {
        return new Image(Display.getDefault(), img
                .getImageData().scaledTo(width, height));
    }

    public static BufferedImage BIResize(BufferedImage img, int width,
            int height) {
        // Keeps the source image type; the Graphics2D is not disposed here.
        BufferedImage imgNew = new BufferedImage(width, height, img
                .getType());
        Graphics2D g2d = imgNew.createGraphics();
        g2d
                .setRenderingHint(
                        RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.drawImage(img, 0, 0, width, height, null);

        return imgNew;
    }

    // saves the image as JPEG with the given quality, between 0 (lowest) and 1 (highest)
    public synchronized static void BISave(BufferedImage img,
            String path, float quality) {

        BufferedOutputStream out = null;
        try {
            // A file that cannot be opened fails as SWT's own image saving does.
            out = new BufferedOutputStream(
                    new FileOutputStream(path));
        } catch (FileNotFoundException e) {
            SWT.error(SWT.ERROR_IO, e);
        }
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(img);
        // The false flag applies the quality to the current tables instead of forcing baseline
        // tables.
        param.setQuality(quality, false);
        encoder.setJPEGEncodeParam(param);

        try {

            encoder.encode(img);

        } catch (ImageFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            SWT.error(SWT.ERROR_IO, e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                // the last bytes are written on close, so a full disk may first show here
                SWT.error(SWT.ERROR_IO, e);
            }
        }
    }

    // default jpeg quality is 0.85
    public synchronized static void BISave(BufferedImage img,
            String path) {
        BISave(img, path, 0.85f);
    }

    /*
     * Converts an SWT image to a BufferedImage. The pixel data are retrieved to construct the new image.
     */
    public synchronized static BufferedImage SWTI2BI(Image image) {
        ImageData id = image.getImageData();

        int w = id.width;
        int h = id.height;
        // One int per pixel, filled row by row: a pixel (x, y) sits at y * w + x.
        int rgb[] = new int[w * h];

        BufferedImage bufImage = new BufferedImage(w, h,
                BufferedImage.TYPE_INT_RGB);

        // indexed palette: look up the color of each pixel
        if (!id.palette.isDirect) {
            RGB[] palRGB = id.palette.getRGBs();
            int convertedTable[] = new int[palRGB.length];
            // Packs each palette entry as 0xRRGGBB, e.g. red 255, green 128, blue 0 becomes
            // 0xFF8000.
            for (int i = 0; i < palRGB.length; i++)
                convertedTable[i] = (palRGB[i].red << 16)
                        + (palRGB[i].green << 8) + (palRGB[i].blue << 0);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    rgb[y * w + x] = convertedTable[id
                            .getPixel(x, y)];
            bufImage.setRGB(0, 0, w, h, rgb, 0, w);
            return bufImage;
        }

        id.getPixels(0, 0, w * h, rgb, 0);

        int redMask = id.palette.redMask;
        int greenMask = id.palette.greenMask;
        int blueMask = id.palette.blueMask;
        // The shifts are taken as absolute values and applied as unsigned right shifts, which
        // assumes SWT's negative shifts for these masks; a channel in the top byte stays positive.
        int redShift = Math.abs(id.palette.redShift);
        int greenShift = Math.abs(id.palette.greenShift);
        int blueShift = Math.abs(id.palette.blueShift);

        // remap the pixel values when the palette layout is not plain 0xRRGGBB
        if ((redMask != 0xff0000) || (greenMask != 0x00ff00)
                || (blueMask != 0x0000ff) || (redShift != 16)
                || (greenShift != 8) || (blueShift != 0)) {
            System.out
                    .println("DEBUG: adjunst pixel color in SWTI2BI");

            int l = w * h;

            for (int i = 0; i < l; i++) {
                // Moves each channel into 0xRRGGBB; with a BGR layout (red mask 0x0000FF, shift 0)
                // 0x0000FF becomes 0xFF0000.
                rgb[i] = ((rgb[i] & redMask) >>> redShift << 16)
                        + // R
                        ((rgb[i] & greenMask) >>> greenShift << 8) + // G
                        ((rgb[i] & blueMask) >>> blueShift << 0); // B
            }

        }

        bufImage.setRGB(0, 0, w, h, rgb, 0, w);

        return bufImage;
    }

    /*
     * Converts a BufferedImage to a 24 bit SWT image.
     */
    public synchronized static Image BI2SWTI(BufferedImage bufImage) {
        int w = bufImage.getWidth();
        int h = bufImage.getHeight();

        // Masks match the 0xRRGGBB ints from getRGB, so pixels are copied across without
        // remapping.
        PaletteData pallData = new PaletteData(0xFF0000, 0x00FF00, 0x0000FF);

        ImageData idata = new ImageData(w, h, 24, pallData);
        int rgb[] = new int[w * h];

        bufImage.getRGB(0, 0, w, h, rgb, 0, w);
        // Any alpha in the ints is outside the masks and is dropped.
        idata.setPixels(0, 0, w * h, rgb, 0);

        /* convert the data into SWT image: */
        return new Image(Display.getDefault(), idata);
    }

    // converts an SWT image to a BufferedImage keeping its color model
    public static BufferedImage SWTI2BIv2(Image swtimg) {
        ImageData id = swtimg.getImageData();

        BufferedImage bufImage = null;

        PaletteData pData = id.palette;
        if (pData.isDirect) {
            // SWT image is direct (RBG)
            // The raster gets three samples per pixel matching the masks, so each pixel is set as
            // red, green and blue.
            ColorModel cmod = new DirectColorModel(id.depth, pData.redMask,
                    pData.greenMask, pData.blueMask);
            bufImage = new BufferedImage(cmod, cmod
                    .createCompatibleWritableRaster(id.width, id.height),
                    false, null);
            WritableRaster raster = bufImage.getRaster();

            int[] pixelMapped = new int[3];

            for (int y = 0; y < id.height; y++) {
                for (int x = 0; x < id.width; x++) {
                    RGB rgb = pData.getRGB(id.getPixel(x, y));
                    pixelMapped[0] = rgb.red;
                    pixelMapped[1] = rgb.green;
                    pixelMapped[2] = rgb.blue;
                    raster.setPixels(x, y, 1, 1, pixelMapped);
                }
            }
        } else {
            // The SWT Image is in indexed color mode
            RGB[] rgbValues = pData.getRGBs();
            byte[] red = new byte[rgbValues.length];
            byte[] green = new byte[rgbValues.length];
            byte[] blue = new byte[rgbValues.length];
            for (int i = 0; i < rgbValues.length; i++) {
                RGB rgb = rgbValues[i];
                // Values above 127 wrap to negative bytes; IndexColorModel reads them as unsigned,
                // so no colour is lost.
                red[i] = (byte) rgb.red;
                green[i] = (byte) rgb.green;
                blue[i] = (byte) rgb.blue;
            }
            ColorModel cmod;
            // SWT uses -1 for no transparent pixel, which picks the opaque model.
            if (id.transparentPixel != -1) {
                // Only the 'transparentPixel' property of ImageData is
                // considered; 'alpha' and 'alphaData' are ignored
                cmod = new IndexColorModel(id.depth, rgbValues.length,
                        red, green, blue, id.transparentPixel);
            } else {
                cmod = new IndexColorModel(id.depth, rgbValues.length,
                        red, green, blue);
            }
            bufImage = new BufferedImage(cmod, cmod
                    .createCompatibleWritableRaster(id.width, id.height),
                    false, null);
            WritableRaster raster = bufImage.getRaster();

            // Setting the pixels
            // IndexColorModel has the pixel information
            int[] pixelArray = new int[1];
            for (int y = 0; y < id.height; y++) {
                for (int x = 0; x < id.width; x++) {
                    pixelArray[0] = id.getPixel(x, y);
                    raster.setPixel(x, y, pixelArray);
                }
            }
        }
        return bufImage;
    }

    // converts a BufferedImage to an SWT image; null for unsupported color models
    static Image BI2SWTIv2(BufferedImage bufImage) {
        Image swtImg = null;

        ColorModel cmod = bufImage.getColorModel();
        if (cmod instanceof DirectColorModel) {
            DirectColorModel dcmod = (DirectColorModel) cmod;
            PaletteData pData = new PaletteData(dcmod.getRedMask(),
                    dcmod.getGreenMask(), dcmod.getBlueMask());

            ImageData id = new ImageData(bufImage.getWidth(), bufImage
                    .getHeight(), dcmod.getPixelSize(), pData);
            WritableRaster raster = bufImage.getRaster();
            // one sample per band: red, green, blue and any alpha, which is dropped
            int[] pixelArray = new int[raster.getNumBands()];
            for (int y = 0; y < id.height; y++) {
                for (int x = 0; x < id.width; x++) {
                    raster.getPixel(x, y, pixelArray);
                    // Converts the sample values back into a pixel using the palette's masks and
                    // shifts.
                    int pix = pData.getPixel(new RGB(pixelArray[0],
                            pixelArray[1], pixelArray[2]));
                    id.setPixel(x, y, pix);
                }
            }
            swtImg = new Image(Display.getDefault(), id);
        } else if (cmod instanceof IndexColorModel) {
            IndexColorModel icmod = (IndexColorModel) cmod;
            int[] rgbs = new int[icmod.getMapSize()];
            byte[] reds = new byte[rgbs.length];
            byte[] greens = new byte[rgbs.length];
            byte[] blues = new byte[rgbs.length];
            icmod.getReds(reds);
            icmod.getGreens(greens);
            icmod.getBlues(blues);
            RGB[] rgbValues = new RGB[rgbs.length];
            for (int i = 0; i < rgbValues.length; i++)
                rgbValues[i] = new RGB(reds[i] & 0xff, greens[i] & 0xff,
                        blues[i] & 0xff);
            PaletteData pData = new PaletteData(rgbValues);
            ImageData id = new ImageData(bufImage.getWidth(), bufImage
                    .getHeight(), icmod.getPixelSize(), pData);
            // IndexColorModel gives -1 when there is no transparent pixel, the same value SWT uses
            // for none.
            id.transparentPixel = icmod.getTransparentPixel();
            WritableRaster raster = bufImage.getRaster();
            int[] pixelArray = new int[1];
            for (int y = 0; y < id.height; y++) {
                for (int x = 0; x < id.width; x++) {
                    raster.getPixel(x, y, pixelArray);
                    id.setPixel(x, y, pixelArray[0]);
                }
            }
            swtImg = new Image(Display.getDefault(), id);
        }
        return swtImg;
    }

    // testing: to create a SWT frame with an image for it
    public static void displaySWT(Image swtImg) {
        // The shell is opened without an event loop, so it stays up only while the caller runs
        // one.
        Shell shell = new Shell(Display.getDefault());
        shell.setText(Messages.ImageUtils_SwtImage);

        shell.setSize(300, 300);

        shell.setLayout(new FillLayout());

        Label label = new Label(shell, SWT.NONE);
        label.setImage(swtImg);

        shell.open();
    }

    /**
     * Flips the specified image.
     *
     * @param image The image to flip.
     * @param flip Choose the flip type. Possible values:
     *            <ul>
     *            <li>SWT.HORIZONTAL
     *            <li>SWT.VERTICAL
     *            </ul>
     * @return image data for image flipped as requested, or null for any other flip type.
     */

    public static ImageData flip(Image image, int flip) {
        return flip(image.getImageData(), flip);
    }

    /**
     * Flips the specified image.
     *
     * @param source The image to flip.
     * @param flip Choose the flip type. Possible values: SWT.HORIZONTAL, SWT.VERTICAL
     * @return image data for image flipped as requested, or null for any other flip type.
     */
    public static ImageData flip(ImageData source, int flip) {
        if (flip != SWT.HORIZONTAL && flip != SWT.VERTICAL) {
            return null;
        }

        // Integer division of the depth, so the padding at the end of a line is never counted.
        // Below 8 bits per pixel it is 0, and the pixels sharing a byte are moved one by one.
        int bytesPerPixel = source.depth / 8;
        // Destination rows are packed with no padding, to the byte.
        int destBytesPerLine = (source.width * source.depth + 7) / 8;
        // Sized like the source, which holds at least as many bytes as the packed rows need.
        byte[] newData = new byte[source.data.length];

        for (int srcY = 0; srcY < source.height; srcY++) {
            for (int srcX = 0; srcX < source.width; srcX++) {
                int destX = 0, destY = 0, destIndex = 0, srcIndex = 0;
                if (flip == SWT.VERTICAL) {
                    destX = srcX;
                    destY = source.height - srcY - 1;
                } else {
                    destX = source.width - srcX - 1;
                    destY = srcY;
                }
                destIndex = (destY * destBytesPerLine)
                        + (destX * bytesPerPixel);
                srcIndex = (srcY * source.bytesPerLine)
                        + (srcX * bytesPerPixel);
                if (bytesPerPixel == 0) {
                    setPackedPixel(newData, destBytesPerLine, source.depth, destX,
                            destY, source.getPixel(srcX, srcY));
                } else {
                    System.arraycopy(source.data, srcIndex, newData, destIndex,
                            bytesPerPixel);
                }
            }
        }
        return new ImageData(source.width, source.height, source.depth,
                source.palette, destBytesPerLine, newData);
    }

    /**
     * Rotates the specified image by 90 degree steps.
     *
     * @param image to rotate
     * @param rotate rotation direction. Valid values are SWT.LEFT, SWT.RIGHT and SWT.DOWN (180 degrees)
     * @return the rotated image, or null for any other value
     */
    public static ImageData rotate(Image image, int rotate) {
        return rotate(image.getImageData(), rotate);
    }

    /**
     * Rotates the specified image by 90 degree steps.
     *
     * @param source the image to rotate
     * @param rotate rotation direction. Valid values are SWT.LEFT, SWT.RIGHT and SWT.DOWN (180 degrees)
     * @return the rotated image, or null for any other value
     */
    public static ImageData rotate(ImageData source, int rotate) {
        if (rotate != SWT.DOWN && rotate != SWT.LEFT
                && rotate != SWT.RIGHT) {
            return null;
        }

        // 0 below 8 bits per pixel, where the pixels sharing a byte are moved one by one
        int bytesPerPixel = source.depth / 8;
        // A quarter turn swaps the axes, so a destination row holds source.height pixels.
        int destBytesPerLine = ((rotate == SWT.DOWN ? source.width
                : source.height) * source.depth + 7) / 8;
        byte[] newData = new byte[destBytesPerLine
                * (rotate == SWT.DOWN ? source.height : source.width)];
        int width = 0, height = 0;
        for (int srcY = 0; srcY < source.height; srcY++) {
            for (int srcX = 0; srcX < source.width; srcX++) {
                int destX = 0, destY = 0, destIndex = 0, srcIndex = 0;
                switch (rotate) {
                case SWT.LEFT: // left 90 degrees
                    destX = srcY;
                    destY = source.width - srcX - 1;
                    // Width and height are set inside the loop, so an image with no pixels yields
                    // a 0 by 0 result.
                    width = source.height;
                    height = source.width;
                    break;
                case SWT.RIGHT: // right 90 degrees
                    destX = source.height - srcY - 1;
                    destY = srcX;
                    width = source.height;
                    height = source.width;
                    break;
                case SWT.DOWN: // 180 degrees
                    destX = source.width - srcX - 1;
                    destY = source.height - srcY - 1;
                    width = source.width;
                    height = source.height;
                    break;
                }
                destIndex = (destY * destBytesPerLine)
                        + (destX * bytesPerPixel);
                srcIndex = (srcY * source.bytesPerLine)
                        + (srcX * bytesPerPixel);

                if (bytesPerPixel == 0) {
                    setPackedPixel(newData, destBytesPerLine, source.depth, destX,
                            destY, source.getPixel(srcX, srcY));
                } else {
                    System.arraycopy(source.data, srcIndex, newData, destIndex,
                            bytesPerPixel);
                }
            }
        }

        return new ImageData(width, height, source.depth, source.palette,
                destBytesPerLine, newData);
    }

    /**
     * Sets a pixel of fewer than 8 bits in rows packed to the byte, where the first pixel of a
     * byte is in its high bits. The pixel's bits must still be 0.
     */
    private static void setPackedPixel(byte[] data, int bytesPerLine, int depth,
            int x, int y, int pixel) {
        int bit = x * depth;
        data[y * bytesPerLine + bit / 8] |= pixel << (8 - depth - bit % 8);
    }

    public static Image crop(Image src, Rectangle rect) {
        return crop(src, rect.x, rect.y, rect.width, rect.height);
    }

    public static Image crop(Image src, int x, int y, int width,
            int height) {
        // The new image keeps the requested size even when the copied area is clipped below, so
        // any excess stays blank.
        Image newImage = new Image(Display.getDefault(), width,
                height);
        // Clips the copied area to the right and bottom edges of the source.
        if (x + width > src.getBounds().width) {
            width = src.getBounds().width - x;
        }
        if (y + height > src.getBounds().height) {
            height = src.getBounds().height - y;
        }
        GC destGC = new GC(newImage);
        destGC.drawImage(src, x, y, width, height, 0, 0, width,
                height);
        destGC.dispose();
        System.gc();
        return newImage;
    }

    // resizes the image; a size of -1 is computed from the other one keeping the ratio,
    // both -1 keeps the original size
    public static Image resize(Image src, int w, int h) {
        Rectangle bounds = src.getBounds();
        if (h == -1 && w == -1) {
            w = bounds.width;
            h = bounds.height;
        } else if (w == -1) {
            // Width follows the aspect ratio: a 400x300 image with h 150 gives w = round(400 / 300
            // * 150) = 200.
            w = (int) Math.round((double) bounds.width / bounds.height * h);
        } else if (h == -1) {
            // Height follows the aspect ratio: a 400x300 image with w 200 gives h = round(200 /
            // (400 / 300)) = 150.
            h = (int) Math.round(w / ((double) bounds.width / bounds.height));
        }

        // Goes through AWT for bilinear resizing; the result is a 24-bit image without
        // transparency.
        BufferedImage bSrc = ImageUtils.SWTI2BI(src);

        BufferedImage image = ImageUtils.BIResize(bSrc, w, h);

        bSrc = null;

        System.gc();

        Image newImg = ImageUtils.BI2SWTI(image);
        image = null;
        System.gc();

        return newImg;
    }
}
