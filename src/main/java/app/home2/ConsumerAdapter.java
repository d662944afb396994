/*
 * Shared Rx consumer whose kind picks the handler. Kind 0 takes a GeneralSwitch and passes its
 * position to setLoading. Any other kind takes a Throwable, calls onFinished and prints the trace.
 */
package app.home2;

import org.cyberix.android.iotapi.entity.dashboards.GeneralSwitch;

import io.reactivex.functions.Consumer;

public final class ConsumerAdapter implements Consumer {
	public final int kind;
	public final LoadingCallback target;

	public ConsumerAdapter(LoadingCallback loadingCallback, int n) {
		this.kind = n;
		this.target = loadingCallback;
	}

	@Override
	public final void accept(Object object) {
		switch (this.kind) {
			default: {
				Throwable throwable = (Throwable)object;
				this.target.onFinished();
				throwable.printStackTrace();
				return;
			}
			// Case 0 leaves the switch and reaches the GeneralSwitch handling below.
			case 0: 
		}
		GeneralSwitch generalSwitch = (GeneralSwitch)object;
		boolean bl = generalSwitch.getPosition();
		this.target.setLoading(bl);
	}
}
