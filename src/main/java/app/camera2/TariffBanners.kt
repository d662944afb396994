/*
 * Immutable holder grouping a tariff status, an optional badge and tracking code, a subscription
 * id and an error.
 */
package app.camera2

data class TariffBanners(
    val status: TariffStatus,
    val hasResponse: Boolean,
    val badge: TariffBadgeStyle?,
    val bannerScope: String,
    val trackingCode: String?,
    val subscriptionId: String,
    val error: Throwable?,
)
