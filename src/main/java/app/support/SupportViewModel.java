/*
 * Keeps the support ticket list of the selected house in LiveData. loadTickets requests one page
 * through the cloud SupportApi and hands the result to a SupportTicketsObserver chained
 * back to this model. EventBus messages, delivered on the main thread, trigger a reload after the
 * server comes back, and insert or replace single tickets for the selected house. The model
 * registers itself on construction and unregisters in onCleared.
 */
package app.support;

import timber.log.Timber;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.android.iotapi.net.SupportApi;

import app.home2.HomeViewModel;
import app.home2.SupportTicketsObserver;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.cyberix.android.iotapi.entity.support.SupportTicket;
import org.cyberix.android.iotapi.net.messages.NetworkMessage;
import org.cyberix.android.iotapi.net.messages.SupportTicketCreateMessage;
import org.cyberix.android.iotapi.net.messages.SupportTicketUpdateMessage;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class SupportViewModel extends ViewModel {

    public final Scheduler ioExecutor;

    public final Scheduler houseIdSource;

    public final MutableLiveData<List<SupportTicket>> tickets = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    public final MutableLiveData error = new MutableLiveData();
    public final MutableLiveData messageSent = new MutableLiveData();

    public LinearLayoutManager.SavedState ticketRepository;

    /**
     * Paging position sent with each request; both restart at 0 on a forced load.
     */
    public int page = 0;
    public long cursor = 0;

    public boolean loadingInProgress = false;
    /**
     * Starts true, so only a later change from offline to online triggers a reload, never the
     * first available message.
     */
    public boolean serverOnline = true;
    public boolean requestPending   = false;

    public final Scheduler mainExecutor;

    public final Scheduler dataSource;

    public SupportViewModel(Scheduler ioExecutor, Scheduler mainExecutor, Scheduler houseIdSource, Scheduler dataSource) {
        this.ioExecutor = ioExecutor;
        this.mainExecutor = mainExecutor;
        this.houseIdSource = houseIdSource;
        this.dataSource = dataSource;

        // register only if this instance is not subscribed yet
        EventBus eventBus = EventBus.getDefault();
        boolean registered = eventBus.isRegistered(this);
        if (!registered)
            EventBus.getDefault().register(this);
    }

    @Override
    protected final void onCleared() {
        EventBus.getDefault().unregister(this);
    }


    public final void loadTickets(boolean force) {
        // Only one load runs at a time: a call while loadingInProgress is true returns at once,
        // and this method sets the flag without clearing it.
        if (loadingInProgress) {
            return;
        }

        loadingInProgress = true;
        loading.setValue(true);

        // A forced load restarts paging and publishes an empty list first (the list screen takes no null), so the old list is gone before
        // the first page arrives.
        if (force) {
            page = 0;
            cursor = 0;
            tickets.setValue(new java.util.ArrayList<>());
        }

        // page and cursor are copied at this point, and the request uses these copies.
        int finalPage = page;
        long finalCursor = cursor;
        // The observer hands the page (or the failure) back to this model.
        TicketsPageCallback listener = new TicketsPageCallback(this);
        Timber.d("getTickets", new Object[0]);

        new SupportApi(1)
                .getTickets(finalPage, finalCursor)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportTicketsObserver(listener));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerAvailable(NetworkMessage msg) {
        if (msg != null) {
            boolean newOnline = msg.isServerAvailable();
            // Reloads only on a transition: a stored false with a message of true gives a forced
            // reload, while true followed by true does nothing.
            if (!serverOnline && newOnline)
                loadTickets(true);
            serverOnline = newOnline;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSupportTicketCreate(SupportTicketCreateMessage task) {
        if (task != null && task.getTicketTitle() != null) {
            // The message's ticket title is compared with the selected house's cloud id, and only
            // matching tickets are added.
            String ticketHouseId = task.getTicketTitle();
            String currentHouseId = HomeViewModel.getInstance().getSelectedHouseInfo().getHouseIdCloud();
            if (ticketHouseId.equals(currentHouseId)) {
                SupportTicket ticket = task.getTicket();
                List<SupportTicket> currentTickets = tickets.getValue();
                // A new list with the ticket at index 0 is published and the previous list object
                // is left unchanged; with no list yet, the ticket becomes the only entry.
                List<SupportTicket> updatedTickets = currentTickets != null
                        ? new ArrayList<>(currentTickets)
                        : new ArrayList<>();
                updatedTickets.add(0, ticket);
                tickets.setValue(updatedTickets);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSupportTicketUpdate(SupportTicketUpdateMessage task) {
        if (task != null && task.getTicketTitle() != null){
            String houseId = task.getTicketTitle();
            String houseIdCloud = HomeViewModel.getInstance().getSelectedHouseInfo().getHouseIdCloud();
            if (houseId.equals(houseIdCloud)){
                //if exists
                SupportTicket updatedTicket = task.getTicket();
                List<SupportTicket> currentList = tickets.getValue();
                // Replaces the first ticket with the same id and publishes a copy; an unknown id
                // or an absent list publishes nothing and does not add the ticket.
                if (currentList != null && updatedTicket != null){
                    ArrayList<SupportTicket> newList = new ArrayList<>(currentList);
                    for (int i = 0; i < newList.size(); i++) {
                        if (newList.get(i).getId().equals(updatedTicket.getId())){
                            newList.set(i, updatedTicket);
                            tickets.setValue(newList);
                            break;
                        }
                    }
                }
            }
        }

    }
}
