/*
 * Holds five ordinal-to-case tables for switches over ConnectTrigger, ConnectStage, Transport,
 * NetworkState and TokenStatus. Each array is sized by its enum's values() length, so an ordinal
 * that is not set reads 0 and matches no numbered case.
 */
package api.connection;

public abstract class MasterSwitchMaps {
    public static final int[] $SwitchMap$connection$ConnectTrigger;
    public static final int[] $SwitchMap$connection$ConnectStage;
    public static final int[] $SwitchMap$connection$Transport;
    public static final int[] $SwitchMap$connection$NetworkState;
    public static final int[] $SwitchMap$connection$TokenStatus;

    static {
        int[] iArr = new int[ConnectTrigger.values().length];
        // RECOVERY_TUNNEL (ordinal 5) gets case 1 and SPLASH_COLD (ordinal 0) gets case 2; the
        // other four triggers stay 0.
        iArr[5] = 1;
        iArr[0] = 2;
        $SwitchMap$connection$ConnectTrigger = iArr;
        int[] iArr2 = new int[ConnectStage.values().length];
        // Only DISCOVERING (ordinal 3) and RESOLVING_LOCAL_CENTER (ordinal 4) get cases, 1 and 2;
        // the other seven stages stay 0.
        iArr2[3] = 1;
        iArr2[4] = 2;
        $SwitchMap$connection$ConnectStage = iArr2;
        int[] iArr3 = new int[Transport.values().length];
        iArr3[0] = 1;
        iArr3[1] = 2;
        $SwitchMap$connection$Transport = iArr3;
        int[] iArr4 = new int[NetworkState.values().length];
        // Every NetworkState gets a case, from SLEEP as 1 to UNKNOWN as 4.
        iArr4[0] = 1;
        iArr4[1] = 2;
        iArr4[2] = 3;
        iArr4[3] = 4;
        $SwitchMap$connection$NetworkState = iArr4;
        int[] iArr5 = new int[TokenStatus.values().length];
        iArr5[0] = 1;
        iArr5[1] = 2;
        iArr5[2] = 3;
        $SwitchMap$connection$TokenStatus = iArr5;
    }
}
