/*
 * View binding of fragment_step_first: the first script step, a list of choices. StepFirstFragment
 * looks the list up itself and hands it in.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentStepFirstBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final RecyclerView recyclerviewFirstStep;

    public FragmentStepFirstBinding(@NonNull ConstraintLayout root, @NonNull RecyclerView recyclerviewFirstStep) {
        this.root = root;
        this.recyclerviewFirstStep = recyclerviewFirstStep;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
