/*
 * Receives script lists for its ScriptViewModel. Each list replaces allScripts, is sorted in
 * place, and then the current category is applied again. Errors are forwarded to filteredChanges,
 * and completion does nothing.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import app.rx.observers.AbstractDisposableObserver;

import java.util.Collections;
import java.util.List;

public final class ScriptsListObserver extends AbstractDisposableObserver {
    public final ScriptViewModel owner;

    public ScriptsListObserver(ScriptViewModel scriptViewModel) {
        this.owner = scriptViewModel;
    }

    @Override
    public final void onNext(Object obj) {
        List list = (List) obj;
        ScriptViewModel scriptViewModel = this.owner;
        scriptViewModel.allScripts = list;
        // Sorts the same object that was just stored in allScripts, so the stored list ends up
        // sorted. The elements must be mutually Comparable or the sort throws.
        Collections.sort(list);
        // Reapplying the unchanged category makes the view model filter the new list.
        scriptViewModel.setCategory(scriptViewModel.category);
    }

    @Override
    public final void onError(Throwable th) {
        this.owner.filteredChanges.setError(th);
    }

    @Override
    public final void onComplete() {
    }
}
