/*
 * Four item kinds a wizard bottom sheet adapter can offer.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.adapters;

public enum WizardBottomSheetAdapter$EAdapterItem {
    DEVICE,
    ROOM,
    CLOUD_SCRIPT,
    LOCAL_SCRIPT;
}
