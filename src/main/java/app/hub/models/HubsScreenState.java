/*
 * Immutable snapshot of which parts of the hubs screen are shown (list, empty placeholder, error,
 * loading indicator) and whether a refresh is running. Equality and hashing cover all five flags,
 * so two snapshots are equal exactly when every flag matches.
 */
package app.hub.models;

public final class HubsScreenState {

    public final boolean listVisible;
    public final boolean emptyVisible;
    public final boolean errorVisible;
    public final boolean loadingVisible;
    public final boolean refreshing;

    public HubsScreenState(boolean listVisible, boolean emptyVisible, boolean errorVisible, boolean loadingVisible, boolean refreshing) {
        this.listVisible = listVisible;
        this.emptyVisible = emptyVisible;
        this.errorVisible = errorVisible;
        this.loadingVisible = loadingVisible;
        this.refreshing = refreshing;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HubsScreenState)) {
            return false;
        }
        HubsScreenState state = (HubsScreenState) other;
        if (listVisible != state.listVisible) {
            return false;
        }
        if (emptyVisible != state.emptyVisible) {
            return false;
        }
        if (errorVisible != state.errorVisible) {
            return false;
        }
        if (loadingVisible != state.loadingVisible) {
            return false;
        }
        // Flags are compared in declaration order, and the first mismatch returns false.
        return refreshing == state.refreshing;
    }

    @Override
    public final int hashCode() {
        int hash = Boolean.hashCode(listVisible) * 31;
        // The fold runs ((((list*31+empty)*31+error)*31+loading)*31+refreshing), where
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        return Boolean.hashCode(refreshing) + (((hash + Boolean.hashCode(emptyVisible)) * 31 + Boolean.hashCode(errorVisible)) * 31 + Boolean.hashCode(loadingVisible)) * 31;
    }

    @Override
    public final String toString() {
        // Produces text such as HubsScreenState(listVisible=true, emptyVisible=false,
        // errorVisible=false, loadingVisible=false, refreshing=false).
        StringBuilder sb = new StringBuilder("HubsScreenState(listVisible=");
        sb.append(listVisible);
        sb.append(", emptyVisible=");
        sb.append(emptyVisible);
        sb.append(", errorVisible=");
        sb.append(errorVisible);
        sb.append(", loadingVisible=");
        sb.append(loadingVisible);
        sb.append(", refreshing=");
        sb.append(refreshing);
        sb.append(")");
        return sb.toString();
    }
}
