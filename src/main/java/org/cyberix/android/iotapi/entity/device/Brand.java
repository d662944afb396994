/*
 * A device brand identified by id and name. Two sentinel ids mark placeholder entries for a
 * loading row and a show-more row; the factory methods create them and isLoader and isShowMore
 * recognise them.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.Objects;

public class Brand {
    private static String BRAND_LOADER = "BRAND_LOADER";
    private static String BRAND_SHOW_MORE = "BRAND_SHOW_MORE";

    private String brandId;
    private String name;

    public Brand(String brandId, String title) {
        this.brandId = brandId;
        this.name = title;
    }

    /**
     * Sentinel brands always have an empty name.
     */
    public static Brand createLoader() {
        return new Brand(BRAND_LOADER, "");
    }

    public static Brand createShowMore() {
        return new Brand(BRAND_SHOW_MORE, "");
    }

    public final String getBrandId() {
        return brandId != null ? brandId : "";
    }

    public final String getName() {
        return name != null ? name : "";
    }

    /**
     * Compares the raw brandId field with the sentinel, so only brands built through the factory
     * methods, or with the same id text, match.
     */
    public final boolean isLoader() {
        return BRAND_LOADER.equals(this.brandId);
    }

    public final boolean isShowMore() {
        return BRAND_SHOW_MORE.equals(this.brandId);
    }

    /**
     * Equality and hash both use id and name together, so two brands with the same id but
     * different names are distinct.
     */
    @Override
    public final boolean equals(Object o) {
        if (o != null && this.getClass() == o.getClass()) {
            Brand brand = (Brand) o;
            return Objects.equals(this.brandId, brand.brandId) && Objects.equals(this.name, brand.name);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hash(brandId, name);
    }
}
