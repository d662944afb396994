/*
 * Lookup table that turns a QrMode constant's ordinal into a case number: NUMERIC 1, ALPHANUMERIC
 * 2, BYTE 3, KANJI 4.
 */
package app.camera;

import com.google.zxing.qrcode.decoder.Mode;

public abstract class SegmentModeMap {
    public static final int[] $SwitchMap$encoding$QrMode;

    static {
        // The array is sized by values(), so every ordinal is a valid index. If a constant is
        // missing at run time, its NoSuchFieldError is caught and its slot stays 0.
        int[] iArr = new int[Mode.values().length];
        try {
            iArr[Mode.NUMERIC.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[Mode.ALPHANUMERIC.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[Mode.BYTE.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[Mode.KANJI.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        $SwitchMap$encoding$QrMode = iArr;
    }
}
