/*
 * Pair of string resource ids for the Wi-Fi list screen: a title and a support recommendation. Two
 * instances are equal when both ids match.
 */
package feature.camera.wifi;

import app.text2.Utils;

public final class WifiListTexts {
    public final int titleRes;
    public final int supportRecommendationRes;

    public WifiListTexts(int i, int i2) {
        this.titleRes = i;
        this.supportRecommendationRes = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WifiListTexts)) {
            return false;
        }
        WifiListTexts wifiListTexts = (WifiListTexts) obj;
        if (this.titleRes != wifiListTexts.titleRes || this.supportRecommendationRes != wifiListTexts.supportRecommendationRes) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the title id plus the recommendation id. For example, ids 2 and 3
        // give 62 + 3 = 65.
        return Integer.hashCode(this.supportRecommendationRes) + (Integer.hashCode(this.titleRes) * 31);
    }

    @Override
    public final String toString() {
        // The text labels the fields title and supportRecommendation, without the Res suffix.
        return Utils.concatWithInt("WifiListTexts(title=", this.titleRes, ", supportRecommendation=", this.supportRecommendationRes, ")");
    }
}
