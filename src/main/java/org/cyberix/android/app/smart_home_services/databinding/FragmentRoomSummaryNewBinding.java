/*
 * View binding of fragment_room_summary_new: the room editor with its name input, voice hint
 * banner, device list and create button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

/**
 * Does not implement ViewBinding, so it cannot be passed where that interface is expected; getRoot
 * here is an ordinary method.
 */
public final class FragmentRoomSummaryNewBinding {
    public final LinearLayout rootView;
    public final CyberixEditTextInput roomName;
    public final CyberixBanner roomTitleVoiceHint;
    public final RecyclerView recycler;
    public final CyberixButton create;

    public FragmentRoomSummaryNewBinding(LinearLayout rootView, CyberixEditTextInput roomName,
            CyberixBanner roomTitleVoiceHint, RecyclerView recycler, CyberixButton create) {
        this.rootView = rootView;
        this.roomName = roomName;
        this.roomTitleVoiceHint = roomTitleVoiceHint;
        this.recycler = recycler;
        this.create = create;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes are not resolved against a
     * container, and nothing attaches the root; the caller must add it.
     */
    public static FragmentRoomSummaryNewBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.fragment_room_summary_new, null, false));
    }

    /**
     * Uses plain findViewById without checks, so an absent id leaves its field null instead of
     * failing. The cast throws ClassCastException when the root is not a LinearLayout.
     */
    public static FragmentRoomSummaryNewBinding bind(View view) {
        return new FragmentRoomSummaryNewBinding((LinearLayout) view, view.findViewById(R.id.roomName),
                view.findViewById(R.id.roomTitleVoiceHint), view.findViewById(R.id.recycler),
                view.findViewById(R.id.create));
    }
}
