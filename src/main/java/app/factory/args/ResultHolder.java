/*
 * Holds one value whose use depends on a kind fixed by the constructor that ran. Kind 0 comes from
 * the Throwable constructor, kind 1 from the no-argument one and kind 2 from the player
 * constructor. As a Consumer2 it returns the value whatever its argument.
 */
package app.factory.args;

import com.google.android.gms.internal.measurement.d6_2;

import app.rx.Consumer2;

import java.util.concurrent.Callable;

import app.analytics.ClimateRangeFragment;
import app.analytics.CrossPolygon;
import app.analytics.PlayerHolder;
import app.analytics.ServicesAdapter;
import app.analytics.Callback;
import app.analytics.Player;

public final class ResultHolder implements Callable, Consumer2 {
    public final int kind;
    public Object value;

    public ResultHolder(Throwable th) {
        this.kind = 0;
        this.value = th;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Kind 0 breaks out to return the stored throwable unchanged. Kind 1 reads the fragment's
        // limit and needs value to hold a ClimateRangeFragment by then. Kind 2 starts the player,
        // checks and prepares its callback, and then always throws IllegalStateException.
        switch (this.kind) {
            case 0:
                break;
            case 1:
                ClimateRangeFragment climateRangeFragment = (ClimateRangeFragment) this.value;
                return new d6_2(climateRangeFragment.limit);
            default:
                Player player = ((PlayerHolder) this.value).player;
                player.ensureStarted();
                Callback callback = player.callback;
                Player.validate(callback);
                callback.prepare();
                ((ServicesAdapter) callback.client).getClass();
                throw new IllegalStateException("Unexpected call on client side");
        }
        return this.value;
    }

    @Override // app.rx.Consumer2
    public Object apply(Object obj) {
        return this.value;
    }

    public ResultHolder() {
        this.kind = 1;
    }

    public ResultHolder(PlayerHolder playerHolder, CrossPolygon crossPolygon, String str) {
        this.kind = 2;
        this.value = playerHolder;
    }
}
