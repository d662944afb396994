/*
 * Immutable value holding three flags: Google services, Huawei services and Huawei brand. equals
 * compares all three flags, and hashCode mixes them in field order, so equal values always give
 * equal hashes. toString lists each flag by name.
 */
package push.commands;

import hashing.HashUtil;
import util.StringFormatter;

public final class PushAvailability {

    public final boolean googleServices;
    public final boolean huaweiServices;
    public final boolean huaweiBrand;

    public PushAvailability(final boolean googleServices, final boolean huaweiServices, final boolean huaweiBrand) {
        this.googleServices = googleServices;
        this.huaweiServices = huaweiServices;
        this.huaweiBrand = huaweiBrand;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof PushAvailability)) return false;

        final PushAvailability that = (PushAvailability) o;

        if (this.googleServices != that.googleServices) return false;
        if (this.huaweiServices != that.huaweiServices) return false;
        return this.huaweiBrand == that.huaweiBrand;
    }

    @Override
    public final int hashCode() {
        // Starts from the first flag's hash times 31 and folds in the second flag through
        // HashUtil.mixBoolean; the third flag's hash is added last.
        int result = HashUtil.mixBoolean(Boolean.hashCode(this.googleServices) * 31, 31, this.huaweiServices);
        return Boolean.hashCode(this.huaweiBrand) + result;
    }

    @Override
    public final String toString() {
        return StringFormatter.appendAndBuild(new StringBuilder("PushAvailability(googleServices=").append(this.googleServices).append(", huaweiServices=")
                .append(this.huaweiServices).append(", huaweiBrand="), this.huaweiBrand, ")");
    }
}
