/*
 * Turns a bitmap into one of three printer command streams, with each pixel reduced to a dot by
 * isDark. encode writes a single raster image. writeBitmap and writeRaster both go through
 * writeColumns, which prints column bands 24 or 8 dots high. Every path returns 1 after writing.
 */
package com.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes a bitmap as printer commands. A pixel prints when it is dark: luminance
 * (0.299 R + 0.587 G + 0.114 B) below 128 and alpha at least 128 (transparent pixels are paper).
 */
public class BitmapEncoder {

    /** set by RemotePrinter.open() once the printer type is settled */
    public static boolean initialized = false;

    private final Bitmap bitmap;

    public BitmapEncoder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private boolean isDark(int x, int y) {
        int c = bitmap.getPixel(x, y);
        // The weights are scaled by 1000 so the test stays in integers. Grey 127,127,127 sums to
        // 127000 and prints; 128,128,128 sums to 128000 and does not.
        return Color.alpha(c) >= 128
                && Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128000;
    }

    /** Thermal printers: ESC/POS raster image GS v 0, rows of (width+7)/8 bytes, leftmost pixel in the high bit. */
    public int encode(OutputStream os) throws IOException {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), rowBytes = (w + 7) / 8;
        os.write(new byte[]{0x1D, 0x76, 0x30, 0x00,
                (byte) rowBytes, (byte) (rowBytes >> 8), (byte) h, (byte) (h >> 8)});
        for (int y = 0; y < h; y++) {
            byte[] row = new byte[rowBytes];
            for (int x = 0; x < w; x++) {
                // Padding bits stay 0: with width 100, the low 4 bits of byte 12 are blank.
                if (isDark(x, y)) row[x / 8] |= 0x80 >> (x % 8);
            }
            os.write(row);
        }
        return 1;
    }

    /** 24-dot printers: ESC * 33, one line per 24 rows. */
    public int writeBitmap(OutputStream os) throws IOException {
        return writeColumns(os, 33, 24);
    }

    /** 9-dot printers: ESC * 0 (8-dot single density), one line per 8 rows. */
    public int writeRaster(OutputStream os) throws IOException {
        return writeColumns(os, 0, 8);
    }

    /**
     * Line spacing is set to 24 units (one band high: 24/180" on 24-dot, 8/72" on 9-dot printers)
     * so the bands join, and reset with ESC 2 at the end. Each column is dots/8 bytes, top dot in the high bit.
     */
    private int writeColumns(OutputStream os, int mode, int dots) throws IOException {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        os.write(new byte[]{0x1B, 0x33, 24});
        for (int top = 0; top < h; top += dots) {
            os.write(new byte[]{0x1B, 0x2A, (byte) mode, (byte) w, (byte) (w >> 8)});
            // Each column takes dots/8 bytes. For example, width 200 at 24 dots gives 600 bytes,
            // with column x filling bytes 3x to 3x+2.
            byte[] line = new byte[w * dots / 8];
            for (int x = 0; x < w; x++) {
                for (int d = 0; d < dots && top + d < h; d++) {
                    // Dot d of column x lands in byte x*dots/8 + d/8 at bit 0x80 >> d%8; d 10 sets
                    // 0x20 in byte 3x+1. A final short band leaves its lower dots blank.
                    if (isDark(x, top + d)) line[x * dots / 8 + d / 8] |= 0x80 >> (d % 8);
                }
            }
            os.write(line);
            os.write('\n');
        }
        os.write(new byte[]{0x1B, 0x32});
        return 1;
    }
}
