/*
 * Bundles many unrelated behaviours into one class whose meaning is set by the integer kind and by
 * what the two untyped slots primary and secondary hold. Every method casts those slots to the
 * type it expects, so calling a method on an instance built for another purpose fails with
 * ClassCastException. The secondary constructors fix the pairings. Kind 26 holds a field and a
 * coefficient array for polynomial arithmetic, and kind 28 holds two maps that addColumnIndexes
 * fills and buildIndexes reads. Other kinds wire presenters, fragments, activities or group
 * providers to the callbacks the class implements, and those callbacks branch on kind again to
 * pick their target. Companion helpers keep no state; updateWakeLock locks on the passed instance
 * and caches its lock in that instance's secondary slot.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.content.Context
import android.content.pm.PackageManager
import android.os.PowerManager
import android.view.View

import com.journeyapps.barcodescanner.DecoratedBarcodeView

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.OkHttpClient

import auth.AuthError
import auth.InvalidCredentials
import app.home2.DeviceChangeCallback
import app.home2.HouseCallback
import camera.ActionDispatcher
import app.auth2.ContextSwitcher
import databinding.ScreenProgressBinding
import app.model.timing.CompositionRoot
import dispatch.CallbackDispatcher
import app.devicegroup2.GroupApi
import helpers.ContextHelpers
import items.ListItemExtensions
import app.audio.LifecycleState
import app.audio.ProcessFragmentHolder
import mappers.HouseMappers
import patterns.PatternsCallback
import process.ProcessEvent
import app.wizard.flow.StageConfig
import providers.LazyProvider
import removal.RemovalType
import screens.AlertEditorBinding
import screens.ProgressScreen
import sections.SectionItems
import app.common.snackbar.AppUtils
import app.ui.stage.StageProgressPresenter
import switching.RequestCallback
import switching.SwitchOrigin
import text.EmptyMessage
import app.auth.password.TextResource
import app.auth.password.UiMessage
import app.form.state.ListsChangeListener
import app.ui.widgets.SnackbarMargins
import widgets.SnackbarOrientation
import widgets.SnackbarPosition
import app.ui.widgets.TextInputListener
import org.cyberix.android.app.smart_home.ui.activity.climate.settings.ClimateSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.CameraWizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs.AuthLocalCenterFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi.WifiFragmentProcessAdding
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.FragmentZwaveProcessAdding
import org.cyberix.android.app.smart_home.ui.activity.lighting.settings.LightingSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptConditionsPresenter
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixContentSpinner
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.devicegroup.GroupUpsertRequest
import org.cyberix.android.iotapi.entity.house.Controller
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.entity.house.ValidationRequest
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.net.BrokeredStatus

/**
 * kind picks the branch in the overridden callbacks. primary and secondary are vars because some
 * constructors fill them after delegating, and snapshot and updateWakeLock store results in
 * secondary.
 */
class ControllerHelper(val kind: Int, var primary: Any?, var secondary: Any?)
	: TextInputListener, ze.k_2, HouseCallback, ListsChangeListener,
	ze.c_2, qe.a_2, GroupApi, v1.g_2, DeviceChangeCallback, r2.i {

	constructor(kind: Int, primary: Any?) :
			this(kind, primary, null)

	constructor(kind: Int, flag: Boolean) :
			this(kind, null, null)

	/**
	 * Same as the primary constructor with the first two parameters swapped, letting callers pass
	 * the primary object first.
	 */
	constructor(primary: Any?, kind: Int, secondary: Any?) :
			this(kind, primary, secondary)

	/**
	 * Coefficients are stored highest power first, so the coefficient of x^i sits at size - 1 - i;
	 * for [3, 0, 5] (3x^2 + 5), coefficient(0) reads index 2 and returns 5.
	 */
	fun coefficient(i: Int): Int {
		val coefficients = secondary as IntArray
		return coefficients[coefficients.size - 1 - i]
	}

	/**
	 * The kind-26 constructor strips leading zeros, so this is the true degree; the zero
	 * polynomial, stored as [0], reports degree 0.
	 */
	fun degree(): Int = secondary.let {
		it as IntArray
	}.size - 1

	/**
	 * The synchronized block on the AtomicBoolean lets only one thread at a time ask primary's c()
	 * for the constructor. A ClassNotFoundException sets the flag, so every later call returns
	 * null at once without retrying. Any other exception is wrapped in RuntimeException.
	 */
	fun extractor(vararg args: Any?): r2.n_2? {
        val secondarySnapshot = this.secondary as AtomicBoolean

        val constructor = synchronized(secondarySnapshot) {
            if (secondarySnapshot.get()) {
                null
            } else {
                try {
                    (primary as a3_2).c()
                } catch (e: ClassNotFoundException) {
                    // Extension not available.
                    secondarySnapshot.set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            }
        } ?: return null

        try {
            // The arguments are passed to newInstance unchanged; any failure here, including a
            // mismatched argument list, surfaces as IllegalStateException.
            return constructor.newInstance(*args) as r2.n_2
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }

	}

    @Synchronized
    fun snapshot(): Map<String, Any?> {
        var snapshot = secondary as Map<String, Any?>?
        if (snapshot == null) {
            snapshot = Collections.unmodifiableMap(HashMap(primary as HashMap<String, Any?>))
            secondary = snapshot
        }
        return snapshot
    }

	fun dispatchEvent(event: ProcessEvent) {
        (primary as StageProgressPresenter).handleEvent(event)
    }

	/**
	 * Only the leading coefficient is checked. This is enough because the normalizing constructor
	 * strips leading zeros, leaving [0] as the only array with a zero in front.
	 */
	fun isZero(): Boolean {
        val snapshot = secondary as IntArray
        return snapshot[0] == 0
	}

	/**
	 * Scalars 0 and 1 short-circuit. Any other scalar is applied to each coefficient through the
	 * field's c, so [2, 3] scaled by 4 becomes [c(2, 4), c(3, 4)].
	 */
	fun scale(scalar: Int): ControllerHelper {
        val snapshot = secondary as IntArray
        val modGf = primary as xd.a_2

        val result = when (scalar) {
            0 -> modGf.c
            1 -> this
            else -> {
                val size = snapshot.size
                val product = IntArray(size)
                for (i in 0 until size) {
                    product[i] = modGf.c(snapshot[i], scalar)
                }
                // Going through the normalizing constructor strips any leading zeros the
                // per-coefficient step produced.
                ControllerHelper(modGf, product)
            }
        }
        return result
    }

    /**
     * Schoolbook product: both operands must hold equal fields. With lengths 2 and 3 the result
     * has 2 + 3 - 1 = 4 slots, and every pair (i, j) folds c of the two coefficients into
     * product[i + j] through the field's a.
     */
    fun multiply(other: ControllerHelper): ControllerHelper {
        val snapshot = primary as xd.a_2
        val otherSnapshot = other.primary as xd.a_2

        val result1 = if (!(snapshot.equals(otherSnapshot))) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        } else {
            // A zero operand skips the nested loops and returns the field's c property directly.
            if ((isZero()) || (other.isZero())) {
                snapshot.c
            } else {
                val aCoefficients = secondary as IntArray
                val aLength = aCoefficients.size
                val bCoefficients = other.secondary as IntArray
                val bLength = bCoefficients.size
                val product = IntArray(aLength + bLength - 1)
                for (i in 0 until aLength) {
                    val aCoeff = aCoefficients[i]
                    for (j in 0 until bLength) {
                        product[i + j] = snapshot.a(product[i + j],
                                snapshot.c(aCoeff, bCoefficients[j]))
                    }
                }
                ControllerHelper(snapshot, product)
            }
        }
        return result1
    }

	fun resetTimeoutCounter() {
		(primary as RemoveControllerFragment).resetTimeout(2)
	}

	/**
	 * STARTED resumes only a paused process and clears the flag before dispatching, so a repeated
	 * STARTED does not resume twice. On DESTROYED, removeCallbacksAndMessages(null) drops every
	 * pending message on the presenter's handler, so nothing runs against a released presenter.
	 */
	fun onLifecycleStateChanged(state: LifecycleState) {
		val presenter = primary as StageProgressPresenter
		when (state) {
			LifecycleState.STARTED -> {
				val processState = presenter.processState
				if (processState.paused) {
					processState.paused = false
					presenter.handleEvent(ProcessEvent.RESUME_ACTIVE_PROCESS)
				}
			}
			LifecycleState.STOPPED -> presenter.stop()
			LifecycleState.DESTROYED -> {
				presenter.release()
				presenter.handler.removeCallbacksAndMessages(null)
			}
		}
	}

	/**
	 * Marks empty login and password fields with errors and returns the first empty one.
	 */
	fun findEmptyField(): CyberixEditTextInput? {
		// primary holds the password field and secondary holds the login field, which is the
		// reverse of the order used in resolveText and showAuthError.
		val passwordInput = primary as CyberixEditTextInput
		val loginInput = secondary as CyberixEditTextInput
		val loginText = loginInput.getText()
		val loginEmpty = loginText == null || loginText.length == 0
		val passwordText = passwordInput.getText()
		val passwordEmpty = passwordText == null || passwordText.length == 0
		// If both fields are empty, login gets EmptyMessage, a blank error that still marks it,
		// and password gets the plural fill_text_fields text. If only one field is empty, that
		// field alone gets the singular fill_text_field.
		val loginError: UiMessage? = if (!loginEmpty) {
			null
		} else if (passwordEmpty) {
			EmptyMessage
		} else {
			TextResource(R.string.fill_text_field)
		}
		val passwordError: TextResource? = if (!passwordEmpty) {
			null
		} else if (loginEmpty) {
			TextResource(R.string.fill_text_fields)
		} else {
			TextResource(R.string.fill_text_field)
		}
		if (loginError != null) {
			loginInput.setError(resolveText(loginError))
		}
		if (passwordError != null) {
			passwordInput.setError(resolveText(passwordError))
		}
		// Login is checked first, so when both fields are empty the login input is the one
		// returned.
		if (loginEmpty) {
			return loginInput
		}
		if (passwordEmpty) {
			return passwordInput
		}
		return null
	}

	/**
	 * Only InvalidCredentials is handled. Login gets a blank error and password carries the
	 * message, and true tells the caller the error was shown. Other errors return false without
	 * touching either field.
	 */
	fun showAuthError(error: AuthError): Boolean {
		if (error !is InvalidCredentials) {
			return false
		}
		(secondary as CyberixEditTextInput).setError(resolveText(EmptyMessage))
		(primary as CyberixEditTextInput).setError(resolveText(TextResource(R.string.error_login_pass)))
		return true
	}

	/**
	 * Each coefficient of other is replaced by (929 - c) % 929 and the result is passed to add.
	 * For example, 5 becomes 924, and 0 stays 0 thanks to the final remainder. Coefficients in 0
	 * until 929 keep their results in that range.
	 */
	fun subtract(other: ControllerHelper): ControllerHelper {
		if (!(primary as xd.a_2).equals(other.primary as xd.a_2)) {
			throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
		}
		if (other.isZero()) {
			return this
		}
		val field = other.primary as xd.a_2
		val coefficients = other.secondary as IntArray
		val size = coefficients.size
		val negated = IntArray(size)
		for (i in 0 until size) {
			negated[i] = (929 - coefficients[i]) % 929
		}
		return add(ControllerHelper(field, negated))
	}

	/**
	 * The when is an expression without else, so the compiler requires these two branches to cover
	 * UiMessage. Resource text is looked up through the context of the input in secondary.
	 */
	fun resolveText(message: UiMessage): String {
		return when (message) {
			EmptyMessage -> ""
			is TextResource -> (secondary as CyberixEditTextInput).context.getString(message.resId)
		}
	}

	/**
	 * For kind 1 the failure screen appears only when the fragment's N() returns true. The spinner
	 * is hidden first, then the result shows the generic error for IR_REMOTE_ON_CENTER or
	 * cannot_remove_controller for any other removal type. All other kinds only log.
	 */
	override fun onFinished() {
        when (kind) {
            1 -> {
                val reset = primary as RemoveControllerFragment
                if (reset.N()) {
                    // The fragment's screen must already be set; otherwise this throws
                    // UninitializedPropertyAccessException.
                    val screen = reset.screen ?: throw UninitializedPropertyAccessException("screen")
                    val state = secondary as RemovalType
                    val spinner = ((screen.binding as ScreenProgressBinding).spinner as CyberixContentSpinner)
                    spinner.visibility = View.GONE

                    val errorMessage = when (state) {
                        RemovalType.IR_REMOTE_ON_CENTER -> {
                            R.string.error
                        }
                        else -> {
                            R.string.cannot_remove_controller
                        }
                    }
                    ProgressScreen.showResult(
                        screen,
                        errorMessage,
                        R.drawable.ic_symbol_xmark
                    )
                }
            }

            else -> {
                timber.log.Timber.e("startDeviceAddedChecking onRequestFailed")
            }
        }
	}

    /**
     * Kind 2 does nothing. Kind 9 writes the comfort alarm switch to the default shared
     * preferences with apply before finishing, then sets result 14 or 13 depending on whether the
     * section list changed. Every other kind sets 12 or 11 on the lighting activity the same way.
     */
    override fun b() {
        when (kind) {
            2 -> run {

            }
            9 -> {
                timber.log.Timber.i("patchSectionItems")
                val activity = primary as ClimateSettingsActivity
                val sharedPreferences = ContextHelpers.getDefaultSharedPreferences(activity)
                val editor = sharedPreferences.edit()
                val notificationSwitch = activity.notificationSwitch ?: throw UninitializedPropertyAccessException("notificationSwitch")
                editor.putBoolean("use_comfort_alarm_sound", ListItemExtensions.isChecked(notificationSwitch)).apply()
                val resultCode = if (SectionItems.containsChanges(secondary as ArrayList<*>)) 14 else 13
                activity.setResult(resultCode)
                activity.finish()
            }
            else -> {
                timber.log.Timber.i("patchSectionItems")
                val activity = primary as LightingSettingsActivity
                val resultCode = if (SectionItems.containsChanges(secondary as ArrayList<*>)) 12 else 11
                activity.setResult(resultCode)
                activity.finish()
            }
        }
    }

	override fun c(disposable: bf.b_2) {
    }

	/**
	 * For kind 0 the range message depends on the value type: "HUMIDITY" selects the humidity text
	 * and any other type the temperature text. The error is cleared when the input is valid, and
	 * the apply button is refreshed after the error has been set. Other kinds clear the error on
	 * any keystroke and then refresh the confirm button.
	 */
	override fun onTextChanged(s: String) {
        when (kind) {
            0 -> {
                val fragment = primary as ThresholdSettingsFragment
                val validationMessage = if (fragment.getValueType() == "HUMIDITY")
                    R.string.humidity_value_range_error
                else R.string.temperature_value_range_error
                val input = secondary as CyberixEditTextInput
                input.error = if (fragment.isValueValid(s)) null else fragment.I(validationMessage)
                fragment.updateApplyButton()
			}
			else -> {
				(secondary as CyberixEditTextInput).error = null
				(primary as AuthLocalCenterFragment).updateConfirmButton()
			}
		}
	}

	/**
	 * primary maps the house id to a key, and secondary turns that key into the GroupApi that
	 * actually serves the call. The call is forwarded with its arguments unchanged; editGroup,
	 * runHouseAction, runGroupAction and validate use the same two steps.
	 */
	override fun deleteGroup(houseId: String, groupId: String): ze.h {
        val houseKey = (primary as (String) -> Any?).invoke(houseId)
        val provider = secondary as (Any?) -> GroupApi
        val selected = provider.invoke(houseKey)
        val result = selected.deleteGroup(houseId, groupId)
        return result
    }

	/**
	 * The list is stored in the loader state before any callback runs, so callbacks see the new
	 * patterns. Kind 4 callbacks receive whether the list is non-empty, and kind 28 callbacks set
	 * hasPatterns on the Z-Wave fragment and refresh it. Other kinds and a null primary only store
	 * the list.
	 */
	override fun e(data: Any?) {
        val items = data as List<*>
        val logArgs = arrayOfNulls<Any>(1)
        logArgs[0] = items.size
        timber.log.Timber.d("getPatternsSuitable %s", *logArgs)
        val adapter = secondary as PatternsLoader
        val config = adapter.state
        config.setPatterns(items)
        val fragment = primary as PatternsCallback?
        if (fragment != null) {
            when (fragment.kind) {
                4 -> {
                    val hook = fragment.target as (Boolean) -> Unit
                    val hasPatterns = items.isNotEmpty()
                    hook.invoke(hasPatterns)
                }
                28 -> {
                    val zwaveFragment = fragment.target as FragmentZwaveProcessAdding
                    val count = items.size
                    zwaveFragment.hasPatterns = count > 0
                    zwaveFragment.updateState()
                }
                else -> {
                }
            }
        }
    }

	override fun editGroup(
			houseId: String,
			groupId: String,
			request: GroupUpsertRequest
	): ze.h {
        val houseKey = (primary as (String) -> Any?).invoke(houseId)
        val provider = secondary as (Any?) -> GroupApi
        val selected = provider.invoke(houseKey)
        val result = selected.editGroup(houseId, groupId, request)
        return result
    }

    override fun f(result: qe.b_2) {
        (primary as qe.a_2).f(result)
    }

	override fun runHouseAction(houseId: String, value: String?): ze.h {
        val houseKey = (primary as (String) -> Any?).invoke(houseId)
        val provider = secondary as (Any?) -> GroupApi
        val selected = provider.invoke(houseKey)
        val result = selected.runHouseAction(houseId, value)
        return result
    }

	override fun runGroupAction(houseId: String, groupId: String): ze.h {
        val houseKey = (primary as (String) -> Any?).invoke(houseId)
        val provider = secondary as (Any?) -> GroupApi
        val selected = provider.invoke(houseKey)
        val result = selected.runGroupAction(houseId, groupId)
        return result
    }

	// Scans pack headers around the target timestamp to narrow the seek position.
	override fun i(input: r2.o_2, targetTimestampUs: Long): r2.h {
		// searchLength is capped at 20000 and at what remains of the input; for example, position
		// 95000 in an input of length 100000 gives 5000.
		val startPosition = input.position
		val searchLength = Math.min(20000L, input.length - startPosition).toInt()

		val scratch = secondary as t1.p_2
		scratch.J(searchLength)
		input.t(scratch.a, 0, searchLength)

		var psStartPosition = -1
		var psEndPosition = -1
		// Serves as the "no timestamp seen yet" marker; the checks after the loop and before
		// returning rely on it.
		var psTimestampUs = -9223372036854775807L

		// Each pass needs at least four units, as reported by a(), to peek a value. Any value
		// other than 442 leads to N(1) and another pass.
		while (scratch.a() >= 4) {
			val peekValue = w2.b_2.a(scratch.b, scratch.a)

			if (peekValue != 442) {
				scratch.N(1)
				continue
			}

			scratch.N(4)

			val scrTimestampUs = y3.y_2.c(scratch)
			// Only entries whose decoded value differs from the marker take part in the search;
			// others are skipped without updating the remembered position.
			if (scrTimestampUs != -9223372036854775807L) {
				val currentTimestampUs = (primary as t1.a0_2).b(scrTimestampUs)

				// Overshoot: if no earlier entry was recorded, the -1 form returns this timestamp
				// with the start position. Otherwise the 0 form returns the end of the previous
				// entry, startPosition + psEndPosition.
				if (currentTimestampUs > targetTimestampUs) {
					if (psTimestampUs == -9223372036854775807L) {
						return r2.h(
								currentTimestampUs,
								-1,
								startPosition
						)
					}

					return r2.h(
								-9223372036854775807L,
								0,
								startPosition + psEndPosition
						)
					}

				// Reached only when current is at most the target, so this catches current in
				// (target - 100000, target]. For example, with target 5000000 and current 4950000,
				// 5050000 exceeds the target and the current offset is returned.
				if (currentTimestampUs + 100000L > targetTimestampUs) {
					return r2.h(
							-9223372036854775807L,
							0,
							startPosition + scratch.b
						)
					}

				// Remembers the latest entry that is still below the target, for use by the
				// overshoot branch.
				psEndPosition = scratch.b
				psTimestampUs = currentTimestampUs
			}

			val limit = scratch.c

			// The remaining structure is walked only while enough data is left. Every shortfall
			// falls back to M(limit), using the limit captured before parsing began.
			if (scratch.a() >= 10) {
				scratch.N(9)
				// The mask keeps values 0 to 7; for example, 0xFA and 0x07 gives 2.
				val stuffingLength = scratch.z() and 0x07
				if (scratch.a() >= stuffingLength) {
					scratch.N(stuffingLength)

					if (scratch.a() >= 4) {
						// An optional 0x1BB block is skipped by its G() length. If the length
						// exceeds what is left, the pass ends at M(limit) and the start position
						// is recorded.
						if (w2.b_2.a(scratch.b, scratch.a) == 0x1BB) {
							scratch.N(4)
							val headerLength = scratch.G()
							if (scratch.a() < headerLength) {
								scratch.M(limit)
								psStartPosition = scratch.b
								continue
							}
							scratch.N(headerLength)
						}

						while (scratch.a() >= 4) {
							val nextStartCode = w2.b_2.a(scratch.b, scratch.a)
							// The loop stops at 442, at 441, or at any value whose upper 24 bits
							// are not exactly 1, meaning anything not of the form 0x000001xx.
							if (nextStartCode == 442 || nextStartCode == 441 || (nextStartCode ushr 8) != 1) {
								break
							}
							scratch.N(4)
							if (scratch.a() < 2) {
								scratch.M(limit)
								break
							}
							val packetLength = scratch.G()
							// min keeps the argument no greater than scratch.c, so a long declared
							// packetLength cannot push past it.
							scratch.M(Math.min(scratch.c, scratch.b + packetLength))
						}
					} else
						scratch.M(limit)
				} else
					scratch.M(limit)
			} else
					scratch.M(limit)

			// Every completed entry updates the start position that the final -2 result uses.
			psStartPosition = scratch.b
		}

		// If at least one entry below the target was seen, the -2 form returns its timestamp and
		// the last start position. If none was seen, the shared r2.h.d value is returned.
		val headerPosition = if (
				psTimestampUs != -9223372036854775807L) {
				r2.h(
					psTimestampUs,
					-2,
					startPosition + psStartPosition
				)
			} else null

		return headerPosition ?: r2.h.d
        }

    override fun onDeviceChanged(device: Device) {
        timber.log.Timber.i(
            "deviceLocalCenter ${device.title} ${device.getInfo()}"
        )
        // The composition root must have been set up before any device change arrives; otherwise
        // IllegalStateException is thrown before anything is switched.
        val contextProvider = CompositionRoot.contextSwitcher
            ?: throw IllegalStateException(
                "переключатель контекста запрошен до композиционного корня"
            )
        val contextSwitcher = (contextProvider as LazyProvider).value as ContextSwitcher

        val endpoint = SwitchOrigin.RECOVERY_TUNNEL
        val parentHouse = HouseMappers.toHouseContext(primary as HouseInfo)
        val receivedDevice = ContextHelpers.toDeviceContext(device)
        val callback = secondary as RequestCallback
        // The context always uses RECOVERY_TUNNEL, the house in primary and the changed device,
        // and the outcome goes to the RequestCallback in secondary.
        contextSwitcher.switchContext(
            callback,
            contextSwitcher.createContext(endpoint, parentHouse, receivedDevice)
        )
    }

	override fun onLimitReached() {
	}

	override fun onFailure(e: RuntimeException) {
        (secondary as RequestCallback).fail(e)
	}

	/**
	 * Nothing happens unless both the selected script and the changed condition exist. When titles
	 * match and the script is active, the script is redrawn without applying warnings. Otherwise
	 * the warnings are stored on the condition first and then the script is redrawn.
	 */
	override fun onChanged(warnings: List<*>,
						   errors: List<*>) {
        val conditionsFragment = primary as ScriptConditionsPresenter
        val changedCondition = secondary as Condition?
        val activeSelectedCondition = conditionsFragment.script
        if (activeSelectedCondition != null && changedCondition != null) {
            val selectedTitle = activeSelectedCondition.title
            if (selectedTitle != null &&
                selectedTitle == changedCondition.getScriptTitle() &&
                conditionsFragment.script!!.isActive()) {
                conditionsFragment.showScript(conditionsFragment.script)
            } else {
                changedCondition.setWarnings(warnings)
                conditionsFragment.showScript(conditionsFragment.script)
            }
        }
	}

	/**
	 * A point is added to the view's b.g only while it holds fewer than 20 entries, so it never
	 * exceeds 20. The full list is still forwarded to primary's n.
	 */
	override fun n(list: List<ad.q_2>) {
		for (point in list) {
			val targetView = secondary as DecoratedBarcodeView
			val viewFinder = targetView.b
            val drawnBounds = viewFinder.g.size < 20
			if (drawnBounds) viewFinder.g.add(point)
		}
            (primary as qe.a_2).n(list)
        }

	/**
	 * primary holds the id of the controller being waited for. Each matching controller stops the
	 * checking, marks the controller as added, clears every pending handler message and refreshes
	 * the fragment. forEach keeps iterating, so duplicate ids repeat these steps.
	 */
	override fun onHouseSelected(house: House) {
        val fragmentObject = secondary as WifiFragmentProcessAdding
        timber.log.Timber.i("irc onRequestSuccess")

        val controllerList = house.getControllers()
        controllerList.forEach { controller ->
            val controllerMatch = (controller as Controller).getId() == (primary as String)
            if (controllerMatch) {
                fragmentObject.stopChecking()
                fragmentObject.controllerAdded = true
                fragmentObject.handler.removeCallbacksAndMessages(null)
                fragmentObject.updateState()
            }
        }
    }

	/**
	 * Kind 2 stores the error in the loader state before notifying the optional callback. Kinds 9
	 * and else hide the apply progress and, when the content root exists, show an error snackbar
	 * with a 12 bottom margin. The snackbar is anchored to the apply button only while that button
	 * is visible.
	 */
	override fun onError(e: Throwable) {
        when (kind) {
            2 -> {
                val manager = secondary as PatternsLoader
                val error = e
                manager.state.setError(error)
                val phase = primary as PatternsCallback?
                if (phase != null) {
                    phase.handleError(error)
                }
            }
            9 -> {
                hr.d_2.a.l(e)
                val activity = primary as ClimateSettingsActivity
                val button = activity.applyButton ?: throw UninitializedPropertyAccessException("applyButton")
                button.hideProgress()
                val message = activity.getString(R.string.error_apply_settings)
                val root = activity.findViewById<View>(android.R.id.content)
                if (root != null) {
                    val applyBtn = activity.applyButton ?: throw UninitializedPropertyAccessException("applyButton")
                    val anchor = if (applyBtn.visibility == View.VISIBLE) applyBtn else null
                    AppUtils.make(
                        root, message, -1,
                        activity.resources.getDrawable(R.drawable.ic_symbol_xmark, null),
                        SnackbarOrientation.HORIZONTAL, null, SnackbarMargins(0, 0, 0, 12),
                        SnackbarPosition.BOTTOM, anchor, true,
                    ).show()
                }
            }
            else -> {
                hr.d_2.a.l(e)
                val activity = primary as LightingSettingsActivity
                val button = activity.applyButton ?: throw UninitializedPropertyAccessException("applyButton")
                button.hideProgress()
                val message = activity.getString(R.string.error_apply_settings)
                val root = activity.findViewById<View>(android.R.id.content)
                if (root != null) {
                    val applyBtn = activity.applyButton ?: throw UninitializedPropertyAccessException("applyButton")
                    val anchor = if (applyBtn.visibility == View.VISIBLE) applyBtn else null
                    AppUtils.make(
                        root, message, -1,
                        activity.resources.getDrawable(R.drawable.ic_symbol_xmark, null),
                        SnackbarOrientation.HORIZONTAL, null, SnackbarMargins(0, 0, 0, 12),
                        SnackbarPosition.BOTTOM, anchor, true,
                    ).show()
                }
            }
        }
    }

	/**
	 * Requires the OkHttpClient constructor, which puts the client in secondary and a kind-21
	 * helper in primary.
	 */
	override fun p(): v1.h {
        return w1.a_2(secondary as OkHttpClient, primary as ControllerHelper)
    }

    override fun q() {
        val dataScratch = secondary as t1.p_2
        val emptyHeader = t1.d0_2.b
        dataScratch.K(emptyHeader.size, emptyHeader)
    }

	/**
	 * Both operands must hold equal fields. The shorter array is aligned to the low-order end: for
	 * [1, 2, 3] and [4, 5], lengthDiff is 1, so sum[0] is 1, sum[1] is a(4, 2) and sum[2] is a(5,
	 * 3). A zero operand returns the other instance itself.
	 */
	fun add(other: ControllerHelper): ControllerHelper {
		val field = primary as xd.a_2
		if (!field.equals(other.primary as xd.a_2)) {
			throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
		}
		if (isZero()) {
			return other
		}
		if (other.isZero()) {
			return this
		}
		var larger = secondary as IntArray
		var smaller = other.secondary as IntArray
		if (larger.size <= smaller.size) {
			val swapped = smaller
			smaller = larger
			larger = swapped
		}
		val sum = IntArray(larger.size)
		val lengthDiff = larger.size - smaller.size
		System.arraycopy(larger, 0, sum, 0, lengthDiff)
		for (i in lengthDiff until larger.size) {
			sum[i] = field.a(smaller[i - lengthDiff], larger[i])
		}
		// If the top terms combine to zero, the normalizing constructor strips them.
		return ControllerHelper(field, sum)
	}

	/**
	 * For kind 26, powers are printed from highest to lowest, and zero terms are skipped. A
	 * coefficient of 1 is omitted except in the constant term, and negative values print as " - ".
	 * For example, [3, 0, 1] gives "3x^2 + 1" and [1, -2] gives "x - 2". The zero polynomial
	 * prints an empty string, and other kinds use Object's toString.
	 */
	override fun toString(): String {
		return when (kind) {
			26 -> {
				val builder = StringBuilder(degree() * 8)
				for (power in degree() downTo 0) {
					var value = coefficient(power)
					if (value != 0) {
						if (value < 0) {
							builder.append(" - ")
							value = -value
						} else if (builder.length > 0) {
							builder.append(" + ")
						}
						if (power == 0 || value != 1) {
							builder.append(value)
						}
						if (power != 0) {
							if (power == 1) {
								builder.append('x')
							} else {
								builder.append("x^")
								builder.append(power)
							}
						}
					}
				}
				builder.toString()
			}
			else -> super.toString()
		}
	}

	/**
	 * Named plain indexes go into the map in primary and named unique ones into the map in
	 * secondary. An annotation with neither gets one ascending, order-0 index named table_column,
	 * placed by annotation.unique; for example, table "user" and column "email" give "user_email".
	 */
	fun addColumnIndexes(tableName: String, columnName: String, annotation: wh.d_2) {
		val uniqueIndexes = secondary as HashMap<String, MutableSet<yh.a_2>>
		val indexes = primary as HashMap<String, MutableSet<yh.a_2>>
		var hasNamedIndexes: Boolean
		if (annotation.indexNames.size != 0) {
			for (index in annotation.indexNames) {
				addIndex(columnName, indexes, index.ascending, index.order, index.indexName)
			}
			hasNamedIndexes = true
		} else {
			hasNamedIndexes = false
		}
		if (annotation.uniqueNames.size != 0) {
			for (index in annotation.uniqueNames) {
				addIndex(columnName, uniqueIndexes, index.ascending, index.order, index.indexName)
			}
			hasNamedIndexes = true
		}
		if (!hasNamedIndexes) {
			addIndex(columnName, if (!annotation.unique) indexes else uniqueIndexes, true, 0, "${tableName}_$columnName")
		}
	}

	override fun validate(houseId: String, request: ValidationRequest): ze.q_2 {
		val houseKey = (primary as (String) -> Any?).invoke(houseId)
		val provider = secondary as (Any?) -> GroupApi
		val selected = provider.invoke(houseKey)
		return selected.validate(houseId, request)
	}

	/**
	 * Plain indexes are emitted first, then unique ones. A name present in both maps throws,
	 * because names rejects the second add. Order within each group follows HashMap iteration, so
	 * it is not stable.
	 */
	fun buildIndexes(): ArrayList<yh.b_2> {
		val indexes = ArrayList<yh.b_2>()
		val names = HashSet<String>()
		for ((key, value) in primary as HashMap<String, Set<yh.a_2>>) {
			names.add(key)
			addIndexInfo(key, false, indexes, value)
		}
		for ((key, value) in secondary as HashMap<String, Set<yh.a_2>>) {
			if (!names.add(key)) {
				throw IllegalArgumentException("There are both unique and non-unique indexes with the same name : $key")
			}
			addIndexInfo(key, true, indexes, value)
		}
		return indexes
	}

	/**
	 * x = 0 returns the constant term, and x = 1 folds every coefficient through a. For any other
	 * x, the result starts at the leading coefficient; each step applies c with x and then a with
	 * the next coefficient, so [2, 3, 4] gives a(c(x, a(c(x, 2), 3)), 4).
	 */
	fun evaluateAt(x: Int): Int {
		val field = primary as xd.a_2
		val coefficients = secondary as IntArray
		if (x == 0) {
			return coefficient(0)
		}
		if (x == 1) {
			var result = 0
			for (value in coefficients) {
				result = field.a(result, value)
			}
			return result
		}
		var result = coefficients[0]
		for (i in 1 until coefficients.size) {
			result = field.a(field.c(x, result), coefficients[i])
		}
		return result
	}

    constructor(kind: Int, secondary: Any?, primary: Any?, flag: Boolean) :
            this(kind, primary, secondary)

    /**
     * Builds the kind-19 wiring: a StageProgressPresenter using preferences named by the stage
     * config and opened in mode 0 (private). Both slots are null until the delegated constructor
     * returns, then primary gets the presenter. secondary gets a dispatcher that holds a reference
     * to this instance.
     */
    constructor(camera: CameraWizardActivity, sharedContext: StageConfig, p1: ProcessFragmentHolder, p2: ProcessFragmentHolder, formatter: ActionDispatcher) :
                        this(19, null, null) {
        val stageConfig = sharedContext.preferencesName
        val stagePreferences = camera.getSharedPreferences(stageConfig, 0)
        val scheme = AlertEditorBinding(p1)
        val actionHandler = CallbackDispatcher(11, p2)
        val progressPresenter = StageProgressPresenter(
            stagePreferences,
            formatter,
            sharedContext,
            scheme,
            actionHandler
        )
        primary = progressPresenter
        secondary = CallbackDispatcher(10, this)
    }

    /**
     * An empty array throws. If the first coefficient is zero, the scan starts at index 1 because
     * index 0 is already known to be zero. For example, [0, 0, 3, 1] gives firstNonZero 2 and
     * keeps [3, 1], while [0, 0] collapses to [0].
     */
    constructor(field: xd.a_2, coefficients: IntArray) :
            this(26, field, null){
        if (coefficients.size == 0) {
            throw IllegalArgumentException()
        }
        var coefficientsLength = coefficients.size
        var firstNonZero = 1
        if (coefficientsLength > 1 && coefficients[0] == 0) {
        // Leading term must be non-zero for anything except the constant polynomial "0"

            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++
            }
            if (firstNonZero == coefficientsLength) {
                secondary = intArrayOf(0)
            } else {
                secondary = IntArray(coefficientsLength - firstNonZero)
                System.arraycopy(coefficients, firstNonZero,
                    secondary,
                    0, (secondary as IntArray).size)
            }
        } else {
            // The caller's array is kept by reference, not copied, so later changes by the caller
            // show through.
            secondary = coefficients
        }

    }

    /**
     * Kind 27 pairs the timestamp object with a fresh t1.p_2 in secondary, which i() and q() then
     * reuse.
     */
    constructor(timestampAdjuster: t1.a0_2) :
            this(
                    27,
                    timestampAdjuster,
                    t1.p_2()
            )

    /**
     * Kind 28 needs both maps for addColumnIndexes and buildIndexes. Every other kind gets only a
     * map in primary, leaving secondary null.
     */
    constructor(kind: Int) : this(kind, null, null) {
        when (kind) {
            28 -> {
                primary = HashMap<Any?, Any?>()
                secondary = HashMap<Any?, Any?>()
            }
            else -> primary = HashMap<Any?, Any?>()
        }
    }

    constructor(client: OkHttpClient) : this(22, null, client) {
        val helper = ControllerHelper(21)
        primary = helper
    }

    constructor(builder: ua.a1_2, src: IntArray) : this(18,
        ua.f0_2.p(builder), src) { }

    constructor(callback: p.p_2) : this(7, null, callback) { }

    /**
     * Kind 12 starts with the flag false so the first extractor call tries primary.
     */
    constructor(supplier: a3_2) :
                        this(12, supplier, AtomicBoolean(false)) { }
    companion object {

        /**
         * Uses the primary-first constructor: NOT_BROKERED in primary, kind 6, and no secondary.
         */
        fun createDefault(): ControllerHelper =
            ControllerHelper(
                BrokeredStatus.NOT_BROKERED,
                6,
                null
            )

        /**
         * The lock is created lazily on the first call with playing true. A missing WAKE_LOCK
         * permission or a null PowerManager logs and returns with secondary still null, so the
         * next playing call tries again. setReferenceCounted(false) makes repeated acquire calls
         * not stack, so one release frees the lock. The lock is held only while both flags are
         * true.
         */
        fun updateWakeLock(helper: ControllerHelper, playing: Boolean, tracksSelected: Boolean) {
            val headerTag = "WakeLockManager"
            synchronized(helper) {
                if (playing && helper.secondary == null) {
                    val granted = (helper.primary as Context)
                        .checkSelfPermission(android.Manifest.permission.WAKE_LOCK) ==
                            PackageManager.PERMISSION_GRANTED
                    if (!granted) {
                        t1.a_2.u(
                            headerTag,
                            "WAKE_LOCK permission not granted, can't acquire wake lock for" +
                                    " playback",
                        )
                        return
                    }
                    val ctx = (helper.primary as Context)
                    val manager = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager?
                    if (manager == null) {
                        t1.a_2.u(headerTag,
                            "PowerManager is null, therefore not creating the" +
                                    " WakeLock."
                        )
                        return
                    }
                    val lock = manager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        "ExoPlayer:WakeLockManager"
                    )
                    helper.secondary = lock
                    lock.setReferenceCounted(false)
                }

                // Covers calls made before any lock exists with playing false, which have nothing
                // to release.
                if (helper.secondary == null) {
                    return
                }

                val lock = helper.secondary as PowerManager.WakeLock
                if (playing && tracksSelected) {
                    lock.acquire()
                } else {
                    lock.release()
                }
            }
        }

		/**
		 * The set for indexName is created on first use. Adding an entry already in that set, as
		 * judged by its equality, throws IllegalArgumentException.
		 */
		fun addIndex(
				columnName: String,
				target: MutableMap<String, MutableSet<yh.a_2>>,
				ascending: Boolean,
				order: Int,
				indexName: String) {
			var index = target[indexName]
			if (index == null) {
				index = HashSet()
				target[indexName] = index
			}
			val newIndex = yh.a_2().apply {
					this.a = columnName
					this.b = ascending
					this.c = order
			}
			if (!index.add(newIndex)) {
				throw IllegalArgumentException(
					("""Column '$columnName' has two indexes with the same name $indexName""")
				)
			}
        }

		/**
		 * The set is copied and sorted by its elements' natural order, so the element type must be
		 * comparable. Column names and the ascending flags are taken in that sorted order. The
		 * variable sortedList ends up holding the built yh.b_2, which is appended to indexes.
		 */
		fun addIndexInfo(
				indexName: String,
				unique: Boolean,
				indexes: ArrayList<yh.b_2>,
				indexInfoSet: Set<yh.a_2>) {
			val sortedList = ArrayList(indexInfoSet).apply { sort() }
						.let { list ->
							val columnsArr = Array<String?>(list.size) { idx -> list[idx].a }
							val orders = BooleanArray(list.size) { i -> list[i].b }
							yh.b_2(unique, columnsArr, orders, indexName)
						}
			indexes.add(sortedList)
		}
	}
}
