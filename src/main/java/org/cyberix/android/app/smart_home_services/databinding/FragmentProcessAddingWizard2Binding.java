/*
 * View binding of fragment_process_adding_wizard2: the device-adding step (DeviceProcessAddingFragment),
 * which looks its views up itself and builds the binding from them.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixProgressBar;

/**
 * Carries the device-adding step's views but has no inflate or bind of its own. Whatever builds it
 * must look every view up and pass it in, and nothing here checks the views for null.
 */
public final class FragmentProcessAddingWizard2Binding implements ViewBinding {
    /**
     * Private, unlike the other fields, so the root is reachable only through getRoot.
     */
    private final NestedScrollView rootView;
    public final CyberixButtonPlain anotherWay;
    public final CyberixButton cancel;
    public final FrameLayout errorContainer;
    public final TextView errorSupportText;
    public final CyberixButtonPlain help;
    public final TextView hint;
    public final TextView processHint;
    public final CyberixProgressBar progress;
    public final CyberixButton restart;
    public final ImageView stageCompleted;
    public final TextView statusTitle;
    public final ImageView timerImage;
    public final TextView title;

    /**
     * Parameters are positional and several share a type: five TextView, and two each of
     * CyberixButtonPlain, CyberixButton and ImageView. Passing two of the same type in swapped
     * order compiles and silently binds the wrong views.
     */
    public FragmentProcessAddingWizard2Binding(NestedScrollView rootView, CyberixButtonPlain anotherWay,
            CyberixButton cancel, FrameLayout errorContainer, TextView errorSupportText, CyberixButtonPlain help,
            TextView hint, TextView processHint, CyberixProgressBar progress, CyberixButton restart,
            ImageView stageCompleted, TextView statusTitle, ImageView timerImage, TextView title) {
        this.rootView = rootView;
        this.anotherWay = anotherWay;
        this.cancel = cancel;
        this.errorContainer = errorContainer;
        this.errorSupportText = errorSupportText;
        this.help = help;
        this.hint = hint;
        this.processHint = processHint;
        this.progress = progress;
        this.restart = restart;
        this.stageCompleted = stageCompleted;
        this.statusTitle = statusTitle;
        this.timerImage = timerImage;
        this.title = title;
    }

    /**
     * Returns the NestedScrollView passed to the constructor.
     */
    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }
}
