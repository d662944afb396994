/*
 * Turns a view click into a section choice. The kind fixed at construction picks one Section2
 * constant, and onClick hands it to the stored SectionListener. One instance per clickable row
 * lets a screen wire every menu entry with a single class.
 */
package app.gateway;

import android.view.View;

public final class SectionClickListener implements View.OnClickListener {
    /**
     * Maps 0 LOGOUT, 1 LOCAL_CENTER, 2 PRIVACY_POLICY, 3 UPDATES, 4 REBOOT_LOCAL_CENTER, 5
     * PROFILE, 6 CONTROLLERS, 7 IR_CONTROLLERS, 8 HOUSES, 9 ABOUT_PLATFORM and 10 SUPPORT_CENTER.
     * Any other value, 11 or negative alike, means STORAGE_DEVICES.
     */
    public final int kind;
    /**
     * Typed as Object, but it is final and the constructor only sets it from a SectionListener, so
     * the casts in onClick cannot fail.
     */
    public final Object listener;

    /**
     * Takes the listener first and the kind second, which is the reverse of the field order.
     */
    public SectionClickListener(SectionListener sectionListener, int i) {
        this.kind = i;
        this.listener = sectionListener;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((SectionListener) this.listener).onSectionSelected(Section2.LOGOUT);
                return;
            case 1:
                SectionListener sectionSelectedListener = (SectionListener) this.listener;
                sectionSelectedListener.onSectionSelected(Section2.LOCAL_CENTER);
                return;
            case 2:
                ((SectionListener) this.listener).onSectionSelected(Section2.PRIVACY_POLICY);
                return;
            case 3:
                ((SectionListener) this.listener).onSectionSelected(Section2.UPDATES);
                return;
            case 4:
                ((SectionListener) this.listener).onSectionSelected(Section2.REBOOT_LOCAL_CENTER);
                return;
            case 5:
                ((SectionListener) this.listener).onSectionSelected(Section2.PROFILE);
                return;
            case 6:
                ((SectionListener) this.listener).onSectionSelected(Section2.CONTROLLERS);
                return;
            case 7:
                ((SectionListener) this.listener).onSectionSelected(Section2.IR_CONTROLLERS);
                return;
            case 8:
                ((SectionListener) this.listener).onSectionSelected(Section2.HOUSES);
                return;
            case 9:
                ((SectionListener) this.listener).onSectionSelected(Section2.ABOUT_PLATFORM);
                return;
            case 10:
                ((SectionListener) this.listener).onSectionSelected(Section2.SUPPORT_CENTER);
                return;
            // Catch-all branch: an unexpected kind silently selects STORAGE_DEVICES rather than
            // failing.
            default:
                ((SectionListener) this.listener).onSectionSelected(Section2.STORAGE_DEVICES);
                return;
        }
    }
}
