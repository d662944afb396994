/*
 * Part of the server stand-in (CloudServer): draws a captcha code as a PNG image, dark digits on a
 * light background, each digit from a 3x5 pixel font scaled to the image height. Written without
 * java.awt so that it runs on a headless machine with no fonts.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class CaptchaImage {
    /** Rows of each digit 0-9, three bits a row, the high bit on the left. */
    private static final int[][] DIGITS = {
        {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
        {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 2, 2, 2}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7},
    };

    private CaptchaImage() {
    }

    static byte[] png(String code, int width, int height) {
        int scale = Math.max(1, Math.min(height / 7, width / (code.length() * 4 + 1)));
        int left = (width - (code.length() * 4 - 1) * scale) / 2;
        int top = (height - 5 * scale) / 2;
        // one filter byte (0) before each row of 8-bit grey pixels
        byte[] raw = new byte[(width + 1) * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                raw[y * (width + 1) + 1 + x] = (byte) (inDigit(code, (x - left), (y - top), scale) ? 0x20 : 0xF0);
            }
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[] {8, 0, 0, 0, 0}); // 8-bit greyscale, deflate, no interlace
            chunk(png, "IHDR", header.toByteArray());
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(data)) {
                deflater.write(raw);
            }
            chunk(png, "IDAT", data.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean inDigit(String code, int x, int y, int scale) {
        if (x < 0 || y < 0 || y >= 5 * scale) {
            return false;
        }
        int cell = x / scale;
        int index = cell / 4;
        int column = cell % 4;
        if (index >= code.length() || column == 3) {
            return false;
        }
        int[] rows = DIGITS[code.charAt(index) - '0'];
        return (rows[y / scale] >> (2 - column) & 1) != 0;
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
