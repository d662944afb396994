/*
 * Logs the outcome of a fire-and-forget request or of one failed attempt before a retry; the type
 * given at construction names the request. data is a Throwable for most types, a retrofit2.Response
 * for 11, 14, 16 and the default branch (29 is the IR key test), and an ExecutorService for 20,
 * which it shuts down.
 */
package app.home2;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

import java.util.concurrent.ExecutorService;

/**
 * Each accept call only logs, prints a stack trace or shuts down an executor, and nothing is
 * passed on to the caller; data of the wrong class for the type throws ClassCastException from the
 * cast.
 */
public final class RequestLogConsumer implements Consumer<Object> {

    /**
     * Fixed at construction, so one instance always handles the same request; 4, 18, 19, 23, 24,
     * 26 and any other unlisted number fall to the default branch, which casts data to Response.
     */
    public final int type;

    public RequestLogConsumer(int type) {
        this.type = type;
    }

    @Override
    public void accept(Object data) {
        switch (type) {
            case 1:
                Timber.e("Request getRooms onError: %s", ((Throwable) data).getMessage());
                break;
            case 2:
                Timber.e("Request getSectionItems onError: : %s", ((Throwable) data).getMessage());
                break;
            case 3:
                // The cause, not the message, is logged, and String.format builds the text before
                // Timber sees it; a throwable without a cause logs "null".
                Timber.e(String.format("Failed to approve share %s", ((Throwable) data).getCause()));
                break;
            case 5:
                ((Throwable) data).printStackTrace();
                break;
            case 6:
                Timber.w("Retry request addSh20Hub: %s", ((Throwable) data).getMessage());
                break;
            case 7:
                Timber.w("Retry request addSh130Hub: %s", ((Throwable) data).getMessage());
                break;
            case 8:
                Timber.w("Retry request addZigbeeRouterHub: %s", ((Throwable) data).getMessage());
                break;
            case 9:
                Timber.w("Retry request addController: %s", ((Throwable) data).getMessage());
                break;
            case 10:
                Timber.w("Retry request addSh131Hub: %s", ((Throwable) data).getMessage());
                break;
            case 11:
                // Success is read from the raw HTTP response, and both outcomes log at error
                // level; only the message tells them apart.
                if (((retrofit2.Response) data).raw().isSuccessful()) {
                    Timber.e("sendActionCloud success");
                } else {
                    Timber.e("sendActionCloud failed");
                }
                break;
            case 12:
                Timber.e((Throwable) data);
                break;
            case 13:
                Timber.e("Failed to share House %s", ((Throwable) data).getCause());
                break;
            case 14:
                // Type 14 ignores data; HomeViewModelLocal.updateNotificationSettings pairs it
                // with type 15 on the same post, 14 for the result and 15 for the error.
                Timber.d("postNotificationsSettings localServer OK");
                break;
            case 15:
                Timber.e("postNotificationsSettings localServer error");
                ((Throwable) data).printStackTrace();
                break;
            case 16:
                Timber.d("postNotificationsSettings OK");
                break;
            case 17:
                Timber.e("postNotificationsSettings error");
                ((Throwable) data).printStackTrace();
                break;
            case 20:
                ((ExecutorService) data).shutdown();
                break;
            case 21:
                // HomeViewModel.loadSections: one failed getSections attempt before its retry.
                Timber.w("Retry request getSections: %s", ((Throwable) data).getMessage());
                break;
            case 22:
                // HomeViewModel.getLocalCenterByHouseId: one failed getDevicesByHome attempt.
                Timber.w("Retry request getDevicesByHome: %s", ((Throwable) data).getMessage());
                break;
            case 25:
                Timber.w("Retry request tryToUpdateToken: %s", ((Throwable) data).getMessage());
                break;
            case 27:
                Timber.e((Throwable) data, "errorRetryLoop");
                break;
            case 28:
                Timber.e("Error changing device property");
                break;
            default:
                // A refused response logs nothing; a successful one always logs the fixed key
                // POWER, whatever response arrived.
                if (((retrofit2.Response) data).raw().isSuccessful()) {
                    Timber.i("Test with key %s", "POWER");
                }
                break;
        }
    }
}
