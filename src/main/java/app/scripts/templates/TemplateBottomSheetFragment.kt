/*
 * The script template's info sheet (kotlin.jvm.internal.l_2.B shows it in a bottom sheet from the
 * script editor): the template's picture and its title-page description, read from the
 * "scriptTemplate" argument. Market sheets opened from it go to its child fragment manager.
 */
package app.scripts.templates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.script.ScriptTemplate

class TemplateBottomSheetFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_template_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // l_2.B always sets the argument; without it the sheet stays empty.
        val template = BundleCompat.getSerializable(requireArguments(), "scriptTemplate", ScriptTemplate::class.java)
            ?: return
        view.findViewById<ImageView>(R.id.templateImage).setImageResource(template.templateImageResId)
        view.findViewById<TextView>(R.id.templateDescription).text = template.titlePageDescription
    }
}
