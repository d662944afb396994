/*
 * Empty interface for alert information that declares no methods.
 */
package org.cyberix.android.iotapi.entity.alert;

public interface AlertInfo {
}
