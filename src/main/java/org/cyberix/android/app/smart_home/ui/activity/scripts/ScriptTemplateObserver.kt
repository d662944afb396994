/*
 * Applies a loaded ScriptTemplate to the ScriptViewModel and writes validation results back onto
 * its script. The e override stores and shows the template. Only when the script has no actions
 * and no conditions, it then rebuilds the template's first-rule conditions and its actions through
 * Condition.builder and ScriptAction.builder and adds them to presenter.script. onError hands
 * failures to templatesChanges, and onChanged writes warnings and errors onto the script. Every
 * path that edits the script ends with markScriptChanged.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import app.form.state.ListsChangeListener
import app.model.ActionType2
import app.model.ConditionType
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.entity.script.ScriptAction
import org.cyberix.android.iotapi.entity.script.ScriptTemplate
import org.cyberix.android.iotapi.entity.script.ScriptTemplateCondition
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ScriptTemplateObserver(
    private val presenter: ScriptViewModel
) : ListsChangeListener, Observer<Any?> {

    /**
     * Casts the argument to ScriptTemplate, so any other type throws ClassCastException. The
     * template is stored and shown every time, even when the script is not filled from it.
     */
    override fun onNext(t: Any) {
        val template = t as ScriptTemplate
        presenter.template = template
        presenter.templatesChanges.setLoadedValue(template)

        // Prefilling happens only into an empty script, so template content never merges with
        // conditions or actions that are already there.
        if (presenter.script.getActions().isEmpty() &&
            presenter.script.getAllConditions().isEmpty()) {

            val conditions = mutableListOf<Condition?>()
            // Each condition is cast to ScriptTemplateCondition. Source types other than the five
            // below add nothing and are skipped silently.
            template.getFirstRuleConditions().forEach { cond ->
                cond as ScriptTemplateCondition
                when {
                    cond.getSourceType() == ConditionType.HOUSE_VARIABLE -> {
                        val rule = cond.getTargetValue()
                        val comparison = cond.getComparison()
                        val observed = cond.getObservableValue()
                        val c = Condition.builder()
                        c.buildHouseVariable(rule, comparison, observed)
                        conditions.add(c.getCondition())
                    }
                    cond.getSourceType() == ConditionType.TIME -> {
                        val timeRange = cond.getTargetValue()
                        val precision = cond.getPrecision()
                        val c = Condition.builder()
                        c.buildTimeRange(timeRange, precision)
                        conditions.add(c.getCondition())
                    }
                    cond.getSourceType() == ConditionType.DEVICE_PROPERTY -> {
                        val c = Condition.builder()
                        // The device builder takes getStateValue as its device class,
                        // getComparison as the property, getDevicePurpose as the state and
                        // getFirstStateKey as the value. Swapping any of these getters changes
                        // what the condition checks.
                        val deviceClass = cond.getStateValue()
                        val property = cond.getComparison()
                        val state = cond.getDevicePurpose()
                        val value = cond.getFirstStateKey()
                        c.buildDeviceTemplate(deviceClass, property, state, cond.getDevices(), value)
                        conditions.add(c.getCondition())
                    }
                    cond.getSourceType() == ConditionType.CAMERA_MOTION -> {
                        val c = Condition.builder()
                        c.buildCameraTemplate(
                            cond.getCameras(),
                            cond.getDevicePurpose(),
                            cond.getStateValue(),
                            cond.getHoldInterval()
                        )
                        conditions.add(c.getCondition())
                    }
                    cond.getSourceType() == ConditionType.PHRASE_ACTIVATION -> {
                        val c = Condition.builder()
                        val phraseText = cond.getObservableValue()
                        val recognitionMode = cond.getDevicePurpose()
                        c.buildPhraseTemplate(phraseText, recognitionMode)
                        conditions.add(c.getCondition())
                    }
                }
            }

            if (!conditions.isEmpty()) {
                // The selection is reset to -1 before inserting. Each condition goes into
                // whichever rule findTargetRule returns for it, and conditions the builder left
                // null are skipped.
                presenter.selectedConditionIndex = -1
                for (cond in conditions) {
                    if (cond == null) continue
                    presenter.findTargetRule(cond).conditions.add(cond)
                }
                // Called here and again after the actions and icon are set, so an empty script
                // filled from a template that has conditions is marked changed twice.
                presenter.setScriptChanged(presenter.script)
            }

            val actions = mutableListOf<ScriptAction>()
            template.getActions().forEach { action ->
                val scriptAction = when {
                    action.getActionType() == ActionType2.SET_HOUSE_VARIABLE -> {
                        val b = ScriptAction.builder()
                        b.setHouseVariable(action.getVariableId(), action.getNewValue())
                        b.build()
                    }
                    action.getActionType() == ActionType2.SET_DEVICE_PROPERTY -> {
                        val b = ScriptAction.builder()
                        b.setDevicePropertyTemplate(
                            action.getStateValue(),
                            action.getDevicePurpose(),
                            action.getDevices()
                        )
                        b.build()
                    }
                    action.getActionType() == ActionType2.SEND_NOTIFICATION -> {
                        val b = ScriptAction.builder()
                        b.sendNotificationTemplate(
                            action.getMessage(),
                            action.getDevicePurpose(),
                            action.getImportance(),
                            action.isIncludeLinks(),
                            action.getCameras()
                        )
                        b.build()
                    }
                    action.getActionType() == ActionType2.RECORD_VIDEO -> {
                        val b = ScriptAction.builder()
                        b.recordVideoTemplate(
                            action.getDevicePurpose(),
                            action.getCameras()
                        )
                        b.build()
                    }
                    action.getActionType() == ActionType2.DELAY -> {
                        val b = ScriptAction.builder()
                        // The builder's delay takes a string, so the seconds are converted with
                        // toString; for example, 30 becomes "30".
                        b.delay(action.getDelaySecs().toString())
                        b.build()
                    }
                    action.getActionType() == ActionType2.PHRASE_SPEECH -> {
                        val b = ScriptAction.builder()
                        b.phraseSpeechTemplate(
                            action.getDevicePurpose(),
                            action.getPhrase(),
                            action.getDevices()
                        )
                        b.build()
                    }
                    action.getActionType() == ActionType2.PLAY_SOUND -> {
                        val b = ScriptAction.builder()
                        b.playSoundTemplate(
                            action.getDevicePurpose(),
                            action.getDevices()
                        )
                        b.build()
                    }
                    else -> return@forEach
                }
                actions.add(scriptAction)
            }

            if (!actions.isEmpty()) {
                presenter.script.getActions().addAll(actions)
            }

            // The icon is copied even when the template yielded no conditions or actions.
            presenter.script.iconName = template.getIconName()
            presenter.setScriptChanged(presenter.script)
        }
    }

    override fun onComplete() {
        // no-op
    }

    override fun onError(e: Throwable) {
        // Template load failures go to templatesChanges, and the script is left untouched.
        presenter.templatesChanges.setError(e)
    }

    override fun onSubscribe(b: Disposable) {
        presenter.actionsDisposables.add(b)
    }

    /**
     * Receives validation results. If a phrase-activation condition whose observable text equals
     * the script title already has validation warnings, the script is only marked changed and the
     * new warnings and errors are discarded, so the earlier lists stay on the script. Otherwise
     * both lists replace the script's lists.
     */
    override fun onChanged(warnings: List<*>, errors: List<*>) {
        val script = presenter.script ?: return
        val title = script.title

        if (title != null) {
            val conditions = script.getAllConditions()
            for (cond in conditions) {
                // Every element must be a Condition; anything else throws ClassCastException.
                cond as Condition
                if (cond.sourceType == ConditionType.PHRASE_ACTIVATION &&
                    title == cond.getObservableText() &&
                    cond.hasValidationWarnings()
                ) {
                    presenter.setScriptChanged(presenter.script)
                    return
                }
            }
        }

        script.setValidationWarnings(warnings)
        script.setValidationErrors(errors)
        presenter.setScriptChanged(presenter.script)
    }
}
