/*
 * Wraps a tariff list; a missing list reads as a new, unshared empty ArrayList on each call.
 */
package org.cyberix.android.iotapi.entity.tariff;

import java.util.ArrayList;
import java.util.List;

public class TariffsResponse {


    private List<Tariff> tariffs;

    public final List<Tariff> getTariffs() {
        return tariffs == null ? new ArrayList<>() : tariffs;
    }
}
