/*
 * Status codes whose text equals the constant name. toString returns that text, which
 * GuardStatus.setStatusCode stores.
 */
package org.cyberix.android.iotapi.entity.house;

public enum EStatusCode {
    OK("OK"),
    ERROR("ERROR"),
    ALARM("ALARM"),
    INIT("INIT"),
    IN_PROCESS("IN_PROCESS"),
    EXCLUDE("EXCLUDE"),
    NOT_READY("NOT_READY"),
    DEF("DEF"),
    ARMED("ARMED"),
    REARM("REARM"),
    ARM_NO_ALARM("ARM_NO_ALARM"),
    ARM_WITH_ALARM("ARM_WITH_ALARM"),
    NEW("NEW"),
    ;


    private final String name;

    EStatusCode(String name) {
        this.name = name;
    }

    /**
     * Static form of toString; a null argument throws NullPointerException.
     */
    public static String getName(EStatusCode enumVar) {
        return enumVar.name;
    }

    @Override
    public final String toString() {
        return name;
    }
}
