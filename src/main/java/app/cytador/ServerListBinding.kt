/*
 * View binding of server_bottom_sheet_list: the server choice of the add-device sheet (the
 * default server, the local server with its address editor, and their radio group). It is the
 * server-sheet role (kind 19) of the merged app.ui.binding.StepCameraAbilityBinding; the group
 * keeps the slot name viewModel that the sheet's listeners read.
 */
package app.cytador

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.radiobutton.MaterialRadioButton

class ServerListBinding(
    private val rootView: LinearLayout,
    @JvmField val defaultServer: MaterialRadioButton,
    @JvmField val editUrl: ImageView,
    @JvmField val localServer: MaterialRadioButton,
    @JvmField val viewModel: RadioGroup,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
