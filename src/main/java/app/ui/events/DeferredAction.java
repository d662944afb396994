/*
 * Deferred Function0 whose kind picks one of three actions on target. Kind 0 moves a camera sound
 * selection step on to the chosen option's destination. Kind 1 logs the attempt and re-emits the stored
 * error as an Observable error. Any other kind updates a color picker adapter's selection.
 */
package app.ui.events;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import logging.Logger3;

import org.cyberix.android.app.smart_home.ui.activity.devices.ColorPickerAdapter;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras.CameraQrSoundSelectionFragment;

import io.reactivex.Observable;

public final class DeferredAction implements Function0 {
	public final int kind;
	public final Object target;
	public final int expr;

	/**
	 * Note the argument order: expr comes first, then kind, then target.
	 */
	public DeferredAction(int expr, int kind, Object target) {
		this.kind = kind;
		this.target = target;
		this.expr = expr;
	}

	public DeferredAction(int attempt, Throwable error) {
		this.kind = 1;
		this.expr = attempt;
		this.target = error;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				CameraQrSoundSelectionFragment cameraQrSoundSelectionFragment = (CameraQrSoundSelectionFragment) this.target;
				cameraQrSoundSelectionFragment.defaultTargetId = this.expr;
				cameraQrSoundSelectionFragment.onNextScreen();
				return Unit.INSTANCE;
			case 1:
				Throwable th = (Throwable) this.target;
				Logger3.logger.logWarning("SDP retry skipped: newer request pending, attempt=%d", this.expr);
				return Observable.error(th);
			default:
				ColorPickerAdapter colorPickerAdapter = (ColorPickerAdapter) this.target;
				int i = colorPickerAdapter.mode;
				int i2 = this.expr;
				// In mode 1 the last color index skips selection and only reports the click: with
				// 5 colors, expr 4 calls onColorClicked(4) and leaves selectedIndex alone.
				// Otherwise, with selectedIndex 2 and expr 3, rows 3 and 2 are redrawn and
				// onColorClicked(3) runs; picking the index already selected does nothing.
				if (i != 1 || i2 != colorPickerAdapter.colors.size() - 1) {
					int i3 = colorPickerAdapter.selectedIndex;
					if (i2 != i3) {
						colorPickerAdapter.selectedIndex = i2;
						colorPickerAdapter.notifyItemChanged(i2);
						colorPickerAdapter.notifyItemChanged(i3);
						colorPickerAdapter.onColorClicked(colorPickerAdapter.selectedIndex);
					}
				} else {
					colorPickerAdapter.onColorClicked(i2);
				}
				return Unit.INSTANCE;
		}
	}
}
