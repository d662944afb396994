/*
 * A user's subscription to a tariff. It holds status strings, a price, a style, options, a
 * recommended tariff and an optional target tariff, plus times in milliseconds. Getters interpret
 * the raw server strings: payment status is parsed into PaymentStatus, tariff status and type are
 * compared with fixed literals, and missing strings become empty. Color getters delegate to Style
 * with white as the fallback, and camera slots come from the options object.
 */
package org.cyberix.android.iotapi.entity.tariff;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

public class Subscription implements Serializable {

    @Nullable
    private String id;
    @Nullable
    private String paymentStatus;
    @Nullable
    private String userId;
    @Nullable
    private String tariffId;
    @Nullable
    private String tariffName;
    @Nullable
    private String licenseUrl;
    @Nullable
    private String tariffType;
    @Nullable
    private String tariffStatus;
    @Nullable
    private Price priceItem;
    @Nullable
    private Style style;
    @Nullable
    private TariffRecommendation tariffRecommendation;
    @Nullable
    private TariffOptions subscriptionOptions;

    @Nullable
    private TargetTariffInfo targetTariffInfo;
    private boolean recurrent;

    private long startTimeMillis;

    private long deactivationTimeMillis;
    private long endTimeMillis;

    @ColorInt
    public final int getBackgroundColorEndColor() {
        // Without a style, both gradient ends are white, the same value Style uses for colors it
        // cannot parse.
        return style == null ? Color.WHITE : style.getBackgroundColorEndColor();
    }

    @ColorInt
    public final int getBackgroundColorStartColor() {
        return style == null ? Color.WHITE : style.getBackgroundColorStartColor();
    }

    @Nullable
    public final CameraSlots getCameraSlots() {
        // Null only when the options are absent, since TariffOptions always returns a CameraSlots.
        return subscriptionOptions == null ? null : subscriptionOptions.getCameraSlots();
    }

    public final long getDeactivationTimeMillis() {
        return deactivationTimeMillis;
    }

    public final long getEndTimeMillis() {
        return endTimeMillis;
    }

    @NonNull
    public final String getId() {
        return id != null ? id : "";
    }

    @NonNull
    public final String getLicenseUrl() {
        return licenseUrl != null ? licenseUrl : "";
    }

    @NonNull
    public final PaymentStatus getPaymentStatus() {
        if (paymentStatus == null) {
            return PaymentStatus.UNKNOWN;
        } else {
            try {
                // Matches the constant name without regard to case, so "not_paid" gives NOT_PAID.
                // Names that match no constant give UNKNOWN instead of throwing.
                return PaymentStatus.valueOf(paymentStatus.toUpperCase());
            } catch (IllegalArgumentException ex) {
                return PaymentStatus.UNKNOWN;
            }
        }
    }

    @Nullable
    public final Price getPriceItem() {
        return priceItem;
    }

    @Nullable
    public final Style getStyle() {
        return style;
    }

    @Nullable
    public final TariffOptions getSubscriptionOptions() {
        return subscriptionOptions;
    }

    @NonNull
    public final TargetTariffInfo getTargetTariffInfo() {
        // Returns a new empty TargetTariffInfo when the field is absent, so its getters yield
        // empty strings. Use hasTargetTariff to tell absent from present.
        return targetTariffInfo != null ? targetTariffInfo : new TargetTariffInfo();
    }

    @Nullable
    public final String getTariffId() {
        return tariffId;
    }

    @NonNull
    public final String getTariffName() {
        return tariffName != null ? tariffName : "";
    }

    @Nullable
    public final TariffRecommendation getTariffRecommendation() {
        return tariffRecommendation;
    }

    public final boolean isEndless() {
        // Requires priceItem: a missing price throws NullPointerException rather than returning
        // false.
        return Objects.requireNonNull(priceItem).getDurationUnit() == TariffDurationUnit.ENDLESS;
    }

    public final boolean isRecurrent() {
        return recurrent;
    }

    public final boolean isNotActive() {
        // The comparison is exact and case-sensitive, so any other value, including null, counts
        // as active here.
        return "NOT_ACTIVE".equals(tariffStatus);
    }

    public final boolean hasTargetTariff() {
        // Needs both the ID and the name to be non-empty; a target with only an ID counts as none.
        return targetTariffInfo != null && !targetTariffInfo.getTargetTariffId().isEmpty() && !targetTariffInfo.getTariffName().isEmpty();
    }

    public final boolean isDemo() {
        // The type checks are exact and exclude each other, so a null or unrecognized type makes
        // isDemo, isFree and isPaid all false.
        return "DEMO".equals(tariffType);
    }

    public final boolean isFree() {
        return "FREE".equals(tariffType);
    }

    public final boolean isPaid() {
        return "PAID".equals(tariffType);
    }
}
