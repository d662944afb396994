/*
 * Takes one page of support tickets back into the SupportViewModel that requested it (the ticket
 * role of the shrinker's merged MultiListener, kinds 27 and 28): the page is appended to the
 * published list, the next offset and time cursor are kept for the following request, and the
 * loading flags are cleared. A failed request only clears the flags.
 */
package app.support;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.android.iotapi.entity.support.SupportTicket;
import org.cyberix.android.iotapi.entity.support.SupportTicketsResponse;

public final class TicketsPageCallback {
    public final SupportViewModel model;

    public TicketsPageCallback(SupportViewModel model) {
        this.model = model;
    }

    public final void onTicketsLoaded(SupportTicketsResponse response) {
        // A forced load published null first, so its page starts a new list.
        List<SupportTicket> current = model.tickets.getValue();
        List<SupportTicket> updated = current != null ? new ArrayList<>(current) : new ArrayList<>();
        if (response.getData() != null) {
            updated.addAll(response.getData());
        }
        // An offset of 0 means there is no further page; the list scroller then stops asking.
        model.page = response.getNextOffset();
        model.cursor = response.getNextTimeMillisBefore();
        model.tickets.setValue(updated);
        onFinished();
    }

    public final void onFinished() {
        model.loadingInProgress = false;
        model.loading.setValue(false);
    }
}
