/*
 * The template list's listener on the scripts tab (TemplatesFragment): picking a group opens the
 * templates screen with that group's templates, editing a template reports the catalog event and
 * opens it, and dismissing the empty banner asks the hosting scripts screen to reload its
 * templates. Demo mode shows the restriction notice instead of opening anything.
 */
package app.scripts.templates

import android.content.Intent
import app.home2.HomeViewModel
import app.util3.logEvent
import io.appmetrica.analytics.AppMetrica
import java.util.stream.Collectors
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.ScriptsMainFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptTemplatesActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.templates.ScriptTemplatesFragment2
import org.cyberix.android.app.smart_home.ui.activity.scripts.TemplateItemFilter
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.entity.script.ScriptTemplateItem

class TemplatesListener(private val fragment: TemplatesFragment) : ScriptTemplateListener {

    override fun onDismissed() {
        val host = fragment.parentFragment as? ScriptsMainHost
        if (host != null) {
            (host as ScriptsMainFragment).refreshTemplates()
        }
    }

    override fun onTemplateSelected(templateItem: ScriptTemplateItem) {
        // A template counts as available when its group title equals the localized "available
        // templates" string. This decides both the filter mode and the screen title.
        val available = fragment.getString(R.string.available_templates) == templateItem.getTitle()
        val host = fragment.parentFragment as? ScriptsMainHost
        if (host != null) {
            val scriptsMainFragment = host as ScriptsMainFragment
            // In demo mode the restriction notice is shown and no screen opens.
            if (scriptsMainFragment.mHomeViewModel.isDemoMode()) {
                // The restriction notice is the tab's own snackbar (ScriptsMainFragment has no
                // showDemoRestriction of its own).
                scriptsMainFragment.showSnackbar(R.string.scripts_demo_restriction, R.drawable.ic_symbol_circle_info_unfilled)
                return
            }
            com.bumptech.glide.c_2.w(scriptsMainFragment.requireContext())
            val scriptViewModel = scriptsMainFragment.mScriptViewModel
            // TemplateItemFilter mode 0 keeps the available templates of the selected category and
            // mode 1 the rest. Both filter the same loaded templates.
            val list = scriptViewModel.allScripts.orEmpty().stream().filter(TemplateItemFilter(scriptViewModel, if (available) 0 else 1)).collect(Collectors.toList())
            // The filtered list goes through a static field, not the intent, so it must be set
            // before the activity starts reading it.
            @Suppress("UNCHECKED_CAST")
            ScriptTemplatesFragment2.currentTemplates = list as List<ScriptTemplateItem>
            val intent = Intent(scriptsMainFragment.requireActivity(), ScriptTemplatesActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("title", scriptsMainFragment.getString(if (available) R.string.available_templates else R.string.string_without_devices))
            scriptsMainFragment.templateLauncher.launch(intent)
        }
    }

    override fun onEditScript(script: ScriptTemplateItem) {
        // Logs "scenarios_catalog_done" or "scenarios_catalog_undone" to both the app's analytics and
        // AppMetrica; demo and endless-demo users get a "demo_" prefix.
        // A template the house can set up (isAvailable, the item's only status check) counts as done.
        val event = if (script.isAvailable()) "scenarios_catalog_done" else "scenarios_catalog_undone"
        val role = HomeViewModel.getInstance().getUserInfo().getRole()
        val prefix = if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""
        logEvent(fragment.requireContext(), "ScriptsAnalytics", prefix + event)
        AppMetrica.reportEvent(prefix + event)
        // Analytics are sent even when demo mode then blocks the editor from opening.
        val host = fragment.parentFragment as? ScriptsMainHost
        if (host != null) {
            val scriptsMainFragment = host as ScriptsMainFragment
            if (scriptsMainFragment.mHomeViewModel.isDemoMode()) {
                scriptsMainFragment.showSnackbar(R.string.scripts_demo_restriction, R.drawable.ic_symbol_circle_info_unfilled)
                return
            }
            val intent = Intent(scriptsMainFragment.requireActivity(), ScriptTemplatesActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The template goes in the intent, unlike onTemplateSelected, which hands over a whole
            // list through a static field.
            intent.putExtra("template", script)
            scriptsMainFragment.templateLauncher.launch(intent)
        }
    }
}
