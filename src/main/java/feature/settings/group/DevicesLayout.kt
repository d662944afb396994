/*
 * View binding of feature_settings_fragment_group_creation: the new group screen with its name
 * input, device list, loader, empty state, marketplace section, validation banner and create button.
 */
package feature.settings.group

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixSpinner

class DevicesLayout(
    val root: FrameLayout,
    val content: ConstraintLayout,
    val create: CyberixButton,
    val emptyState: ScrollView,
    val groupName: CyberixEditTextInput,
    val loader: CyberixSpinner,
    val marketplaceSection: LinearLayout,
    val recycler: RecyclerView,
    val validationBanner: CyberixBanner,
)
