/*
 * Carries either a template test (controller and template, with an optional device) or a remote
 * test (controller, remote and class type) in package-private fields.
 */
package org.cyberix.android.iotapi.entity.device;

public class IRTestBody {
    String controllerId;
    String irTemplateId;
    String classType;
    String remoteId;

    String key;

    Device device;

    public IRTestBody(String controllerId, String irTemplateId) {
        this.controllerId = controllerId;
        this.irTemplateId = irTemplateId;
        this.key = "POWER";
    }

    public IRTestBody(String controllerId, String irTemplateId, Device device) {
        this.controllerId = controllerId;
        this.irTemplateId = irTemplateId;
        this.key = "POWER";
        this.device = device;
    }

    /**
     * Unlike the other two constructors, this one leaves key and irTemplateId null. It is also the
     * only constructor that sets remoteId and classType.
     */
    public IRTestBody(String controllerId, String remoteId, String classType) {
        this.controllerId = controllerId;
        this.remoteId = remoteId;
        this.classType = classType;
    }

}
