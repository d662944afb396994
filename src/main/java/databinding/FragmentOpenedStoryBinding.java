/*
 * View binding of fragment_opened_story: the page pager, the top bar with the progress bars of
 * the story's pages, and the close button.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CustomViewPager;
import org.cyberix.android.feature.stories.ui.StoriesProgressView;

/**
 * Holds the views of one inflated story screen. All references are taken once, when the binding is
 * made, and are not refreshed if the layout changes later.
 */
public final class FragmentOpenedStoryBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final CustomViewPager customPager;
    @NonNull
    public final LinearLayout storyTopBar;
    @NonNull
    public final StoriesProgressView storiesProgressView;
    @NonNull
    public final TextView closeStory;

    /**
     * The given view must itself be the FrameLayout root, since it is cast directly. The four
     * children are looked up by id anywhere under it.
     */
    private FragmentOpenedStoryBinding(@NonNull View view) {
        rootView = (FrameLayout) view;
        customPager = view.findViewById(R.id.customPager);
        storyTopBar = view.findViewById(R.id.storyTopBar);
        storiesProgressView = view.findViewById(R.id.storiesProgressView);
        closeStory = view.findViewById(R.id.closeStory);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOpenedStoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root comes back detached and the
        // caller must add it to a container itself.
        return bind(inflater.inflate(R.layout.fragment_opened_story, null, false));
    }

    @NonNull
    public static FragmentOpenedStoryBinding bind(@NonNull View view) {
        return new FragmentOpenedStoryBinding(view);
    }
}
