/*
 * Reads arguments from a TariffConnectionFragment's bundle g, with kind choosing which one. Kind 0
 * returns the tariffId string and kind 1 the Subscription stored under subscription. Kind 2
 * returns the isTariffChange flag, and any other kind the fromRecommendation flag. Each falls back
 * to a default when g is null: "", null or false.
 */
package app.dispatch6;

import android.os.BaseBundle;
import android.os.Bundle;

import androidx.core.os.BundleCompat;

import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.TariffConnectionFragment;
import org.cyberix.android.iotapi.entity.tariff.Subscription;

public final class TariffConnectionArgs implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final TariffConnectionFragment fragment;

    public TariffConnectionArgs(TariffConnectionFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
            {
                BaseBundle args = fragment.getArguments();
                if (args != null) {
                    // getString yields null for an absent key, so both a null bundle and a missing
                    // tariffId end in the empty string.
                    String tariffId = args.getString("tariffId");
                    if (tariffId != null) return tariffId;
                }
                return "";
            }
            case 1:
            {
                Bundle args = fragment.getArguments();
                // The subscription is read as a Serializable of the Subscription class.
                return args != null ? BundleCompat.getSerializable(args, "subscription", Subscription.class) : null;
            }
            case 2:
            {
                BaseBundle args = fragment.getArguments();
                return args != null ? Boolean.valueOf(args.getBoolean("isTariffChange")) : false;
            }
            default:
            {
                BaseBundle args = fragment.getArguments();
                return args != null ? Boolean.valueOf(args.getBoolean("fromRecommendation")) : false;
            }
        }
    }
}
