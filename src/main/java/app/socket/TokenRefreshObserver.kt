/*
 * Ends a web socket's token refresh: a refreshed or already rotated token reconnects the socket
 * with it; any other answer, a logout included, queues the scope's network message on the router's
 * connection. A failed refresh schedules a new connect.
 */
package app.socket

import io.reactivex.observers.DisposableObserver
import org.cyberix.android.iotapi.net.TokenRefreshResult
import org.cyberix.android.iotapi.net.TokenRefreshStatus
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer
import timber.log.Timber

class TokenRefreshObserver(
    val manager: WebSocketManager,
) : DisposableObserver<TokenRefreshResult>() {

    override fun onNext(result: TokenRefreshResult) {
        // The label only marks which connection scope a message refers to.
        val scopeLabel = if (manager.cloudOnly) "CLOUD" else "LOCAL"
        when (result.status) {
            TokenRefreshStatus.REFRESHED,
            TokenRefreshStatus.ALREADY_ROTATED -> {
                Timber.i("refreshToken %s for %s", result.status, scopeLabel)
                manager.close()
                manager.connect(result.token)
            }
            else -> {
                if (result.status == TokenRefreshStatus.LOGGED_OUT) {
                    Timber.tag("WsTokenRefresh")
                    Timber.w("invalid_grant on WS refresh -> scope logout (%s)", scopeLabel)
                }
                // The manager must also be a MessageRouter here.
                val router = manager as MessageRouter
                val connection = router.connection
                if (router.cloudOnly) {
                    connection.enqueue(NetworkMessage())
                } else {
                    connection.enqueue(NetworkMessageLocalServer())
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        Timber.e(e.cause, "tryToUpdateToken error %s", e.message)
        manager.scheduleConnect()
    }

    override fun onComplete() {
        Timber.i("onCompleted")
    }
}
