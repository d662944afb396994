/*
 * Performs one of three lighting-screen actions, chosen by the caseIndex fixed at construction,
 * when invoked as a no-argument function. The actions are: reveal the lighting content and reload
 * it, open lighting settings, or start adding a device. Every branch returns Unit.INSTANCE.
 */
package app.lighting.ui;

import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.syrabex.SyraBexFragment;

import org.cyberix.android.app.smart_home.ui.activity.lighting.LightingActivity;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixSpinner;

public final class LightingStateAction implements Function0 {

  public final int caseIndex;
  public final LightingActivity activity;

  public LightingStateAction(final LightingActivity activity, final int caseIndex) {
    this.caseIndex = caseIndex;
    this.activity = activity;
  }

  @Override
  public Object invoke() {
    final Unit unit = Unit.INSTANCE;
    final var act = this.activity;
    switch (this.caseIndex) {
      // Case 0 hides the empty state and shows the lighting container. It then shows the
      // fragment's spinner before asking it to reload section items.
      case 0:
        ((CyberixEmptyState) act.binding.errorState).setVisibility(View.GONE);
        ((FrameLayout) act.binding.fragmentContainer).setVisibility(View.VISIBLE);

        final var fragment =
            (SyraBexFragment) act.getSupportFragmentManager().findFragmentById(R.id.fragmentLighting);
        if (fragment != null) {
          // The view binding is checked on its own because the fragment can be found while its
          // binding is null; the reload still runs in that case.
          if (fragment.binding != null) {
            ((CyberixSpinner) fragment.binding.getLoadProgressBar()).setVisibility(View.VISIBLE);
          }
          fragment.loadSectionItems();
        }
        return unit;
      case 1:
        act.openLightingSettings();
        return unit;
      // Any index other than 0 or 1 lands here. With an online house it shows the guard dialog
      // (onDone), as openLightingSettings does; otherwise it shows a wizard bottom sheet marked as called from lighting, using an
      // empty fragment tag.
      default:
        if (act.hasOnlineHouse()) {
          act.onDone();
        } else {
          final var calledFrom = CalledFrom.LIGHTNING;
          final var bottomSheet = new MainBottomSheet(calledFrom, MainBottomSheet.BottomSheetState.WIZARD);
          bottomSheet.show(act.getSupportFragmentManager(), "");
        }
        return unit;
    }
  }
}
