/*
 * Shows one walkthrough page: a mock of the guard screen, a hint bubble for one target control and
 * a skip button. newInstance stores the model, shadow padding and target screen in an argument
 * bundle, and onViewCreated reads the same keys back. onViewCreated fills the bubble text and, for
 * guard pages, takes the helper from ShowCaseGuardActivity. onResume inserts the mock screen and then
 * hands the target view to ShowcaseHighlighter, while onStart places the skip button for the orientation.
 */
package org.cyberix.android.app.smart_home.ui.activity.showcase.fragments;

import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.ui.clicks.ShowcaseHighlighter;

import showcase.HighlightOverlayView;
import showcase.SerializedProxy;
import showcase.ShowCaseModel;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import org.cyberix.android.app.smart_home.ui.activity.showcase.ShowCaseGuardActivity;
import org.cyberix.android.app.smart_home_services.R;

public class HighlightingFragment extends Fragment {

    public enum TargetScreen {
        PAGE_SHOWCASE, PAGE_SHOWCASE_GUARD
    }

    public TargetScreen targetScreen;

    public int shadowPadding;
    public SerializedProxy guardHelper;

    public ShowCaseModel showcaseModel;

    public View mockView;
    // окно с текстом
    public View bubbleView;

    public HighlightOverlayView pagerState;

    /**
     * The keys written here must match the ones read in onViewCreated. ShowCaseModel and TargetScreen travel
     * as Serializable values.
     */
    public static HighlightingFragment newInstance(
            ShowCaseModel showcase,
            int shadowPadding,
            TargetScreen targetScreen
    ) {
        Bundle args = new Bundle();
        args.putSerializable("showcase_model", showcase);
        args.putInt("shadow_padding", shadowPadding);
        args.putSerializable("target_screen", targetScreen);

        HighlightingFragment fragment = new HighlightingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Offsets are in pixels: the left guideline sits leftMargin from the start edge and the right
     * one sits rightMargin from the end edge.
     */
    public final void setGuidelines(int leftMargin, int rightMargin) {
        Guideline leftGuideline = requireView().findViewById(R.id.left_vertical_guide);
        Guideline rightGuideline = requireView().findViewById(R.id.right_vertical_guide);
        leftGuideline.setGuidelineBegin(leftMargin);
        rightGuideline.setGuidelineEnd(rightMargin);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.highlighting_base_fragment, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ConstraintLayout parentView = requireView().findViewById(R.id.container);
        mockView = (mockView != null && mockView.getParent() == parentView) ? mockView : null;

        // создаем вид-заглушку экрана охраны
        if (mockView == null) {
            // Inflated without a parent, so its size comes from the MATCH_PARENT params set below
            // before it is added with Z 0.
            mockView = getLayoutInflater().inflate(R.layout.mock_guard_activity, null);
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mockView.setLayoutParams(params);
            mockView.setZ(0);
            parentView.addView(mockView);
        }

        // The lookup runs after the mock is added, so a target id that exists only inside the mock
        // layout can be found. ShowcaseHighlighter is posted, so it runs on a later UI-thread pass
        // rather than immediately.
        View targetView = requireView().findViewById(showcaseModel.targetId);
        targetView.post(new ShowcaseHighlighter(
                this, targetView, requireView(), parentView));
    }

    @Override
    public final void onStart() {
        super.onStart();
        LayoutParams params = (LayoutParams)
                requireView().findViewById(R.id.skip_showcase)
                .getLayoutParams();
        // Recomputed on every call, so after a rotation the button gets the value for the new
        // orientation.
        if (getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.horizontalBias = 1F;
        } else {
            params.horizontalBias = 0.5F;
        }
        requireView().findViewById(R.id.skip_showcase)
                .setLayoutParams(params);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            targetScreen = (TargetScreen) args.getSerializable("target_screen");
            showcaseModel = (ShowCaseModel) args.getSerializable("showcase_model");
            shadowPadding = args.getInt("shadow_padding");
            //noinspection NewApi
            switch (Objects.requireNonNull(targetScreen)) {
                case PAGE_SHOWCASE_GUARD:
                    guardHelper = ((ShowCaseGuardActivity) requireActivity()).guardHelper;
                    TextView skip = view.findViewById(R.id.skip_showcase_text);
                    String name = requireContext().getResources().getString(R.string.go_to_service);
                    skip.setText(name);
                    break;
                default:
                    break;
            }

        }
        view.findViewById(R.id.skip_showcase)
                .setOnClickListener(v -> ShowCaseGuardActivity.openGuardAndFinish((ShowCaseGuardActivity) requireActivity()));

        bubbleView = view.findViewById(R.id.bubble_view);
        TextView label = bubbleView.findViewById(R.id.bubbleText1);
        // Relies on showcaseModel having been set from the arguments above. A missing hint text
        // becomes an empty label.
        label.setText(showcaseModel.text != null ? showcaseModel.text : "");
    }


}
