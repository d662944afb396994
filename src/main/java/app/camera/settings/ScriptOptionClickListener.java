/*
 * Click listener that acts only when the option's old and new values differ. Kind 0, built by the
 * first constructor, also requires an enabled ChannelPropertyClickListener and then passes
 * newValue to the callback's invoke. Kind 1 calls OnResultListener.onResult with the
 * StateOptionItem, but only when a listener is present.
 */
package app.camera.settings;

import android.view.View;

import kotlin.jvm.functions.Function1;
import org.cyberix.android.app.smart_home.ui.activity.scripts.OnResultListener;
import org.cyberix.android.app.smart_home.ui.activity.scripts.StateOptionItem;

// Универсальный лямбда-класс клик-листенера script-option в smart_home: на ChannelPropertyClickListener вызывает callback только если включен и значение изменилось; для StateOptionItem вызывает onResult при смене значения; используется в двух разных контекстах.
public final class ScriptOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final int oldValue;
    public final int newValue;
    /**
     * gate and callback are typed as Object because each constructor stores different classes in
     * them. onClick casts them back according to kind, and that kind is set by the same
     * constructor.
     */
    public final Object gate;
    public final Object callback;

    public ScriptOptionClickListener(ChannelPropertyClickListener channelPropertyClickListener, int oldValue, int newValue, Function1<Object, Object> screenCallback) {
        this.kind = 0;
        this.gate = channelPropertyClickListener;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.callback = screenCallback;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                ChannelPropertyClickListener channelPropertyClickListener = (ChannelPropertyClickListener) this.gate;
                Function1<Object, Object> screenCallback = (Function1<Object, Object>) this.callback;
                // Example: oldValue 2 and newValue 2 do nothing, while 2 and 3 with enabled true
                // call invoke(3). The enabled flag is read at click time, not at construction.
                if (channelPropertyClickListener.enabled && this.oldValue != this.newValue) {
                    screenCallback.invoke(this.newValue);
                    break;
                }
                break;
            default:
                OnResultListener onResultListener = (OnResultListener) this.gate;
                StateOptionItem stateOptionItem = (StateOptionItem) this.callback;
                // onResultListener may be null, and in that case clicks do nothing.
                if (this.oldValue != this.newValue && onResultListener != null) {
                    onResultListener.onResult(stateOptionItem);
                    break;
                }
                break;
        }
    }

    public ScriptOptionClickListener(int oldValue, int newValue, OnResultListener onResultListener, StateOptionItem stateOptionItem) {
        this.kind = 1;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.gate = onResultListener;
        this.callback = stateOptionItem;
    }
}
