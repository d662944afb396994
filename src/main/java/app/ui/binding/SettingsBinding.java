/*
 * Serves two layouts through one binding. Variant 1 is rooted at rootView, a LinearLayout holding
 * text items, plain buttons, list items, a banner and a storage bar. Variant 0 is rooted at the
 * FrameLayout passed as blockStatus and fills the same fields mostly with one custom button type,
 * a spinner and a horizontal scroll view. Shared fields are typed by what both layouts' views have
 * in common (View or ViewGroup, or Object where needed), and getRoot chooses the root by variant.
 * A field's concrete type therefore depends on which constructor ran, so callers must check
 * variant before casting.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home.ui.view.CyberixACButtonDefault;
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff;
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixSpinner;
import org.cyberix.android.feature.camera.ui.settings.StorageUsageBarView;

public final class SettingsBinding implements ViewBinding {
  // Selects which of the shared layouts this binding holds; decides the root view.
  public final int variant;

  @NonNull
  public final ViewGroup appVersion;

  @NonNull
  public final TextView archive;

  /**
   * Object: variant 1 stores a ViewStateHolder here, and variant 0 the FrameLayout that is also
   * its root.
   */
  @NonNull
  public final Object blockStatus;

  @NonNull
  public final View btnRemoveAccount;

  @NonNull
  public final ViewGroup fiscalData;

  @NonNull
  public final LinearLayout linkInstruction;

  /**
   * Object again: a TextView in variant 1 but a ViewStateHolder in variant 0.
   */
  @NonNull
  public final Object removeAccount;

  @NonNull
  public final LinearLayout setPassword;

  @NonNull
  public final View starredCamerasList;

  /**
   * Despite its name, rootView is the root only in variant 1; in variant 0 it is an inner
   * LinearLayout and blockStatus is the root.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View storageBar;

  @NonNull
  public final LinearLayout storageInfo;

  @NonNull
  public final View technicalSupport;

  @NonNull
  public final TextView text;

  @NonNull
  public final View textPermissionsLabel;

  @NonNull
  public final View ticketSupport;

  @NonNull
  public final ViewGroup warnPermissionMessage;

  @NonNull
  public final View dividerView;

  /**
   * Parameter order differs from both the field order and the variant 0 constructor. Overloads
   * resolve by parameter types, starting with the first (LinearLayout here, FrameLayout there), so
   * each call picks its layout unambiguously.
   */
  public SettingsBinding(@NonNull final LinearLayout rootView, @NonNull final TextView text,
      @NonNull final ViewStateHolder blockStatus, @NonNull final TextView archive,
      @NonNull final TextView technicalSupport,
      @NonNull final CyberixButtonPlain linkInstruction, @NonNull final CyberixButtonPlain setPassword,
      @NonNull final TextView btnRemoveAccount, @NonNull final TextView ticketSupport,
      @NonNull final TextView starredCamerasList, @NonNull final CyberixListItem fiscalData,
      @NonNull final CyberixListItem appVersion, @NonNull final TextView textPermissionsLabel,
      @NonNull final CyberixBanner warnPermissionMessage, @NonNull final StorageUsageBarView storageBar,
      @NonNull final View dividerView, @NonNull final LinearLayout storageInfo,
      @NonNull final TextView removeAccount) {
    this.variant = 1;
    this.rootView = rootView;
    this.text = text;
    this.blockStatus = blockStatus;
    this.archive = archive;
    this.technicalSupport = technicalSupport;
    this.linkInstruction = linkInstruction;
    this.setPassword = setPassword;
    this.btnRemoveAccount = btnRemoveAccount;
    this.ticketSupport = ticketSupport;
    this.starredCamerasList = starredCamerasList;
    this.fiscalData = fiscalData;
    this.appVersion = appVersion;
    this.textPermissionsLabel = textPermissionsLabel;
    this.warnPermissionMessage = warnPermissionMessage;
    this.storageBar = storageBar;
    this.dividerView = dividerView;
    this.storageInfo = storageInfo;
    this.removeAccount = removeAccount;
  }

  /**
   * Builds variant 0. warnPermissionMessage, a banner in variant 1, is an on/off button here, and
   * storageBar is a spinner, so code reading these fields must not assume the variant 1 types.
   */
  public SettingsBinding(@NonNull final FrameLayout blockStatus,
      @NonNull final CyberixACButtonDefault technicalSupport,
      @NonNull final CyberixACButtonDefault linkInstruction,
      @NonNull final CyberixIrButtonOnOff warnPermissionMessage,
      @NonNull final CyberixACButtonDefault setPassword,
      @NonNull final CyberixACButtonDefault btnRemoveAccount,
      @NonNull final CyberixACButtonDefault ticketSupport,
      @NonNull final CyberixACButtonDefault starredCamerasList,
      @NonNull final LinearLayout rootView, @NonNull final CyberixSpinner storageBar,
      @NonNull final CyberixACButtonDefault fiscalData, @NonNull final CyberixACButtonDefault appVersion,
      @NonNull final TextView text, @NonNull final TextView archive,
      @NonNull final LinearLayout storageInfo, @NonNull final HorizontalScrollView dividerView,
      @NonNull final CyberixACButtonDefault textPermissionsLabel,
      @NonNull final ViewStateHolder removeAccount) {
    this.variant = 0;
    this.blockStatus = blockStatus;
    this.technicalSupport = technicalSupport;
    this.linkInstruction = linkInstruction;
    this.warnPermissionMessage = warnPermissionMessage;
    this.setPassword = setPassword;
    this.btnRemoveAccount = btnRemoveAccount;
    this.ticketSupport = ticketSupport;
    this.starredCamerasList = starredCamerasList;
    this.rootView = rootView;
    this.storageBar = storageBar;
    this.fiscalData = fiscalData;
    this.appVersion = appVersion;
    this.text = text;
    this.archive = archive;
    this.storageInfo = storageInfo;
    this.dividerView = dividerView;
    this.textPermissionsLabel = textPermissionsLabel;
    this.removeAccount = removeAccount;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Variant 0 casts blockStatus back to FrameLayout, the type its constructor required; every
    // other value, including 1, returns rootView.
    switch (variant) {
      case 0:
        return (FrameLayout) blockStatus;
      default:
        return rootView;
    }
  }
}
