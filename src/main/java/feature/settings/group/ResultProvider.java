/*
 * Contract for producing serializable data inside a coroutine body and for applying item lists
 * with a UI callback.
 */
package feature.settings.group;

import java.io.Serializable;
import java.util.ArrayList;

import app.ir.manual.UiCallback;

import app.dispatch4.CoroutineBody;

public interface ResultProvider {
    Serializable provideData(CoroutineBody coroutineBody);

    void applyItems(ArrayList items, UiCallback uiCallback);
}
