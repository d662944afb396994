/*
 * Holds the four item kinds that a wizard bottom sheet offers. The same constants stand in
 * WizardBottomSheetAdapter$EAdapterItem.java, which stays out of the build: Java and Kotlin callers
 * name the kind WizardBottomSheetAdapter.EAdapterItem, a nested enum that the top-level file can't
 * provide.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.adapters;

public final class WizardBottomSheetAdapter {

    public enum EAdapterItem {
        DEVICE,
        ROOM,
        CLOUD_SCRIPT,
        LOCAL_SCRIPT
    }
}
