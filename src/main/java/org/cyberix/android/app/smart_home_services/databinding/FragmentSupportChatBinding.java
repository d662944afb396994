/*
 * View binding of fragment_support_chat: the support chat screen with its toolbar, the message
 * list with its error state, progress bar and spinner, and the input row (attach pictures, send
 * log, the text field and the send button).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Unlike the plain holders, this binding can build itself. inflate creates the layout and bind
 * finds and checks every child view, so an instance made on those paths has all ten child views
 * present.
 */
public final class FragmentSupportChatBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    /**
     * Nested binding, made by LayoutSupportChatToolbarBinding.bind from the view with id
     * customToolbar.
     */
    @NonNull
    public final LayoutSupportChatToolbarBinding customToolbar;
    @NonNull
    public final RecyclerView chatRecycler;
    @NonNull
    public final CyberixEmptyState chatErrorState;
    @NonNull
    public final ProgressBar loadProgressBar;
    @NonNull
    public final CyberixSpinner spinner;
    @NonNull
    public final LinearLayout inputContainer;
    @NonNull
    public final CyberixIconButton attachPictures;
    @NonNull
    public final CyberixIconButton sendLog;
    @NonNull
    public final EditText textInput;
    @NonNull
    public final CyberixIconButton sendMessage;

    /**
     * Public and unchecked; only inflate and bind verify the views before calling it.
     */
    public FragmentSupportChatBinding(@NonNull ConstraintLayout root, @NonNull LayoutSupportChatToolbarBinding customToolbar,
            @NonNull RecyclerView chatRecycler, @NonNull CyberixEmptyState chatErrorState,
            @NonNull ProgressBar loadProgressBar, @NonNull CyberixSpinner spinner, @NonNull LinearLayout inputContainer,
            @NonNull CyberixIconButton attachPictures, @NonNull CyberixIconButton sendLog, @NonNull EditText textInput,
            @NonNull CyberixIconButton sendMessage) {
        this.root = root;
        this.customToolbar = customToolbar;
        this.chatRecycler = chatRecycler;
        this.chatErrorState = chatErrorState;
        this.loadProgressBar = loadProgressBar;
        this.spinner = spinner;
        this.inputContainer = inputContainer;
        this.attachPictures = attachPictures;
        this.sendLog = sendLog;
        this.textInput = textInput;
        this.sendMessage = sendMessage;
    }

    /**
     * Returns the ConstraintLayout root.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with attachToRoot false, so a non-null parent only supplies layout params for the
     * new root. bind then checks the views, so a missing one throws from here.
     */
    @NonNull
    public static FragmentSupportChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_support_chat, parent, false);
        // When attachToParent is true, the root is added to parent by hand, so in that case parent
        // must not be null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up all ten child views first and only then checks them, reporting just the first
     * missing one in a fixed order.
     */
    @NonNull
    public static FragmentSupportChatBinding bind(@NonNull View rootView) {
        // The toolbar is fetched as a plain View and is wrapped in its own binding only after
        // every check has passed.
        View toolbar = ViewBindings.findChildViewById(rootView, R.id.customToolbar);
        RecyclerView chatRecycler = ViewBindings.findChildViewById(rootView, R.id.chatRecycler);
        CyberixEmptyState chatErrorState = ViewBindings.findChildViewById(rootView, R.id.chatErrorState);
        ProgressBar loadProgressBar = ViewBindings.findChildViewById(rootView, R.id.loadProgressBar);
        CyberixSpinner spinner = ViewBindings.findChildViewById(rootView, R.id.spinner);
        LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, R.id.inputContainer);
        CyberixIconButton attachPictures = ViewBindings.findChildViewById(rootView, R.id.attachPictures);
        CyberixIconButton sendLog = ViewBindings.findChildViewById(rootView, R.id.sendLog);
        EditText textInput = ViewBindings.findChildViewById(rootView, R.id.textInput);
        CyberixIconButton sendMessage = ViewBindings.findChildViewById(rootView, R.id.sendMessage);
        // The chained test picks the id of the first null view in field order, or 0 when all were
        // found. For example, with chatRecycler and sendLog both absent, missing becomes
        // R.id.chatRecycler. 0 can mean "none" because Android resource ids are never 0.
        int missing = toolbar == null ? R.id.customToolbar : chatRecycler == null ? R.id.chatRecycler
                : chatErrorState == null ? R.id.chatErrorState : loadProgressBar == null ? R.id.loadProgressBar
                : spinner == null ? R.id.spinner : inputContainer == null ? R.id.inputContainer
                : attachPictures == null ? R.id.attachPictures : sendLog == null ? R.id.sendLog
                : textInput == null ? R.id.textInput : sendMessage == null ? R.id.sendMessage : 0;
        if (missing != 0) {
            // getResourceName turns the id into its full package:type/name form, so the message
            // names the absent view instead of a bare number.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(missing));
        }
        // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
        // with a ClassCastException.
        return new FragmentSupportChatBinding((ConstraintLayout) rootView, LayoutSupportChatToolbarBinding.bind(toolbar),
                chatRecycler, chatErrorState, loadProgressBar, spinner, inputContainer, attachPictures, sendLog,
                textInput, sendMessage);
    }
}
