package com.briviza.ccestatemanagement.utils;

/**
 * Raw printer (ESC/POS) commands.
 */
public class BytesUtil {

    /**
     * A dashed dividing line as a raster picture (GS v 0), size dots wide: a blank row, two rows of
     * 4-dot dashes, a blank row.
     */
    public static byte[] initLine2(int size) {
        int width = (size + 7) / 8;
        int height = 4;
        byte[] data = new byte[8 + width * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        data[4] = (byte) (width % 256);
        data[5] = (byte) (width / 256);
        data[6] = (byte) (height % 256);
        data[7] = (byte) (height / 256);
        for (int row = 1; row <= 2; row++) {
            for (int i = 0; i < width; i++) {
                data[8 + row * width + i] = (byte) 0xF0;
            }
        }
        return data;
    }
}
