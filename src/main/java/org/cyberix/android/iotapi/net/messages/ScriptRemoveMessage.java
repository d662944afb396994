/*
 * Socket message naming a removed script by its id.
 */
package org.cyberix.android.iotapi.net.messages;

public class ScriptRemoveMessage extends BaseSocketMessage{

    public String scriptId;

    /**
     * A null scriptId becomes an empty string, so this getter never returns null.
     */
    public final String getScriptId() {
        String result;
        String scriptId = this.scriptId;
        if(null != scriptId) {
            result = scriptId;
        } else {
            result = "";
        }

        return result;
    }
}
