/*
 * Puts the favorite button back to the state held in isFavorite, by setting both its icon and its
 * tag. It then reports the error in a Snackbar anchored to anchorView and makes the button
 * clickable again.
 */
package app.form.state

import android.view.View
import app.smarthome.data.DependencyFactory
import app.network.SnackbarPresenter
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton

/** * Обработчик для восстановления состояния кнопки избранного и вывода ошибки через Snackbar при неудачном запросе. */
class FavoriteStateUpdater(
    private val favoriteButton: CyberixIconButton,
    private val isFavorite: Boolean,
    private val anchorView: View,
    private val favoriteStateHelper: Int
) : () -> Unit {
    override fun invoke() {
        // Возвращаем икону
        val iconResId =
            if (isFavorite) R.drawable.ic_weather_star_filled else R.drawable.ic_weather_star
        favoriteButton.setIconResource(iconResId)

        favoriteButton.setIconResource(if (isFavorite) R.drawable.ic_weather_star_filled else R.drawable.ic_weather_star)
        // FavoriteClickListener reads this tag on the next click, so it has to match the restored
        // icon.
        favoriteButton.tag = isFavorite

        // Выводим ошибку через SnackbarPresenter
        val presenter = SnackbarPresenter(
            anchorView,
            anchorView.resources,
            { true }
        )

        presenter.show(
            anchorView.context.getString(R.string.favorite_device_request_error),
            null,
            favoriteStateHelper,
            -1
        )

        // Runs last, after the state is restored, undoing the setting that FavoriteClickListener
        // made when the click started.
        favoriteButton.isClickable = true
    }
}
