/*
 * Observers shared by the scripts and More screens, where the id picks the branch and the casts
 * applied to both the fragment and the result. Id 0 handles cloud script updates and drives
 * ScriptsMainFragment's UI slot, and id 1 handles local script updates. Other ids store a winter
 * mode flag for MoreMainFragment. The slot checks under id 0 let loading and error updates change
 * the screen only while no content or empty state is showing.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import android.content.Context
import java.time.LocalDate
import app.dashboard.WinterSeason
import app.resource.Resource
import app.resource.ResourceStatus as Status

class ScriptsMainCallback(
    val fragment: BaseMainFragment,
    val id: Int
) : (Any?) -> Any {

    override fun invoke(
        result: Any?
    ): Any {
        when (id) {
            0 -> {
                val scriptsFragment = fragment as ScriptsMainFragment
                val lbResource = result as Resource<*>

                when (
                    lbResource.status
                ) {
                    Status.SUCCESS -> {
                        // The data is force-unwrapped, so SUCCESS with null data throws.
                        val cloudScripts =
                            lbResource.data!! as List<*>

                        // Логируем результат
                        timber.log.Timber.d(
                            "handleCloudScripts %s",
                            cloudScripts.size
                        )

                        // TODO Переделать грамотнее!
                        if (
                            !(cloudScripts.isEmpty() && scriptsFragment.mScriptViewModel.getScripts().isEmpty() &&
                                    !scriptsFragment.hasHouseModes())
                        ) {
                            // This is skipped only when three things hold at once: the cloud list
                            // is empty, the view model has no scripts and house modes are off. An
                            // empty cloud list with house modes on still calls handleAllScripts.
                            // When skipped, the current slot stays as it is.
                            scriptsFragment.handleAllScripts(
                                cloudScripts,
                                scriptsFragment.mScriptViewModel.getRules()
                            )
                        }
                    }

                    Status.LOADING,
                    Status.IDLE -> {
                        // Once content or an empty state is showing, a later LOADING or IDLE
                        // update keeps it and does not fall back to the skeleton, so background
                        // refreshes don't blank the screen.
                        val slot = scriptsFragment.uiSlot
                        if (
                            slot != ScriptsMainFragment.UiSlot.CONTENT &&
                            slot != ScriptsMainFragment.UiSlot.EMPTY_SL &&
                            slot != ScriptsMainFragment.UiSlot.EMPTY_ELIS
                        ) {
                            scriptsFragment.switchUiSlot(
                                ScriptsMainFragment.UiSlot.SKELETON
                            )
                        }
                    }

                    Status.ERROR -> {
                        // In the same way, an error replaces only the skeleton or an earlier
                        // error, never shown content or an empty state.
                        val slot = scriptsFragment.uiSlot
                        if (
                            slot != ScriptsMainFragment.UiSlot.CONTENT &&
                            slot != ScriptsMainFragment.UiSlot.EMPTY_SL &&
                            slot != ScriptsMainFragment.UiSlot.EMPTY_ELIS
                        ) {
                            scriptsFragment.switchUiSlot(
                                ScriptsMainFragment.UiSlot.ERROR
                            )
                        }
                    }

                    else -> {}
                }
            }

            1 -> {
                val scriptsFragment = fragment as ScriptsMainFragment
                val lbResource = result as Resource<*>

                when (
                    lbResource.status
                ) {
                    Status.SUCCESS -> scriptsFragment.handleLocalScripts(
                        lbResource.data!! as List<*>
                    )

                    // On error, the local section falls back to the local scripts the view model
                    // already holds.
                    Status.ERROR -> scriptsFragment.handleLocalScripts(
                        scriptsFragment.mScriptViewModel.getRules()
                    )

                    else -> {}
                }
            }

            else -> {
                val moreFragment = fragment as MoreMainFragment
                val enabled = result as Boolean
                val referenceDate: LocalDate = WinterSeason.winterEndDate
                val context = moreFragment.requireContext()
                // The preferences are opened from applicationContext, so the write doesn't depend
                // on the activity. apply() saves in the background and reports no failure.
                context.applicationContext
                    .getSharedPreferences("home_winter", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("enabled", enabled)
                    .apply()
            }
        }

        return Unit
    }
}
