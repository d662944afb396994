/*
 * Combines three banner responses into one whose list holds the first's banners, then the
 * second's, then the third's, with duplicates kept. For example, lists of 2, 0 and 3 banners give
 * a response with 5.
 */
package app.payment

import org.cyberix.android.iotapi.entity.tariff.BannersResponse

class BannersMerger : Function3<BannersResponse, BannersResponse, BannersResponse, BannersResponse> {

    override fun invoke(
        first: BannersResponse,
        second: BannersResponse,
        third: BannersResponse
    ): BannersResponse {
        return BannersResponse(
            ArrayList(first.banners + second.banners + third.banners)
        )
    }
}
