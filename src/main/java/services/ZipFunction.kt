/*
 * Joins the main-screen and settings banner responses into one (kind 22, the only one callers
 * use): the first's banners, then the second's, duplicates kept, as BannersMerger does for three.
 */
package services

import org.cyberix.android.iotapi.entity.tariff.BannersResponse

class ZipFunction(val kind: Int) : (BannersResponse, BannersResponse) -> BannersResponse {

    override fun invoke(first: BannersResponse, second: BannersResponse): BannersResponse =
        BannersResponse(ArrayList(first.banners + second.banners))
}
