/*
 * Serves several unrelated roles through one untyped delegate, and each method casts it to the
 * type its role needs. With a FileUploader delegate, c, e, onError and b handle a ticket chat load
 * and publish it into the uploader's LiveData. With an r2.o_2 delegate, reads and skips are
 * forwarded and positions are shifted by offset; r2.p_2 and q7 calls are forwarded or wrapped in
 * the same way. The constructor used decides which methods may be called, and any other call
 * throws ClassCastException.
 */
package app.support;

import timber.log.Timber;
import java.util.ArrayList;
import java.util.Collections;

import ob.u1_2;

import org.cyberix.android.iotapi.entity.support.MessagesResponse;
import org.cyberix.android.iotapi.entity.support.TicketChatResponse;

import r2.d0_2;
import r2.f0_2;

import v1.a0_2;

import app.analytics.n0_2;

public final class ChatStreamLoader implements ze.k_2, r2.o_2, r2.p_2, d9.e_2 {
    /**
     * Start position of the wrapped stream, request id of a chat load, or the value s stores,
     * depending on the role.
     */
    public long offset;
    public Object delegate;

    public ChatStreamLoader(long offset, Object delegate) {
        this.offset = offset;
        this.delegate = delegate;
    }

    public ChatStreamLoader(l8.a_2 delegate) {
        h8.x_2.i(delegate);
        this.delegate = delegate;
    }


    /**
     * offset becomes the start of the wrapped stream, and whether the delegate's position is
     * already at or past it is passed to u1_2.n.
     */
    public ChatStreamLoader(r2.o_2 delegate, long streamStartPosition){
        this.delegate = delegate;
        u1_2.n(delegate.getPosition() >= streamStartPosition);
        this.offset = streamStartPosition;
    }

    public ChatStreamLoader() {
        this.offset = 0L;
        this.delegate = q7.c_2.REASON_UNKNOWN;
    }

    /**
     * Leaves delegate null and offset 0, so any method that uses delegate throws
     * NullPointerException until delegate is set.
     */
    public ChatStreamLoader(int ignored) {
    }

    /**
     * Valid only when delegate is a q7.c_2, as after the no-argument constructor.
     */
    public q7.d_2 toDataSpec() {
        return new q7.d_2(offset, (q7.c_2) delegate);
    }

    @Override
    public boolean a(byte[] buffer, int start, int length, boolean allowEnd) {
        return ((r2.o_2) delegate).a(buffer, start, length, allowEnd);
    }

    @Override
    public void b() {
        Object[] param = new Object[]{};
        Timber.i("Loading chat stream complete", param);
    }

    @Override
    public void c(bf.b_2 disposable) {
        ((FileUploader)delegate).disposables.b(disposable);
    }

    @Override
    public void e(Object input) {
        TicketChatResponse response = (TicketChatResponse) input;

        // Drops responses for an older request: a loader made with offset 3 is ignored once the
        // uploader's requestId has moved to 4.
        if (this.offset != ((FileUploader)delegate).requestId) {
            return;
        }

        ((FileUploader)delegate).status.i(response.getStatus());
        ((FileUploader)delegate).title.i(response.getTitle());
        ((FileUploader)delegate).creationTime.i(response.getCreationTimeMillis());
        MessagesResponse messagesResponse = response.getMessages();
        ArrayList messages = messagesResponse.getMessages();
        // The received list is reversed in place before publishing, so its first message ends up
        // last.
        Collections.reverse(messages);
        ((FileUploader)delegate).messages.i(messages);
        FileUploader source = ((FileUploader)delegate);
        int x = messagesResponse.getNextOffset();
        long y =  messagesResponse.getNextTimeMillis();


        // Stores the paging cursor for the next request.
        source.nextOffset = x;
        source.nextTimeMillis = y;

        ((FileUploader)delegate).hasNext.i(messagesResponse.isHasNext());
        ((FileUploader)delegate).loading.i(false);
    }

    @Override
    public void f(r2.y_2 map) {
        ((r2.p_2)delegate).f(new d0_2(this, map, map));
    }

    @Override
    public long getLength() {
        // Sizes and positions are relative to offset: with a delegate length of 1000 and an offset
        // of 200 this reports 800, and a delegate position of 250 reports 50.
        return ((r2.o_2)delegate).getLength() - this.offset;
    }

    @Override
    public long getPosition() {
        return ((r2.o_2)delegate).getPosition() - this.offset;
    }

    @Override
    public boolean h(int length, boolean allowEnd) {
        return ((r2.o_2)delegate).h(length,allowEnd);
    }

    @Override
    public boolean i(byte[] buffer, int start, int length, boolean allowEnd) {
        return ((r2.o_2)delegate).i(buffer, start, length, allowEnd);
    }

    @Override
    public long j() {
        return ((r2.o_2)delegate).j() - this.offset;
    }

    @Override
    public void k(int amount) {
        ((r2.o_2)delegate).k(amount);
    }

    @Override
    public void l() {
        ((r2.p_2)delegate).l();
    }

    @Override
    public int m(byte[] buffer, int start, int length) {
        return ((r2.o_2)delegate).m(buffer, start, length);
    }

    @Override
    public void o() {
        ((r2.o_2)delegate).o();
    }

    @Override
    public void onError(Throwable throwable) {
        Object[] param = new Object[]{
                throwable.getMessage()
        };
        Timber.e("Error when load chat message stream : %s", param);
        // The message goes to Timber.e for every request, but state changes only for the current
        // one: loading goes false before error is set true.
        if (this.offset != ((FileUploader)delegate).requestId) {
            return;
        }
        ((FileUploader)delegate).loading.i(false);
        ((FileUploader)delegate).error.i(true);
    }

    @Override
    public void p(int amount) {
        ((r2.o_2)delegate).p(amount);
    }

    @Override
    public f0_2 q(int id, int type) {
        return ((r2.p_2)delegate).q(id, type);
    }

    @Override
    public int read(byte[] buffer, int start, int length) throws a0_2, v1.a_2, v1.d_2, v1.p_2, v1.s_2, v1.w_2 {
        return ((r2.o_2)delegate).read(buffer, start, length);
    }

    @Override
    public void readFully(byte[] buffer, int start, int length) {
        ((r2.o_2)delegate).readFully(buffer, start, length);
    }

    /**
     * Stores offset into the n0_2 delegate's c.
     */
    @Override
    public void s(Exception exception) {
        ((n0_2)delegate).c.set(offset);
    }

    @Override
    public void t(byte[] buffer, int start, int length) {
        ((r2.o_2)delegate).t(buffer, start, length);
    }

    @Override
    public int u() {
        return ((r2.o_2)delegate).u();
    }


}
