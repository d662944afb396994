/*
 * Immutable title, subtitle and Script triple. houseId is read from the script at construction, so
 * a null script throws there, and later changes to script.houseId are not reflected.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import org.cyberix.android.iotapi.entity.script.Script;

public final class ScriptInfo {

    public final String title;

    public final String subtitle;

    public final String houseId;

    public final Script script;

    /** User and account the script was created under; the scripts list skips a script of another one. */
    public final String userId;

    public final String accountKey;

    public ScriptInfo(String title, String subtitle, Script script) {
        this.script = script;
        this.houseId = script.houseId;
        this.title = title;
        this.subtitle = subtitle;
        this.userId = null;
        this.accountKey = null;
    }

    /** A script created from a device card, with the signed-in user and account. */
    public ScriptInfo(Script script, String userId, String accountKey) {
        this.script = script;
        this.houseId = script.houseId;
        this.title = null;
        this.subtitle = null;
        this.userId = userId;
        this.accountKey = accountKey;
    }
}
