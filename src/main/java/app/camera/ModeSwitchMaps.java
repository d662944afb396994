/*
 * Two lookup tables for switch dispatch. QrMode ordinals map to KANJI 1, ALPHANUMERIC 2, NUMERIC
 * 3, BYTE 4, ECI 5, and VersionSize ordinals map to SMALL 1, MEDIUM 2, LARGE 3. The numbering
 * differs from SegmentModeMap, so each table fits only the switches built on it.
 */
package app.camera;

import com.google.zxing.qrcode.decoder.Mode;

public abstract class ModeSwitchMaps {
    public static final int[] $SwitchMap$encoding$QrMode;
    public static final int[] $SwitchMap$qrcode$VersionSize;

    static {
        // Unfilled slots stay 0, which matches no case. A NoSuchFieldError for an absent constant
        // is swallowed, so the remaining entries still fill in.
        int[] iArr = new int[Mode.values().length];
        try {
            iArr[Mode.KANJI.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[Mode.ALPHANUMERIC.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[Mode.NUMERIC.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[Mode.BYTE.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            iArr[Mode.ECI.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        $SwitchMap$encoding$QrMode = iArr;
        int[] iArr2 = new int[VersionSize.values().length];
        try {
            iArr2[VersionSize.SMALL.ordinal()] = 1;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            iArr2[VersionSize.MEDIUM.ordinal()] = 2;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            iArr2[VersionSize.LARGE.ordinal()] = 3;
        } catch (NoSuchFieldError unused8) {
        }
        $SwitchMap$qrcode$VersionSize = iArr2;
    }
}
