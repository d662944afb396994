/*
 * Request body pairing a controller id and node id with a list of pattern ids; the given list is
 * stored as is.
 */
package org.cyberix.android.iotapi.entity.script;

import java.util.ArrayList;
import java.util.List;

public class ScriptPattenBody {

    String controllerId;
    String nodeId;
    List<String> patternIds;

    public ScriptPattenBody(String controllerId, String nodeId, ArrayList patternsIds) {
        this.controllerId = controllerId;
        this.nodeId = nodeId;
        this.patternIds = patternsIds;
    }
    
}
