/*
 * Six private string fields describing a comfort problem event, of which only the house id has a
 * getter.
 */
package org.cyberix.android.iotapi.entity.dashboards;

public class ComfortProblemRemoveMessage {

    private String houseId;

    private String problemType;

    private String status;

    private String propertyKind;

    private String type;

    private String propertyId;

    public final String getHouseId() {
        return houseId;
    }

}
