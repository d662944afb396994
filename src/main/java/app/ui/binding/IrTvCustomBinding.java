/*
 * Holds typed references to the views of the fragment_ir_tv_custom layout and builds them all in
 * one pass. inflate creates the layout without attaching it. It then looks up every required child
 * by id in a fixed order, casting each one to its expected widget type. The first id that cannot
 * be found aborts the build with a NullPointerException naming that id. When all sixteen lookups
 * succeed, the constructor stores them in final fields, and getRoot hands back the FrameLayout
 * root for the caller to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonDefault;
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff;
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOrientationCustom;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.app.smart_home_services.databinding.LayoutVoicePhrasesBinding;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixJoystick;
import org.cyberix.android.designapi.CyberixSpinner;

import app.util2.SharedHelpers;

/**
 * Every field is final and set once by the constructor, so each inflated view tree needs its own
 * binding instance.
 */
public final class IrTvCustomBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CyberixIrButtonDefault backButton;

  @NonNull
  public final CyberixIrButtonOrientationCustom channelButton;

  @NonNull
  public final CyberixIrButtonDefault homeButton;

  @NonNull
  public final CyberixIrButtonDefault muteButton;

  @NonNull
  public final CyberixIrButtonDefault numbersButton;

  @NonNull
  public final CyberixIconButton powerButton;

  @NonNull
  public final CyberixIrButtonOnOff powerOnOffButton;

  @NonNull
  public final CyberixIrButtonDefault settingsButton;

  @NonNull
  public final CyberixIrButtonDefault sourceButton;

  @NonNull
  public final CyberixIrButtonOrientationCustom volumeButton;

  @NonNull
  public final CyberixJoystick joystick;

  @NonNull
  public final LinearLayout tvContainer;

  @NonNull
  public final CyberixSpinner loader;

  @NonNull
  public final GridLayout numericContainer;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Holds the binding of the included voice phrases layout made from the voicePhrases view, not
   * the view itself.
   */
  @NonNull
  public final LayoutVoicePhrasesBinding voicePhrases;

  /**
   * Only stores the given references and does no lookups or checks, so any caller other than
   * inflate must pass views it has already found.
   */
  public IrTvCustomBinding(@NonNull FrameLayout rootView,
      @NonNull CyberixIrButtonDefault backButton,
      @NonNull CyberixIrButtonOrientationCustom channelButton,
      @NonNull CyberixIrButtonDefault homeButton, @NonNull CyberixIrButtonDefault muteButton,
      @NonNull CyberixIrButtonDefault numbersButton, @NonNull CyberixIconButton powerButton,
      @NonNull CyberixIrButtonOnOff powerOnOffButton,
      @NonNull CyberixIrButtonDefault settingsButton, @NonNull CyberixIrButtonDefault sourceButton,
      @NonNull CyberixIrButtonOrientationCustom volumeButton, @NonNull CyberixJoystick joystick,
      @NonNull LinearLayout tvContainer, @NonNull CyberixSpinner loader,
      @NonNull GridLayout numericContainer, @NonNull NestedScrollView scrollView,
      @NonNull LayoutVoicePhrasesBinding voicePhrases) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.channelButton = channelButton;
    this.homeButton = homeButton;
    this.muteButton = muteButton;
    this.numbersButton = numbersButton;
    this.powerButton = powerButton;
    this.powerOnOffButton = powerOnOffButton;
    this.settingsButton = settingsButton;
    this.sourceButton = sourceButton;
    this.volumeButton = volumeButton;
    this.joystick = joystick;
    this.tvContainer = tvContainer;
    this.loader = loader;
    this.numericContainer = numericContainer;
    this.scrollView = scrollView;
    this.voicePhrases = voicePhrases;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // This is always the FrameLayout that inflate cast from the inflated root, and adding it to a
    // parent is left to the caller.
    return rootView;
  }

  @NonNull
  public static IrTvCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so parent, which may be null, only supplies layout parameters and the
    // new tree is not added to it. The layout's root must be a FrameLayout, or the cast at the end
    // throws ClassCastException.
    View rootView = inflater.inflate(R.layout.fragment_ir_tv_custom, parent, false);
    // Tracks the id being looked up, so after a failed lookup it still holds the id that was
    // missing.
    int id;
    // Labeled block: any null lookup breaks out to the error path below, and the block cannot end
    // normally because its last statement returns. For example, if buttonMute is absent,
    // backButton, channelButton and homeButton are found, id is set to buttonMute, and the break
    // reports that id.
    missingId: {
      id = R.id.buttonBack;
      // Each cast assumes the layout declares that exact widget type. A view with the right id but
      // another class fails with ClassCastException instead of the missing-id error.
      CyberixIrButtonDefault backButton =
          (CyberixIrButtonDefault) SharedHelpers.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.buttonChannel;
      CyberixIrButtonOrientationCustom channelButton =
          (CyberixIrButtonOrientationCustom) SharedHelpers.findChildViewById(rootView, id);
      if (channelButton == null) {
        break missingId;
      }

      id = R.id.buttonHome;
      CyberixIrButtonDefault homeButton =
          (CyberixIrButtonDefault) SharedHelpers.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.buttonMute;
      CyberixIrButtonDefault muteButton =
          (CyberixIrButtonDefault) SharedHelpers.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.buttonNumbers;
      CyberixIrButtonDefault numbersButton =
          (CyberixIrButtonDefault) SharedHelpers.findChildViewById(rootView, id);
      if (numbersButton == null) {
        break missingId;
      }

      // powerButton, an CyberixIconButton, and powerOnOffButton are both required, so the layout
      // must contain both.
      id = R.id.buttonPower;
      CyberixIconButton powerButton =
          (CyberixIconButton) SharedHelpers.findChildViewById(rootView, id);
      if (powerButton == null) {
        break missingId;
      }

      id = R.id.buttonPowerOnOff;
      CyberixIrButtonOnOff powerOnOffButton =
          (CyberixIrButtonOnOff) SharedHelpers.findChildViewById(rootView, id);
      if (powerOnOffButton == null) {
        break missingId;
      }

      id = R.id.buttonSettings;
      CyberixIrButtonDefault settingsButton =
          (CyberixIrButtonDefault) SharedHelpers.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.buttonSource;
      CyberixIrButtonDefault sourceButton =
          (CyberixIrButtonDefault) SharedHelpers.findChildViewById(rootView, id);
      if (sourceButton == null) {
        break missingId;
      }

      id = R.id.buttonVolume;
      CyberixIrButtonOrientationCustom volumeButton =
          (CyberixIrButtonOrientationCustom) SharedHelpers.findChildViewById(rootView, id);
      if (volumeButton == null) {
        break missingId;
      }

      id = R.id.irJoystick;
      CyberixJoystick joystick = (CyberixJoystick) SharedHelpers.findChildViewById(rootView, id);
      if (joystick == null) {
        break missingId;
      }

      id = R.id.layoutTvContainer;
      LinearLayout tvContainer = (LinearLayout) SharedHelpers.findChildViewById(rootView, id);
      if (tvContainer == null) {
        break missingId;
      }

      id = R.id.loaderFragment;
      CyberixSpinner loader = (CyberixSpinner) SharedHelpers.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.numericContainer;
      GridLayout numericContainer = (GridLayout) SharedHelpers.findChildViewById(rootView, id);
      if (numericContainer == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView =
          (NestedScrollView) SharedHelpers.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.voicePhrases;
      // No cast is needed here, because this view is only handed on to be wrapped.
      View voicePhrases = SharedHelpers.findChildViewById(rootView, id);
      if (voicePhrases == null) {
        break missingId;
      }
      // Runs only after every other lookup has succeeded, so the wrapper is created only when the
      // whole binding will be returned.
      LayoutVoicePhrasesBinding binding_voicePhrases = LayoutVoicePhrasesBinding.bind(voicePhrases);

      return new IrTvCustomBinding((FrameLayout) rootView, backButton, channelButton, homeButton,
          muteButton, numbersButton, powerButton, powerOnOffButton, settingsButton, sourceButton,
          volumeButton, joystick, tvContainer, loader, numericContainer, scrollView,
          binding_voicePhrases);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name,
    // so the message identifies which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
