/*
 * Maps an EStatusCode to its name through EStatusCode.getName; any other argument type fails the
 * cast.
 */
package org.cyberix.android.iotapi.entity.house;

import java.util.function.Function;

public final class EStatusCodeFunction implements Function {
    @Override
    public final Object apply(Object statusCode) {
        return EStatusCode.getName((EStatusCode)statusCode);
    }
}
