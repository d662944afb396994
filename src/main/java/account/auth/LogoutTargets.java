/*
 * Three flags naming what a logout clears. Both constructors set brokeredCache to true, so it is
 * true in every instance. Equality and hashing cover all three flags.
 */
package account.auth;

import strings.StringFormatter;
import hashing.HashUtil;

public final class LogoutTargets {
    public final boolean brokeredCache;
    public final boolean ownTokens;
    public final boolean sharedAccount;

    public LogoutTargets(boolean ownTokens, boolean sharedAccount) {
        this.brokeredCache = true;
        this.ownTokens = ownTokens;
        this.sharedAccount = sharedAccount;
    }

    // Default-value constructor: ownTokens is true unless bit 2 of the mask is set; sharedAccount is false.
    public LogoutTargets(int defaultMask) {
        // Example: a mask of 0 gives ownTokens true, while a mask of 2 or 3 gives false.
        this((defaultMask & 0x2) == 0x0, false);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LogoutTargets)) return false;
        LogoutTargets o = (LogoutTargets) other;
        return this.brokeredCache == o.brokeredCache
            && this.ownTokens == o.ownTokens
            && this.sharedAccount == o.sharedAccount;
    }

    @Override
    public int hashCode() {
        // Starts from brokeredCache, mixes in ownTokens through HashUtil.mixBoolean, then adds
        // sharedAccount's hash, so the flags' order affects the result.
        int h = HashUtil.mixBoolean(Boolean.hashCode(brokeredCache) * 31, 31, ownTokens);
        return Boolean.hashCode(sharedAccount) + h;
    }

    @Override
    public String toString() {
        return StringFormatter.appendBooleanSuffix(new StringBuilder("LogoutTargets(brokeredCache=").append(brokeredCache)
            .append(", ownTokens=").append(ownTokens)
            .append(", sharedAccount="), sharedAccount, ")");
    }
}
