/*
 * Three flags that describe a hub's context: whether there is no cloud account, isSh, and whether
 * a MAC address is available. Equality and hashing cover all three flags.
 */
package app.hub.models;

public final class HubContext {

    public final boolean withoutCloudAccount;
    public final boolean isSh;
    public final boolean macAvailable;

    public HubContext(boolean withoutCloudAccount, boolean isSh, boolean macAvailable) {
        this.withoutCloudAccount = withoutCloudAccount;
        this.isSh = isSh;
        this.macAvailable = macAvailable;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HubContext)) {
            return false;
        }
        HubContext hubContext = (HubContext) obj;
        return this.withoutCloudAccount == hubContext.withoutCloudAccount && this.isSh == hubContext.isSh && this.macAvailable == hubContext.macAvailable;
    }

    public final int hashCode() {
        // The fold is (withoutCloudAccount*31+isSh)*31+macAvailable, using Boolean.hashCode, which
        // gives 1231 for true and 1237 for false.
        return Boolean.hashCode(this.macAvailable) + (Boolean.hashCode(this.withoutCloudAccount) * 31 + Boolean.hashCode(this.isSh)) * 31;
    }

    public final String toString() {
        // Produces text such as HubContext(withoutCloudAccount=false, isSh=true,
        // macAvailable=true).
        StringBuilder sb = new StringBuilder("HubContext(withoutCloudAccount=");
        sb.append(this.withoutCloudAccount);
        sb.append(", isSh=");
        sb.append(this.isSh);
        sb.append(", macAvailable=");
        sb.append(this.macAvailable);
        sb.append(")");
        return sb.toString();
    }
}
