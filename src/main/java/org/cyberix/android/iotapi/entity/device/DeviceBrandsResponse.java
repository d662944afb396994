/*
 * One page of brands with paging information: hasNext says whether more brands exist, and
 * nextOffset is where the next request starts. A missing list reads as empty.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.ArrayList;
import java.util.List;

public class DeviceBrandsResponse {
    private List<Brand> brands;
    private boolean hasNext;
    private int nextOffset;

    public DeviceBrandsResponse() {
    }

    public final List<Brand> getBrands() {
        return brands != null ? brands : new ArrayList<>();
    }

    public final int getNextOffset() {
        return this.nextOffset;
    }

    public final boolean hasNext() {
        return this.hasNext;
    }
}
