/*
 * Status of a tariff shown in TariffBanners.
 */
package app.camera2;

public interface TariffStatus {
}
