/*
 * Bottom sheet that lists two script kinds, cloud and local, as a list of choices. onAttach keeps
 * the parent fragment as the listener if it implements WizardItemListener. onCreateView inflates
 * the layout, checks that three views exist and wraps them in vb. onViewCreated then reads vb to
 * set the adapter and background, so vb must be set before that call, which the fragment lifecycle
 * order ensures.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import app.dispatch6.MultiItemAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.dispatch4.ViewTripleBinding as ScreenViewHolder
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.adapters.WizardBottomSheetAdapter
import org.cyberix.android.app.smart_home_services.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.common.snackbar.AppUtils

public class ScriptBottomSheetFragment : BottomSheetDialogFragment() {
    lateinit var vb: ScreenViewHolder
    /**
     * This stays null when there is no parent fragment or the parent does not implement
     * WizardItemListener.
     */
    var listener: WizardItemListener? = null

    public override fun onAttach(context: Context) {
        super.onAttach(context)
        val fragment = getParentFragment()
        if (fragment is WizardItemListener) {
            listener = fragment
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated with no parent. Its root must be a LinearLayout, because it is
        // cast to one below.
        val rootView = inflater.inflate(R.layout.fragment_add_script_bottomsheet, null, false)

        // Each required view is looked up by id. A missing one throws NullPointerException naming
        // that id's resource name, so a layout change fails at once rather than later.
        val title = ViewBindings.findChildViewById<TextView>(rootView, R.id.fragmentTitle)
        if (title == null) {
            val missingId = rootView.getResources()
                .getResourceName(R.id.fragmentTitle)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        val presenter =
            ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.recycler)
        if (presenter == null) {
            val missingId = rootView.getResources()
                .getResourceName(R.id.recycler)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        val holder = ViewBindings.findChildViewById<View>(rootView, R.id.slide)
        if (holder == null) {
            val missingId = rootView.getResources()
                .getResourceName(R.id.slide)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        val layout = rootView as LinearLayout
        // The three checked views are wrapped together, and onViewCreated reads them back through
        // vb.
        vb = ScreenViewHolder(
            layout,
            presenter,
            holder,
            4
        )

        return layout
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (vb.presenter as RecyclerView).setAdapter(
            MultiItemAdapter(
                this,
                listOf(
                    WizardBottomSheetAdapter.EAdapterItem.CLOUD_SCRIPT,
                    WizardBottomSheetAdapter.EAdapterItem.LOCAL_SCRIPT
                )
            )
        )
        (vb.root as LinearLayout).setBackground(
            getResources().getDrawable(
                R.drawable.bg_round_corner_bottom_sheet,
                null
            )
        )
        // Uses bg_surface as the colour for the navigation bar contrast.
        AppUtils.applyNavigationBarContrast(this, R.color.bg_surface)
    }
}
