/*
 * Runnable that shows the wrapped CyberixSpinner when run; every case index, including unknown ones,
 * calls show(), so the index does not change the outcome.
 */
package feature.settings.group;

import org.cyberix.android.designapi.CyberixSpinner;

public final class SpinnerRefreshRunnable implements Runnable {
    public final int caseIndex;
    public final CyberixSpinner spinner;

    public SpinnerRefreshRunnable(CyberixSpinner cyberixSpinner, int i) {
        this.caseIndex = i;
        this.spinner = cyberixSpinner;
    }

    @Override
    public final void run() {
        // The spinner reference is fixed at construction, so each run acts on the same widget.
        CyberixSpinner cyberixSpinner = this.spinner;
        switch (this.caseIndex) {
            case 0:
                cyberixSpinner.show();
                return;
            case 1:
                cyberixSpinner.show();
                return;
            default:
                cyberixSpinner.show();
                return;
        }
    }
}
