/*
 * Wraps a list of banners and picks from it either the first banner overall or the first banner
 * for a given display location.
 */
package org.cyberix.android.iotapi.entity.tariff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BannersResponse {

    private List<Banner> banners;

    public final List<Banner> getBanners() {
        // Collections.emptyList() is immutable, so callers must not add to the result when banners
        // is null.
        return banners != null ? banners : Collections.emptyList();
    }

    public BannersResponse(ArrayList<Banner> banners) {
        this.banners = banners;
    }

    /**
     * Извлекает первый значок из первого баннера, если таковой имеется.
     *
     * @return Объект {@link Badge} с настройками отображения значка или null,
     * если баннер отсутствует или в его стиле нет значков.
     */
    public final Badge getFirstBadge() {
        Banner banner = getBanners().stream().findFirst().orElse(null);
        return banner != null ? banner.getFirstBadge() : null;
    }

    /**
     * Compares by identity; since getDisplayLocation never returns null, a null location always
     * gives null, and UNKNOWN matches banners whose location is missing or unrecognised.
     */
    public final Banner getBannerByLocation(DisplayLocation location) {
        return getBanners().stream()
                .filter(value -> value.getDisplayLocation() == location)
                .findFirst()
                .orElse(null);
    }
}
