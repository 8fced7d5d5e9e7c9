/*
 * Tests ImageUtils saving, loading, resizing, cropping, flipping, rotating and AWT/SWT conversion
 * against one 32 x 24 image split into four coloured quarters. makeImage builds that image fresh
 * before every test from a direct 24-bit palette, and disposeImage frees it afterwards. The rgb
 * helpers read a pixel back as an RGB through the image's own palette, and near compares an ARGB
 * int with enough tolerance for lossy JPEG. Every image a test creates is disposed in its finally
 * block, apart from the pure ImageData results.
 */
package org.renterio.eclipse.ui.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageUtilsTest {

    /**
     * The quarter colours: red top left, green top right, blue bottom left and white bottom right.
     */
    static final RGB RED = new RGB(255, 0, 0);
    static final RGB GREEN = new RGB(0, 255, 0);
    static final RGB BLUE = new RGB(0, 0, 255);
    static final RGB WHITE = new RGB(255, 255, 255);

    /**
     * JUnit injects a new temporary directory for each test and deletes it afterwards.
     */
    @TempDir
    File dir;

    Display display;

    /** 32 x 24: red, green on top; blue, white below. */
    Image quarters;

    @BeforeEach
    void makeImage() {
        display = Display.getDefault();
        // The masks put red in bits 16-23, green in bits 8-15 and blue in bits 0-7, so
        // palette.getPixel(GREEN) is 0x00FF00.
        PaletteData palette = new PaletteData(0xFF0000, 0x00FF00, 0x0000FF);
        ImageData data = new ImageData(32, 24, 24, palette);
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 32; x++) {
                // The quarters meet at x 16 and y 12, so for example (20, 5) is green and (3, 15)
                // is blue.
                RGB rgb = y < 12 ? (x < 16 ? RED : GREEN) : (x < 16 ? BLUE : WHITE);
                data.setPixel(x, y, palette.getPixel(rgb));
            }
        }
        quarters = new Image(display, data);
    }

    @AfterEach
    void disposeImage() {
        quarters.dispose();
    }

    /**
     * Goes through the palette, so it works the same for direct and indexed images.
     */
    static RGB rgb(ImageData data, int x, int y) {
        return data.palette.getRGB(data.getPixel(x, y));
    }

    static RGB rgb(Image image, int x, int y) {
        return rgb(image.getImageData(), x, y);
    }

    /**
     * Unpacks red, green and blue from bits 16-23, 8-15 and 0-7 and lets each channel differ by at
     * most 23; for example 0xF01008 counts as near RED because 255-240 = 15, 16 and 8 are all
     * under 24.
     */
    static boolean near(RGB expected, int argb) {
        return Math.abs(expected.red - ((argb >> 16) & 0xFF)) < 24
                && Math.abs(expected.green - ((argb >> 8) & 0xFF)) < 24
                && Math.abs(expected.blue - (argb & 0xFF)) < 24;
    }

    @Test
    void savedJpegReadsBackWithItsSizeAndColoursAndQualitySetsTheSize() throws Exception {
        String path = new File(dir, "quarters.png").getPath();
        // saveImage writes to the given path with ".jpg" appended, so the file read back is
        // quarters.png.jpg.
        ImageUtils.saveImage(quarters, path);
        BufferedImage back = ImageIO.read(new File(path + ".jpg"));
        assertEquals(32, back.getWidth());
        assertEquals(24, back.getHeight());
        // The sample points (4,4), (28,4), (4,20) and (28,20) lie well inside each quarter, away
        // from the blur JPEG causes along colour borders.
        assertTrue(near(RED, back.getRGB(4, 4)));
        assertTrue(near(GREEN, back.getRGB(28, 4)));
        assertTrue(near(BLUE, back.getRGB(4, 20)));
        assertTrue(near(WHITE, back.getRGB(28, 20)));

        BufferedImage noise = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // A fixed seed makes the noise, and so the file sizes, the same on every run; random noise
        // compresses badly, so the quality setting changes the size a lot.
        Random random = new Random(1);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                noise.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        File low = new File(dir, "low.jpg");
        File high = new File(dir, "high.jpg");
        ImageUtils.BISave(noise, low.getPath(), 0.1f);
        ImageUtils.BISave(noise, high.getPath(), 0.95f);
        // Quality 0.1 must produce less than half the bytes that quality 0.95 produces.
        assertTrue(low.length() * 2 < high.length(), low.length() + " vs " + high.length());
        assertEquals(64, ImageIO.read(low).getWidth());

        // a file that cannot be opened fails as SWT's own saving does
        SWTException e = assertThrows(SWTException.class,
                () -> ImageUtils.BISave(noise, new File(dir, "none/a.jpg").getPath()));
        // The directory "none" does not exist, so the file cannot be opened and ERROR_IO is the
        // expected code.
        assertEquals(SWT.ERROR_IO, e.code);
    }

    @Test
    void swtSaveAndLoadImage() {
        String path = new File(dir, "swt.jpg").getPath();
        ImageUtils.swtSave(quarters, path);
        Image loaded = ImageUtils.loadImage(path);
        try {
            assertEquals(new Rectangle(0, 0, 32, 24), loaded.getBounds());
            RGB blue = rgb(loaded, 4, 20);
            // JPEG shifts colours, so the blue quarter is checked only roughly.
            assertTrue(blue.blue > 200 && blue.red < 40, blue.toString());
        } finally {
            loaded.dispose();
        }
    }

    @Test
    void resizeCropAndCopy() {
        // -1 for one side keeps the aspect ratio: a width of 16 out of 32 halves the image to 16 x
        // 12, a height of 48 out of 24 doubles it to 64 x 48, and two -1 values keep 32 x 24.
        Image half = ImageUtils.resize(quarters, 16, -1);
        Image tall = ImageUtils.resize(quarters, -1, 48);
        Image same = ImageUtils.resize(quarters, -1, -1);
        // The crop spans x 24 to 40 on a 32-wide image; its pixel (2,2) is source (26,10), which
        // is green, and (6,6) is source (30,14), which is white.
        Image crop = ImageUtils.crop(quarters, 24, 8, 16, 8);
        // Scales the green top-right quarter, 16 x 12 at (16,0), down into an 8 x 6 image.
        Image copy = ImageUtils.copy(quarters, new Rectangle(16, 0, 16, 12), new Rectangle(0, 0, 8, 6));
        try {
            assertEquals(new Rectangle(0, 0, 16, 12), half.getBounds());
            assertEquals(new Rectangle(0, 0, 64, 48), tall.getBounds());
            assertEquals(new Rectangle(0, 0, 32, 24), same.getBounds());
            assertEquals(RED, rgb(half, 2, 2));
            // In the doubled image, (60,44) comes from source (30,22), which lies in the white
            // quarter.
            assertEquals(WHITE, rgb(tall, 60, 44));

            // the area past the right edge is not copied: the crop keeps its size
            assertEquals(new Rectangle(0, 0, 16, 8), crop.getBounds());
            assertEquals(GREEN, rgb(crop, 2, 2));
            assertEquals(WHITE, rgb(crop, 6, 6));

            assertEquals(new Rectangle(0, 0, 8, 6), copy.getBounds());
            assertEquals(GREEN, rgb(copy, 4, 3));
        } finally {
            half.dispose();
            tall.dispose();
            same.dispose();
            crop.dispose();
            copy.dispose();
        }
    }

    @Test
    void flipAndRotateMovePixelsWhereTheyBelong() {
        // A horizontal flip moves source (31,0), which is green, to (0,0), and source (0,23),
        // which is blue, to (31,23).
        ImageData h = ImageUtils.flip(quarters, SWT.HORIZONTAL);
        assertEquals(GREEN, rgb(h, 0, 0));
        assertEquals(BLUE, rgb(h, 31, 23));
        ImageData v = ImageUtils.flip(quarters, SWT.VERTICAL);
        assertEquals(BLUE, rgb(v, 0, 0));
        assertEquals(GREEN, rgb(v, 31, 23));

        // Turning left swaps width and height and brings the top-right green corner to (0,0) and
        // the bottom-left blue corner to (23,31); turning right does the opposite, and DOWN turns
        // the image by 180 degrees.
        ImageData left = ImageUtils.rotate(quarters, SWT.LEFT);
        assertEquals(24, left.width);
        assertEquals(32, left.height);
        assertEquals(GREEN, rgb(left, 0, 0));
        assertEquals(BLUE, rgb(left, 23, 31));
        ImageData right = ImageUtils.rotate(quarters, SWT.RIGHT);
        assertEquals(BLUE, rgb(right, 0, 0));
        assertEquals(GREEN, rgb(right, 23, 31));
        ImageData down = ImageUtils.rotate(quarters, SWT.DOWN);
        assertEquals(WHITE, rgb(down, 0, 0));
        assertEquals(RED, rgb(down, 31, 23));

        // A direction that does not fit the operation gives null.
        assertNull(ImageUtils.flip(quarters, SWT.LEFT));
        assertNull(ImageUtils.rotate(quarters, SWT.UP));

        // rows of 6 bytes padded to 8
        ImageData narrow = new ImageData(2, 2, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        // The values are written through the palette masks, so 0x112233 is stored as red 0x11,
        // green 0x22 and blue 0x33, which fills 6 bytes per row before the padding.
        narrow.setPixels(0, 0, 2, new int[] { 0x112233, 0x445566 }, 0);
        narrow.setPixels(0, 1, 2, new int[] { 0x778899, 0xAABBCC }, 0);
        int[] row = new int[2];
        ImageUtils.flip(narrow, SWT.HORIZONTAL).getPixels(0, 0, 2, row, 0);
        assertArrayEquals(new int[] { 0x445566, 0x112233 }, row);
        // Turned right, the new top row is the old left column read from bottom to top: 0x778899
        // and then 0x112233.
        ImageUtils.rotate(narrow, SWT.RIGHT).getPixels(0, 0, 2, row, 0);
        assertArrayEquals(new int[] { 0x778899, 0x112233 }, row);

        // two pixels a byte, in one row shorter than the column it turns into
        RGB[] grey = new RGB[16];
        Arrays.fill(grey, WHITE);
        // Depth 4 packs two pixels into each byte, so ten pixels fill five bytes; the palette is
        // all white, so the checks compare pixel indices rather than colours.
        ImageData packed = new ImageData(10, 1, 4, new PaletteData(grey));
        packed.setPixels(0, 0, 10, new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, 0);
        byte[] pixels = new byte[10];
        ImageUtils.flip(packed, SWT.HORIZONTAL).getPixels(0, 0, 10, pixels, 0);
        assertArrayEquals(new byte[] { 9, 8, 7, 6, 5, 4, 3, 2, 1, 0 }, pixels);
        // Turning a 10 x 1 row right gives a 1 x 10 column in which the pixel at y comes from the
        // old x, so each pixel value should equal its y.
        ImageData turned = ImageUtils.rotate(packed, SWT.RIGHT);
        for (int y = 0; y < 10; y++) {
            assertEquals(y, turned.getPixel(0, y));
        }
    }

    @Test
    void awtAndSwtConversionsKeepThePixels() {
        BufferedImage bi = ImageUtils.SWTI2BI(quarters);
        // getRGB returns ARGB, so the alpha byte is masked off before comparing.
        assertEquals(0xFF0000, bi.getRGB(0, 0) & 0xFFFFFF);
        assertEquals(0x0000FF, bi.getRGB(0, 23) & 0xFFFFFF);
        Image back = ImageUtils.BI2SWTI(bi);
        BufferedImage bi2 = ImageUtils.SWTI2BIv2(quarters);
        assertEquals(0x00FF00, bi2.getRGB(31, 0) & 0xFFFFFF);
        Image back2 = ImageUtils.BI2SWTIv2(bi2);

        // an indexed AWT image
        byte[] r = { (byte) 255, 0 };
        byte[] g = { 0, 0 };
        byte[] b = { 0, (byte) 255 };
        BufferedImage indexed = new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_INDEXED,
                new IndexColorModel(8, 2, r, g, b));
        indexed.getRaster().setSample(3, 3, 0, 1);
        Image swtIndexed = ImageUtils.BI2SWTIv2(indexed);
        BufferedImage argb = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        // A half-transparent blue; the test checks only that the blue colour survives the
        // conversion.
        argb.setRGB(1, 1, 0x800000FF);
        Image swtArgb = ImageUtils.BI2SWTIv2(argb);
        try {
            assertEquals(GREEN, rgb(back, 31, 0));
            assertEquals(WHITE, rgb(back2, 31, 23));
            assertEquals(RED, rgb(swtIndexed, 0, 0));
            assertEquals(BLUE, rgb(swtIndexed, 3, 3));
            assertEquals(BLUE, rgb(swtArgb, 1, 1));
        } finally {
            swtArgb.dispose();
            back.dispose();
            back2.dispose();
            swtIndexed.dispose();
        }
    }

    @Test
    void displaySwtOpensAShellTitledFromTheBundle() {
        ImageUtils.displaySWT(quarters);
        Shell[] shells = display.getShells();
        // The newest shell is taken as the one displaySWT opened.
        Shell shown = shells[shells.length - 1];
        try {
            assertEquals("SWT Image", shown.getText());
            assertTrue(shown.isVisible());
        } finally {
            shown.dispose();
        }
    }
}
