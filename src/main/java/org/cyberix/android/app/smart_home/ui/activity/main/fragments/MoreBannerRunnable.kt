/*
 * Fills the More screen's tariff banner with the banner's picture, and runs as a Runnable so it
 * can be posted once the view exists. The same MoreMainFragmentAction with id 1 serves both when
 * there is no picture and as the ImageLoadListener's callback.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.gateway.BannerTransformation
import app.gateway.ImageLoadListener
import org.cyberix.android.feature.settings.CyberixTariffBanner
import org.cyberix.android.iotapi.entity.tariff.Banner

class MoreBannerRunnable(
    val fragment: MoreMainFragment,
    val banner: Banner
) : Runnable {

    override fun run() {
        val bannerView: CyberixTariffBanner = fragment.binding.tariffBanner
        val picture: String = banner.getImageUrl()

        val onSucceed = MoreMainFragmentAction(
            fragment,
            1
        )

        // An empty image URL runs onSucceed right away instead of building a Glide request.
        if (picture.isEmpty())
            onSucceed.invoke()
        else
            com.bumptech.glide.b_2.d(bannerView.context)
                .n(picture)
                .d(s5.q_2.a)
                .D(
                    ImageLoadListener(
                        0,
                        onSucceed
                    )
                )
                .u(BannerTransformation(), true)
                .B(bannerView.binding.imageView)
    }
}
