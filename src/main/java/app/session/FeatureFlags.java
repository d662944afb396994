/*
 * Answers flag questions from the FeatureFlagSource held in lazyFeatureFlags. hasAnyFlag parses
 * the source's flags with AppUtils.parseIpv4. isLocalModeAllowed asks whether the current settings
 * mode is enabled.
 */
package app.session;

import app.auth2.LocalSubnetChecker;

import kotlin.Lazy;

import app.network2.SslSocketFactoryProvider;

import app.util3.AppUtils;

import kotlin.LazyKt;

public abstract class FeatureFlags {

  // The source is the phone's LAN check (LocalSubnetChecker, LazyProvider 0): hasAnyFlag tells
  // whether the phone has an IPv4 address, isLocalModeAllowed whether it is in the subnet of the
  // local center's house (the stored sl_house_id_cloud).
  public static final Lazy lazyFeatureFlags = LazyKt.lazy(new LazyProvider(0));

  public static final boolean hasAnyFlag() {
    int[] parsed = AppUtils.parseIpv4(((LocalSubnetChecker) lazyFeatureFlags.getValue()).getLocalAddress());
    // A null parse result and an all-zero result both give false. Parsed values 0, 0, 1 return
    // true as soon as the 1 is reached.
    if (parsed != null) {
      for (int f : parsed) {
        if (f != 0) {
          return true;
        }

      }
    }

    return false;
  }

  public static final boolean isLocalModeAllowed() {
    LocalSubnetChecker flags = (LocalSubnetChecker) lazyFeatureFlags.getValue();
    return flags.isInLocalSubnet(SslSocketFactoryProvider.deviceSettings.getSlHouseId());
  }
}
