/*
 * Draws a dimmed overlay with a rounded hole over a highlighted view and places a hint bubble next
 * to it, in two passes that run as Runnables. The first pass (kind 0) adds up the anchor's
 * position and the positions of its listed parents, then builds the overlay once and adds it to
 * the container. It also sets the bubble's horizontal guidelines, posts a second instance to the
 * bubble view and fades the overlay and bubble in. The second pass (kind 1) runs later from that
 * post, reads the hole coordinates back from the overlay and moves the horizontal guideline so the
 * bubble sits below the hole, or above it when it would reach the skip button. Both passes share
 * the fragment's pagerState, which holds the overlay.
 */
package app.ui.clicks;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import showcase.HighlightOverlayView;

import org.cyberix.android.app.smart_home.ui.activity.showcase.fragments.HighlightingFragment;
import org.cyberix.android.app.smart_home_services.R;

public final class ShowcaseHighlighter implements Runnable {
    /**
     * The constructor used decides this value: 0 for the first pass, 1 for the bubble-placement
     * pass; run() treats any non-zero value like 1.
     */
    public final int kind;
    public final HighlightingFragment fragment;
    public final View anchor;
    public final View root;
    public final ConstraintLayout container;

    /**
     * First-pass constructor: anchor is the view to highlight, and root is searched for the parent
     * views whose offsets are added to its position.
     */
    public ShowcaseHighlighter(HighlightingFragment fragment, View anchor, View root, ConstraintLayout container) {
        this.kind = 0;
        this.fragment = fragment;
        this.anchor = anchor;
        this.root = root;
        this.container = container;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Anchor position, offset by the positions of the listed enclosing views
                final int[] position = new int[]{(int) this.anchor.getX(), (int) this.anchor.getY()};
                // Each listed parent found in root adds its x and y, and ids not found are
                // skipped. Example: an anchor at (20, 30) inside a parent at (100, 400) gives
                // (120, 430).
                final int[] ids = this.fragment.showcaseModel.parentViewIds;
                final int length = ids.length;
                int i = 0;
                while (i < length) {
                    final int id = ids[i];
                    if (this.root.findViewById(id) != null) {
                        position[0] = (int) (this.root.findViewById(id).getX() + position[0]);
                        position[1] = (int) (this.root.findViewById(id).getY() + position[1]);
                    }
                    ++i;
                }
                final ScrollView scrollView = (ScrollView) this.fragment.mockView.findViewById(0);
                // The overlay is built only while pagerState is null, so running this pass again
                // once an overlay exists adds nothing.
                if (this.fragment.pagerState == null) {
                    int dimensionPixelSize;
                    // The hole's corner radius depends on the target screen: round_radius_big for
                    // the page showcase, rounded_circle otherwise.
                    if (this.fragment.targetScreen == HighlightingFragment.TargetScreen.PAGE_SHOWCASE) {
                        dimensionPixelSize = this.fragment.getResources().getDimensionPixelSize(R.dimen.round_radius_big);
                    }
                    else {
                        dimensionPixelSize = this.fragment.getResources().getDimensionPixelSize(R.dimen.rounded_circle);
                    }
                    final Context context = this.fragment.requireContext();
                    final int height = this.anchor.getHeight();
                    final int width = this.anchor.getWidth();
                    final int shadowPadding = this.fragment.shadowPadding;
                    final HighlightOverlayView highlightOverlayView = new HighlightOverlayView(context);
                    final Resources resources = highlightOverlayView.getResources();
                    // The padding is kept in a static field, so every overlay shares it and the
                    // second pass reads it again.
                    HighlightOverlayView.padding = resources.getDimensionPixelOffset(R.dimen.padding_medium);
                    (highlightOverlayView.paint = new Paint(1)).setStyle(Paint.Style.FILL);
                    highlightOverlayView.paint.setColor(resources.getColor(R.color.black));
                    highlightOverlayView.paint.setAlpha(90);
                    highlightOverlayView.path = new Path();
                    final int x = position[0];
                    final int padding = HighlightOverlayView.padding;
                    // Hole bounds around the anchor: grown by the padding, shrunk by the shadow
                    final int left = x - padding + shadowPadding;
                    final int top = position[1] - padding + shadowPadding;
                    final int right = x + width + padding - shadowPadding;
                    final int bottom = position[1] + height + padding - shadowPadding;
                    // Example: an anchor at (100, 200), 300 by 80, with padding 32 and
                    // shadowPadding 8 gives the hole (76, 176, 424, 304). These are the
                    // coordinates the second pass reads back.
                    highlightOverlayView.holeCoordinates = new int[] { left, top, right, bottom };
                    final RectF rectF = new RectF((float) left, (float) top, (float) right, (float) bottom);
                    // An inverse even-odd fill paints everything outside the rounded rectangle and
                    // leaves the hole clear.
                    highlightOverlayView.path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                    final Path path = highlightOverlayView.path;
                    final float radiusX = (float) dimensionPixelSize;
                    final float radiusY = dimensionPixelSize;
                    path.addRoundRect(rectF, radiusX, radiusY, Path.Direction.CCW);
                    this.fragment.pagerState = highlightOverlayView;
                    // -1 is MATCH_PARENT, so the overlay covers the whole container; a Z of 1
                    // draws it above siblings at default elevation.
                    highlightOverlayView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                    this.fragment.pagerState.setZ(1.0f);
                    this.fragment.pagerState.setId(View.generateViewId());
                    this.fragment.mockView.setId(View.generateViewId());
                    this.container.addView(this.fragment.pagerState);
                    final View skipButton = this.fragment.requireView().findViewById(R.id.skip_showcase);
                    final int containerWidth = this.container.getWidth();
                    final int anchorX = position[0];
                    final int anchorWidth = this.anchor.getWidth();
                    final int halfWidth = containerWidth / 2;
                    final int dimensionPixelOffset = this.fragment.getResources().getDimensionPixelOffset(R.dimen.padding_medium);
                    // The guideline values depend on where the anchor lies. With a container width
                    // of 1080 (half 540), an anchor at x 700 gives (270, padding_medium) and one
                    // at x 100 that is 300 wide gives (padding_medium, 270). One at x 100 that is
                    // 800 wide gives padding_medium twice.
                    if (anchorX > halfWidth) {
                        this.fragment.setGuidelines(halfWidth / 2, dimensionPixelOffset);
                    }
                    else if (anchorWidth < halfWidth) {
                        this.fragment.setGuidelines(dimensionPixelOffset, halfWidth / 2);
                    }
                    else {
                        this.fragment.setGuidelines(dimensionPixelOffset, dimensionPixelOffset);
                    }
                    // The second pass is posted to the bubble view instead of running now, with
                    // the skip button as its anchor, so it measures the bubble's height later.
                    this.fragment.bubbleView.post(new ShowcaseHighlighter(this.fragment, this.container, skipButton, this.root));
                    // Show animation: both views fade in over 200 ms, the bubble starting 200 ms
                    // after the overlay, so the dim appears first.
                    final ObjectAnimator overlayFadeIn = ObjectAnimator.ofFloat(this.fragment.pagerState, View.ALPHA, new float[] { 0.0f, 1.0f });
                    final Animator bubbleFadeIn = ObjectAnimator.ofFloat(this.fragment.bubbleView, View.ALPHA, new float[] { 0.0f, 1.0f });
                    bubbleFadeIn.setStartDelay(200L);
                    final AnimatorSet showAnimation = new AnimatorSet();
                    showAnimation.setDuration(200L);
                    showAnimation.play(overlayFadeIn).with(bubbleFadeIn);
                    // The hide animation is only built here; it goes to the listener on the show
                    // animation and is not started in this method.
                    final ObjectAnimator overlayFadeOut = ObjectAnimator.ofFloat(this.fragment.pagerState, View.ALPHA, new float[] { 1.0f, 0.0f });
                    final ObjectAnimator bubbleFadeOut = ObjectAnimator.ofFloat(this.fragment.bubbleView, View.ALPHA, new float[] { 1.0f, 0.0f });
                    final AnimatorSet hideAnimation = new AnimatorSet();
                    hideAnimation.play(bubbleFadeOut).with(overlayFadeOut);
                    hideAnimation.setDuration(200L);
                    // A click on the overlay while the hint fades in ends the show animation at
                    // once; its end listener then arms the overlay to hide the hint.
                    this.fragment.pagerState.setOnClickListener(v -> showAnimation.end());
                    showAnimation.addListener(new ShowcaseHintListener(this.fragment, hideAnimation));
                    showAnimation.start();
                }
                return;
            }
            default: {
                // Places the bubble below the hole if it fits above the skip button, otherwise above the hole
                final int availableBottom = this.container.getHeight() - this.anchor.getHeight()
                        - ((ViewGroup.MarginLayoutParams) this.anchor.getLayoutParams()).bottomMargin - HighlightOverlayView.padding;
                // Example: a container height of 2000, a skip button 100 tall with a bottom margin
                // of 40, and padding 32 give 1828. A bubble 300 tall below a hole ending at 1600
                // would need 1900, so it goes above.
                final int[] holeCoordinates = this.fragment.pagerState.getHoleCoordinates();
                final int containerWidth = this.container.getWidth();
                final Guideline guideline = (Guideline) this.root.findViewById(R.id.horizontal_guide);
                final int holeBottom = holeCoordinates[3];
                if (availableBottom < this.fragment.bubbleView.getHeight() + holeBottom) {
                    // Continuing the example, a hole starting at 1400 gives 1400 - 300 - 32 =
                    // 1068, which is above padding_medium, so the guideline is set there.
                    final int aboveHole = holeCoordinates[1] - this.fragment.bubbleView.getHeight() - HighlightOverlayView.padding;
                    final int dimensionPixelOffset = this.fragment.getResources().getDimensionPixelOffset(R.dimen.padding_medium);
                    if (aboveHole > dimensionPixelOffset) {
                        guideline.setGuidelineBegin(aboveHole);
                    }
                    else {
                        // If the bubble does not fit above either, the guideline goes to the
                        // hole's top and the second setGuidelines value comes from the hole's left
                        // edge.
                        guideline.setGuidelineBegin(holeCoordinates[1]);
                        this.fragment.setGuidelines(dimensionPixelOffset, containerWidth - holeCoordinates[0] + HighlightOverlayView.padding);
                    }
                }
                else {
                    // The bubble fits below, so the guideline sits one padding below the hole's
                    // bottom.
                    guideline.setGuidelineBegin(holeCoordinates[3] + HighlightOverlayView.padding);
                }
                return;
            }
        }
    }

    /**
     * Second-pass constructor, told apart from the first by its parameter order. Here anchor is
     * the skip button, whose height and bottom margin limit the space below the hole.
     */
    public ShowcaseHighlighter(HighlightingFragment fragment, ConstraintLayout container, View anchor, View root) {
        this.kind = 1;
        this.fragment = fragment;
        this.container = container;
        this.anchor = anchor;
        this.root = root;
    }
}
