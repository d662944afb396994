/*
 * Follows up a forced session close for one url. Kind 0 gets a SessionCloseResult; any other kind
 * gets a Throwable. Unless the close is confirmed, the url goes back to the session's retry
 * list (retryLater).
 */
package app.archive;

import app.util3.AppUtils;


public final class SessionCloseCallback implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final String url;
    public final StreamSessions session;

    public SessionCloseCallback(String str, StreamSessions session, int i) {
        this.kind = i;
        this.url = str;
        this.session = session;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                SessionCloseResult sessionCloseResult = (SessionCloseResult) obj;
                // sanitizeUrl is applied only to the url in the message; the retry list gets the raw
                // url.
                timber.log.Timber.d("forceSessionClose url=%s confirmed=%s code=%s", AppUtils.sanitizeUrl(this.url), sessionCloseResult.getConfirmed(), sessionCloseResult.getHttpCode());
                // A confirmed close needs no follow-up, while an error always gets one.
                if (!sessionCloseResult.getConfirmed()) {
                    this.session.retryLater(kotlin.collections.CollectionsKt.listOf(this.url));
                }
                return kotlin.Unit.INSTANCE;
            default:
                Throwable th = (Throwable) obj;
                timber.log.Timber.w(th, "forceSessionClose url=%s failed", AppUtils.sanitizeUrl(this.url));
                this.session.retryLater(kotlin.collections.CollectionsKt.listOf(this.url));
                return kotlin.Unit.INSTANCE;
        }
    }
}
