/*
 * Click handler for the patrol spot buttons of PatrolSettingsFragment, with the branch chosen by
 * kind. Kind 0 checks finalPatrolSpotSet and, if it is not set, calls finishSpotSetup("2"). Other
 * kinds check initialPatrolSpotSet and, if it is not set, call finishSpotSetup("1"). Both flags
 * are read from the fragment's settings at click time.
 */
package app.camera.settings;

import android.view.View;

import org.cyberix.android.feature.camera.ui.settings.PatrolSettingsFragment;

// Клик-листенеры кнопок точек патрулирования: если точка уже задана, просят подтвердить её сброс через PatrolDeleteAction, иначе передают номер точки в finishSpotSetup.
public final class PatrolSettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final PatrolSettingsFragment fragment;

    public PatrolSettingsClickListener(PatrolSettingsFragment patrolSettingsFragment, int kind) {
        this.kind = kind;
        this.fragment = patrolSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                PatrolSettingsFragment patrolSettingsFragment = this.fragment;
                // When the spot is set, the click goes through confirmResetPatrol with a
                // PatrolDeleteAction built with 1 here and 2 in the other branch, and
                // finishSpotSetup is not called.
                if (patrolSettingsFragment.settings.finalPatrolSpotSet) {
                    patrolSettingsFragment.confirmResetPatrol(new PatrolDeleteAction(patrolSettingsFragment, 1));
                    break;
                } else {
                    patrolSettingsFragment.finishSpotSetup("2");
                    break;
                }
            default:
                PatrolSettingsFragment patrolSettingsFragment2 = this.fragment;
                if (patrolSettingsFragment2.settings.initialPatrolSpotSet) {
                    patrolSettingsFragment2.confirmResetPatrol(new PatrolDeleteAction(patrolSettingsFragment2, 2));
                    break;
                } else {
                    patrolSettingsFragment2.finishSpotSetup("1");
                    break;
                }
        }
    }
}
