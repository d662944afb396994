/*
 * Callback that receives the wizard bottom sheet item kind the user selected.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.adapters.WizardBottomSheetAdapter;

public interface WizardItemListener {
    void onItemSelected(WizardBottomSheetAdapter.EAdapterItem item);
}
