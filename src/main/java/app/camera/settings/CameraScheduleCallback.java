/*
 * Serves as one of five kotlin.jvm.functions.Function0 callbacks for CameraScheduleFragment, and the kind passed at
 * construction picks which. Depending on kind it reads a boolean flag from the fragment's g
 * bundle, resets the save button after a request, or returns a kotlin.Pair bound that depends on the
 * clock format. The last two kinds call showTimePicker, one with true and one with false.
 */
package app.camera.settings;

import android.os.BaseBundle;

import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraScheduleBinding;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.feature.camera.ui.settings.CameraScheduleFragment;

// Пять лямбда-коллбеков расписания камеры: проверяют, нужны ли минуты в расписании, снимают прогресс с кнопки и включают её, возвращают верхнюю границу времени под формат часов и открывают выбор времени начала или конца.
public final class CameraScheduleCallback implements kotlin.jvm.functions.Function0 {
    /**
     * Picks the branch in invoke: 0 reads the flag, 1 handles request completion, 2 returns the
     * bound, 3 calls showTimePicker(true), and any other value calls showTimePicker(false).
     */
    public final int kind;
    public final CameraScheduleFragment fragment;

    public CameraScheduleCallback(CameraScheduleFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // Stays false when the bundle is null, so case 0 returns false instead of failing; an
        // absent key also gives false.
        boolean needMinute = false;
        CameraScheduleFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                kotlin.Pair zeroTime = CameraScheduleFragment.ZERO_TIME;
                BaseBundle bundle = fragment.getArguments();
                if (bundle != null) {
                    needMinute = bundle.getBoolean("key_need_minute_in_schedule", false);
                }
                return needMinute;
            case 1:
                // The binding is re-read and null-checked before each button step. When it is null
                // the button is left alone, but onRequestCompleted still runs.
                FeatureCameraScheduleBinding binding = fragment.binding;
                if (binding != null) {
                    ((CyberixButton) binding.save).hideLoading();
                }
                FeatureCameraScheduleBinding binding2 = fragment.binding;
                if (binding2 != null) {
                    ((CyberixButton) binding2.save).setEnabled(true);
                }
                fragment.showConnectionError();
                return unit;
            case 2:
                kotlin.Pair zeroTime2 = CameraScheduleFragment.ZERO_TIME;
                kotlin.Pair range;
                // In 24-hour format this returns kotlin.Pair(23, 59); otherwise it returns kotlin.Pair(24, 0).
                if (fragment.is24HourFormat()) {
                    range = new kotlin.Pair(23, 59);
                } else {
                    range = new kotlin.Pair(24, 0);
                }
                return range;
            case 3:
                kotlin.Pair zeroTime3 = CameraScheduleFragment.ZERO_TIME;
                fragment.showTimePicker(true);
                return unit;
            default:
                kotlin.Pair zeroTime4 = CameraScheduleFragment.ZERO_TIME;
                fragment.showTimePicker(false);
                return unit;
        }
    }
}
