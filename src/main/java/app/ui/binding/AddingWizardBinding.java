/*
 * Carries the views of several screen shapes in one set of shared fields; kind records which
 * constructor filled them and so which view is the root. inflate builds only the kind 2 shape from
 * fragment_process_adding_wizard. It looks up each required child in a fixed order, stops at the
 * first one missing and throws a NullPointerException naming it. What a field holds depends on
 * kind: stageIcon is a RecyclerView in kind 0, a TextView in kind 1 and the restart button in kind
 * 2. Read the constructor for the kind before using or casting a field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home.ui.activity.devices.card.BlockableContentLayout;
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixProgressBar;
import org.cyberix.android.designapi.CyberixSpinner;
import org.cyberix.android.designapi.CyberixToggleButton;

import app.util2.SharedHelpers;

public final class AddingWizardBinding implements ViewBinding {

    // Which of the layouts sharing these fields was bound; decides the root view.
    public final int kind;

    /**
     * This is the root only for kind 0. Kinds 1 and 2 store a plain button here, the anotherWay
     * view when built by inflate.
     */
    public final LinearLayout rootLayout;

    /**
     * Declared as ViewGroup so that the icon button of kind 0 and the buttons of kinds 1 and 2 all
     * fit. Cast it to the kind's type before calling type-specific methods.
     */
    public final ViewGroup cancelButton;

    /**
     * Holds an icon button in kind 0 and a plain button (the help view when inflated) in kinds 1
     * and 2.
     */
    public final ViewGroup helpButton;

    /**
     * Typed View because it receives a toggle button in kind 0, a progress bar in kind 1, and the
     * stageCompleted image in kind 2.
     */
    public final View progressBar;

    /**
     * Holds a blockable content layout in kind 0, a button in kind 1, and the statusDescription
     * text in kind 2.
     */
    public final View restartButton;

    /**
     * The root for kinds 1 and 2; in kind 0 it is a child scroll view, and rootLayout is the root.
     */
    public final NestedScrollView scrollView;

    public final View stageIcon;

    public final View statusTitleIcon;

    /**
     * The one view field typed TextView in every kind. In kind 2 it is the errorSupportText view.
     */
    public final TextView errorText;

    /**
     * Holds an empty-state view in kind 0, an image in kind 1, and the title text in kind 2.
     */
    public final View statusDescription;

    /**
     * Holds a spinner in kinds 0 and 2 (the progress view when inflated) but a TextView in kind 1.
     */
    public final View spinner;

    /**
     * Holds a FrameLayout in kinds 0 and 1, but in kind 2 it holds the titleHint text, not the
     * progressContainer view.
     */
    public final View progressContainer;

    public final View hintText;

    public final View timerImage;

    /**
     * Kind 0 shape: the root is a LinearLayout stored in rootLayout, which getRoot returns for
     * this kind.
     */
    public AddingWizardBinding(@NonNull LinearLayout rootView, @NonNull CyberixIconButton cancelButton,
            @NonNull NestedScrollView scrollView, @NonNull RecyclerView stageIcon,
            @NonNull CyberixIconButton helpButton, @NonNull CyberixToggleButton progressBar,
            @NonNull BlockableContentLayout restartButton, @NonNull StatusTooltipImageView statusTitleIcon,
            @NonNull TextView errorText, @NonNull CyberixEmptyState statusDescription,
            @NonNull CyberixSpinner spinner, @NonNull FrameLayout progressContainer,
            @NonNull CyberixIconButton hintText, @NonNull StatusTooltipImageView timerImage) {
        this.kind = 0;
        this.rootLayout = rootView;
        this.cancelButton = cancelButton;
        this.scrollView = scrollView;
        this.stageIcon = stageIcon;
        this.helpButton = helpButton;
        this.progressBar = progressBar;
        this.restartButton = restartButton;
        this.statusTitleIcon = statusTitleIcon;
        this.errorText = errorText;
        this.statusDescription = statusDescription;
        this.spinner = spinner;
        this.progressContainer = progressContainer;
        this.hintText = hintText;
        this.timerImage = timerImage;
    }

    /**
     * Kind 1 shape: the root is a NestedScrollView stored in scrollView, and rootLayout receives a
     * plain button rather than a layout.
     */
    public AddingWizardBinding(@NonNull NestedScrollView rootView,
            @NonNull CyberixButtonPlain rootLayout, @NonNull CyberixButton cancelButton,
            @NonNull FrameLayout progressContainer, @NonNull TextView errorText,
            @NonNull CyberixButtonPlain helpButton, @NonNull TextView hintText,
            @NonNull TextView stageIcon, @NonNull CyberixProgressBar progressBar,
            @NonNull CyberixButton restartButton, @NonNull ImageView statusTitleIcon,
            @NonNull TextView timerImage, @NonNull ImageView statusDescription,
            @NonNull TextView spinner) {
        this.kind = 1;
        this.scrollView = rootView;
        this.rootLayout = rootLayout;
        this.cancelButton = cancelButton;
        this.progressContainer = progressContainer;
        this.errorText = errorText;
        this.helpButton = helpButton;
        this.hintText = hintText;
        this.stageIcon = stageIcon;
        this.progressBar = progressBar;
        this.restartButton = restartButton;
        this.statusTitleIcon = statusTitleIcon;
        this.timerImage = timerImage;
        this.statusDescription = statusDescription;
        this.spinner = spinner;
    }

    /**
     * Kind 2, the shape inflate builds. Parameter order must match the argument order in inflate.
     * Many parameters share type TextView, so a swap would compile but bind the wrong view to a
     * field.
     */
    public AddingWizardBinding(@NonNull NestedScrollView rootView, @NonNull CyberixButtonPlain rootLayout,
            @NonNull CyberixButton cancelButton, @NonNull TextView errorText,
            @NonNull CyberixButtonPlain helpButton, @NonNull TextView hintText,
            @NonNull CyberixSpinner spinner, @NonNull CyberixButton stageIcon,
            @NonNull ImageView progressBar, @NonNull TextView restartButton,
            @NonNull TextView statusTitleIcon, @NonNull ImageView timerImage,
            @NonNull TextView statusDescription, @NonNull TextView progressContainer) {
        this.kind = 2;
        this.scrollView = rootView;
        this.rootLayout = rootLayout;
        this.cancelButton = cancelButton;
        this.errorText = errorText;
        this.helpButton = helpButton;
        this.hintText = hintText;
        this.spinner = spinner;
        this.stageIcon = stageIcon;
        this.progressBar = progressBar;
        this.restartButton = restartButton;
        this.statusTitleIcon = statusTitleIcon;
        this.timerImage = timerImage;
        this.statusDescription = statusDescription;
        this.progressContainer = progressContainer;
    }

    @NonNull
    public static AddingWizardBinding inflate(@NonNull LayoutInflater inflater) {
        // The root must be a NestedScrollView for the cast in the return to hold, and it is
        // inflated without a parent, so the caller attaches it.
        final View root = inflater.inflate(R.layout.fragment_process_adding_wizard, null, false);
        // Records the first missing view's id. It stays 0 only on the path that returns.
        int id = 0;
        final CyberixButtonPlain rootLayout = (CyberixButtonPlain)SharedHelpers.findChildViewById(root, R.id.anotherWay);
        if (rootLayout == null) {
          id = R.id.anotherWay;
        }
        else {
          final CyberixButton cancelButton = (CyberixButton)SharedHelpers.findChildViewById(root, R.id.cancel);
          if (cancelButton == null) {
            id = R.id.cancel;
          }
          else {
            // centerContent must exist, but it is not passed to the binding; the lookup only makes
            // a layout without it fail here.
            final LinearLayout centerLayout = (LinearLayout)SharedHelpers.findChildViewById(root, R.id.centerContent);
            if (centerLayout == null) {
              id = R.id.centerContent;
            }
            else {
              final TextView errorText = (TextView)SharedHelpers.findChildViewById(root, R.id.errorSupportText);
              if (errorText == null) {
                id = R.id.errorSupportText;
              }
              else {
                final CyberixButtonPlain helpButton = (CyberixButtonPlain)SharedHelpers.findChildViewById(root, R.id.help);
                if (helpButton == null) {
                  id = R.id.help;
                }
                else {
                  final TextView hintText = (TextView)SharedHelpers.findChildViewById(root, R.id.hint);
                  if (hintText == null) {
                    id = R.id.hint;
                  }
                  else {
                    // This spinner, from id progress, ends up in the binding's spinner field, not
                    // in stageIcon.
                    final CyberixSpinner stageIcon = (CyberixSpinner)SharedHelpers.findChildViewById(root, R.id.progress);
                    if (stageIcon == null) {
                      id = R.id.progress;
                    }
                    else {
                      // progressContainer is required but not stored. In kind 2 the
                      // progressContainer field receives titleHint instead.
                      final FrameLayout progressBar = (FrameLayout)SharedHelpers.findChildViewById(root, R.id.progressContainer);
                      if (progressBar == null) {
                        id = R.id.progressContainer;
                      }
                      else {
                        final CyberixButton restartButton = (CyberixButton)SharedHelpers.findChildViewById(root, R.id.restart);
                        if (restartButton == null) {
                          id = R.id.restart;
                        }
                        else {
                          // space is another view whose presence is required but which the binding
                          // does not keep.
                          final Space space = (Space)SharedHelpers.findChildViewById(root, R.id.space);
                          if (space == null) {
                            id = R.id.space;
                          }
                          else {
                            final ImageView statusTitleIcon = (ImageView)SharedHelpers.findChildViewById(root, R.id.stageCompleted);
                            if (statusTitleIcon == null) {
                              id = R.id.stageCompleted;
                            }
                            else {
                              final TextView statusDescription = (TextView)SharedHelpers.findChildViewById(root, R.id.statusDescription);
                              if (statusDescription == null) {
                                id = R.id.statusDescription;
                              }
                              else {
                                final TextView statusTitle = (TextView)SharedHelpers.findChildViewById(root, R.id.statusTitle);
                                if (statusTitle == null) {
                                  id = R.id.statusTitle;
                                }
                                else {
                                  final ImageView timerImage = (ImageView)SharedHelpers.findChildViewById(root, R.id.timerImage);
                                  if (timerImage == null) {
                                    id = R.id.timerImage;
                                  }
                                  else {
                                    final TextView title = (TextView)SharedHelpers.findChildViewById(root, R.id.title);
                                    if (title == null) {
                                      id = R.id.title;
                                    }
                                    else {
                                      final TextView titleHint = (TextView)SharedHelpers.findChildViewById(root, R.id.titleHint);
                                      if (titleHint == null) {
                                        id = R.id.titleHint;
                                      }
                                      else {
                                        // Matches the kind 2 constructor by position. restart goes
                                        // to stageIcon, stageCompleted to progressBar,
                                        // statusDescription to restartButton, statusTitle to
                                        // statusTitleIcon, title to statusDescription and
                                        // titleHint to progressContainer. anotherWay, cancel,
                                        // errorSupportText, help, hint, progress and timerImage go
                                        // to rootLayout, cancelButton, errorText, helpButton,
                                        // hintText, spinner and timerImage.
                                        return new AddingWizardBinding((NestedScrollView) root, rootLayout, cancelButton, errorText, helpButton, hintText, stageIcon, restartButton, statusTitleIcon, statusDescription, statusTitle, timerImage, title, titleHint);
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
        // This is reached only after a lookup failed. For example, a layout lacking timerImage
        // passes every earlier check, sets id to timerImage's id, and the message ends with that
        // view's full resource name.
        final String name = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Kind 0 returns rootLayout. Kind 1, and kind 2 through default, return scrollView.
        switch (this.kind) {
            case 0: return this.rootLayout;
            case 1: return this.scrollView;
            default: return this.scrollView;
        }
    }

}
