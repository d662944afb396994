/*
 * The sheet the cameras tab's tariff button opens: what a plan gives, and a primary button that
 * closes the sheet and opens the tariffs screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.cyberix.android.app.smart_home.ui.activity.tariff.TariffsActivity
import org.cyberix.android.app.smart_home_services.R

class CamerasOptionsDialog : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_cameras_options, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.primaryButton).setOnClickListener { onPrimaryButtonClick() }
    }

    fun onPrimaryButtonClick() {
        dismiss()
        startActivity(Intent(requireContext(), TariffsActivity::class.java))
    }
}
