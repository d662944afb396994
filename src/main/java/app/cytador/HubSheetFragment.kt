/*
 * Hosts a loading page inside a bottom sheet. onCreateView builds the loader and inflates its
 * view, and onViewCreated then binds the loader to that view. The fragment lifecycle always calls
 * these two in that order, so the lateinit fields are set before use.
 */
package app.cytador

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import loading.LoadCallback
import app.form.state.PlatformVersionCheck
import sheets.BottomSheetListener

class HubSheetFragment : Fragment() {
    private var host: BottomSheetListener? = null
    private lateinit var sheet: LoadCallback
    private lateinit var sheetView: View
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (parentFragment as? BottomSheetListener)?.let { host = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The loader gets a click listener tied to this fragment and, from the platform version
        // check, whether device groups can be created (the group row).
        sheet = LoadCallback(AlertClickListener(1,this), PlatformVersionCheck.isGroupCreationSupported())
        sheetView = LoadCallback.inflate(inflater, container)
        return sheetView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        sheet.bindView(view)
    }
}
