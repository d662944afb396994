/*
 * Stores the loaded profile on the profile screen, asks for a house refresh and hides the contact
 * rows the current mode cannot edit; a failure is only logged.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import app.profile.ContactType
import app.session.SyncStateUtils
import io.reactivex.observers.DisposableObserver
import org.cyberix.android.iotapi.entity.house.Profile
import timber.log.Timber

class ProfileObserver(
    val view: ProfileActivity,
) : DisposableObserver<Profile>() {

    override fun onNext(profile: Profile) {
        // The profile is stored on the activity before the house refresh is requested.
        view.profile = profile
        // The current house is fetched again from the server (no cached house posted first).
        view.houseViewModel.loadCurrentHouse(false)
        // The email row is hidden only when sync is disabled and the SL API is not in use; the
        // PIN row whenever the SL API is not in use, regardless of sync.
        if (!SyncStateUtils.isSyncEnabled() && !view.isUsingSlApi) {
            view.profileController.setItemVisible(ContactType.EMAIL, false)
        }
        if (!view.isUsingSlApi) {
            view.profileController.setItemVisible(ContactType.PIN, false)
        }
    }

    override fun onError(e: Throwable) {
        Timber.e(e, "getProfile onError")
    }

    override fun onComplete() {
    }
}
