/*
 * One class with ten Object fields serves as the binding for many unrelated layouts. Each
 * constructor stores differently typed views, or other objects, into the same fields and sets
 * kind. getRoot then casts the field that holds the root back to its view type according to kind.
 * inflate builds only kind 0 from activity_payment, checking required children in a fixed order
 * and throwing a NullPointerException that names the first missing one. Because the fields are
 * Object, callers must know the kind and cast each field to the type its constructor received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixSettingsButton;
import org.cyberix.android.core.ui.CyberixTariffButton;
import org.cyberix.android.core.ui.ShadowLayout;
import org.cyberix.android.designapi.CyberixAvatar;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixProgressBar;
import org.cyberix.android.designapi.CyberixSpinner;
import org.cyberix.android.designapi.messagebubble.CyberixMediaGroup;
import org.cyberix.android.designapi.messagebubble.CyberixMessageFileGroup;
import org.cyberix.android.designapi.messagebubble.CyberixMessageFooter;
import org.cyberix.android.designapi.messagebubble.CyberixMessageHeader;
import org.cyberix.android.designapi.messagebubble.CyberixReactionBadgeGroup;

import app.util2.SharedHelpers;
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding;

public final class PaymentActivityBinding implements ViewBinding {

    // Which of the shapes sharing these fields was built; decides the root view.
    public final int kind;
    /**
     * The root for kinds 0 and 3 to 9. In kinds 1, 2 and 10 it holds a child view, and getRoot
     * uses contentLayout for those kinds instead.
     */
    public final Object rootView;

    /**
     * The root for kinds 1, 2 and 10, which take it as their first parameter, a LinearLayout.
     * Other kinds put a child here, such as the routerStub layout in kind 0 or a constraint Group
     * in kind 9.
     */
    public final Object contentLayout;

    /**
     * Holds paymentBackButton in kind 0, a tariff button in kind 3, a list item in kind 4, and an
     * ArchiveEventCallback in kind 2, so no single cast fits every kind.
     */
    public final Object footerLayout;

    /**
     * In kind 0 this is the removeRouter image.
     */
    public final Object payButton;

    /**
     * Receives loadProgressBar in kind 0, a RecyclerView in kind 1 and a spinner in kind 8.
     */
    public final Object mediaGroup;

    public final Object imageView;

    public final Object avatar;

    public final Object header;

    /**
     * In kind 0 the stubTitle text. In kind 1 it holds a ToolbarBinding, which is not a View.
     */
    public final Object titleText;

    /**
     * Holds the webView in kind 0, a constraint Group in kind 9, and any View passed in kind 3.
     */
    public final Object badgeGroup;

    /**
     * Kind 0, the shape inflate builds: a ConstraintLayout root with a progress bar, three images,
     * a stub layout, a button, two texts and a WebView.
     */
    public PaymentActivityBinding(@NonNull ConstraintLayout rootView,
            @NonNull ProgressBar mediaGroup, @NonNull ImageView footerLayout,
            @NonNull ImageView payButton, @NonNull LinearLayout contentLayout, @NonNull CyberixButton imageView,
            @NonNull TextView avatar, @NonNull ImageView header, @NonNull TextView titleText,
            @NonNull WebView badgeGroup) {
        this.kind = 0;
        this.rootView = rootView;
        this.mediaGroup = mediaGroup;
        this.footerLayout = footerLayout;
        this.payButton = payButton;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.avatar = avatar;
        this.header = header;
        this.titleText = titleText;
        this.badgeGroup = badgeGroup;
    }

    /**
     * Kind 10: the first argument, a LinearLayout, goes to contentLayout and serves as root;
     * rootView holds an avatar view here.
     */
    public PaymentActivityBinding(@NonNull LinearLayout contentLayout, @NonNull CyberixAvatar rootView,
            @NonNull ImageView footerLayout, @NonNull CyberixMessageFileGroup mediaGroup,
            @NonNull CyberixMediaGroup payButton, @NonNull LinearLayout header,
            @NonNull CyberixMessageFooter imageView, @NonNull CyberixMessageHeader titleText,
            @NonNull TextView avatar, @NonNull CyberixReactionBadgeGroup badgeGroup) {
        this.kind = 10;
        this.contentLayout = contentLayout;
        this.rootView = rootView;
        this.footerLayout = footerLayout;
        this.mediaGroup = mediaGroup;
        this.payButton = payButton;
        this.header = header;
        this.imageView = imageView;
        this.titleText = titleText;
        this.avatar = avatar;
        this.badgeGroup = badgeGroup;
    }

    /**
     * Kind 3: ConstraintLayout root, with tariff buttons in mediaGroup, footerLayout and
     * payButton.
     */
    public PaymentActivityBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout contentLayout,
            @NonNull CyberixTariffButton mediaGroup, @NonNull CyberixTariffButton footerLayout,
            @NonNull CyberixTariffButton payButton, @NonNull TextView avatar,
            @NonNull ShapeableImageView header, @NonNull TextView titleText,
            @NonNull Button imageView, @NonNull View badgeGroup) {
        this.kind = 3;
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.mediaGroup = mediaGroup;
        this.footerLayout = footerLayout;
        this.payButton = payButton;
        this.avatar = avatar;
        this.header = header;
        this.titleText = titleText;
        this.imageView = imageView;
        this.badgeGroup = badgeGroup;
    }

    /**
     * Kind 4: NestedScrollView root with nine list items, one per remaining field, so every
     * non-root field casts to the same list item type.
     */
    public PaymentActivityBinding(@NonNull NestedScrollView rootView,
            @NonNull CyberixListItem mediaGroup, @NonNull CyberixListItem footerLayout,
            @NonNull CyberixListItem payButton, @NonNull CyberixListItem header,
            @NonNull CyberixListItem contentLayout, @NonNull CyberixListItem imageView,
            @NonNull CyberixListItem avatar, @NonNull CyberixListItem titleText,
            @NonNull CyberixListItem badgeGroup) {
        this.kind = 4;
        this.rootView = rootView;
        this.mediaGroup = mediaGroup;
        this.footerLayout = footerLayout;
        this.payButton = payButton;
        this.header = header;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.avatar = avatar;
        this.titleText = titleText;
        this.badgeGroup = badgeGroup;
    }

    /**
     * Kind 5: ConstraintLayout root. badgeGroup holds a second ConstraintLayout, and payButton,
     * header, contentLayout, imageView and titleText hold list items.
     */
    public PaymentActivityBinding(@NonNull ConstraintLayout rootView,
            @NonNull CyberixIconButton mediaGroup, @NonNull CyberixIconButton footerLayout,
            @NonNull CyberixListItem payButton, @NonNull TextView avatar,
            @NonNull CyberixListItem header, @NonNull CyberixListItem contentLayout,
            @NonNull CyberixListItem imageView, @NonNull CyberixListItem titleText,
            @NonNull ConstraintLayout badgeGroup) {
        this.kind = 5;
        this.rootView = rootView;
        this.mediaGroup = mediaGroup;
        this.footerLayout = footerLayout;
        this.payButton = payButton;
        this.avatar = avatar;
        this.header = header;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.titleText = titleText;
        this.badgeGroup = badgeGroup;
    }

    /**
     * Kind 6: FrameLayout root. header and imageView accept any View.
     */
    public PaymentActivityBinding(@NonNull FrameLayout rootView, @NonNull ImageView footerLayout,
            @NonNull TextView avatar, @NonNull LinearLayout contentLayout, @NonNull FrameLayout mediaGroup,
            @NonNull LinearLayout payButton, @NonNull TextView titleText, @NonNull View header,
            @NonNull View imageView, @NonNull TextView badgeGroup) {
        this.kind = 6;
        this.rootView = rootView;
        this.footerLayout = footerLayout;
        this.avatar = avatar;
        this.contentLayout = contentLayout;
        this.mediaGroup = mediaGroup;
        this.payButton = payButton;
        this.titleText = titleText;
        this.header = header;
        this.imageView = imageView;
        this.badgeGroup = badgeGroup;
    }

    /**
     * Kind 7: NestedScrollView root with a progress bar in header and a FrameLayout in mediaGroup.
     */
    public PaymentActivityBinding(@NonNull NestedScrollView rootView, @NonNull CyberixButton imageView,
            @NonNull FrameLayout mediaGroup, @NonNull TextView avatar,
            @NonNull CyberixProgressBar header, @NonNull CyberixButton contentLayout,
            @NonNull ImageView footerLayout, @NonNull TextView titleText, @NonNull ImageView payButton,
            @NonNull TextView badgeGroup) {
        this.kind = 7;
        this.rootView = rootView;
        this.imageView = imageView;
        this.mediaGroup = mediaGroup;
        this.avatar = avatar;
        this.header = header;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
        this.payButton = payButton;
        this.badgeGroup = badgeGroup;
    }

    /**
     * Kind 8: also a NestedScrollView root, but mediaGroup holds a spinner and header a button,
     * which differs from kind 7 for the same field names.
     */
    public PaymentActivityBinding(@NonNull NestedScrollView rootView, @NonNull CyberixButton imageView,
            @NonNull TextView avatar, @NonNull TextView titleText,
            @NonNull CyberixSpinner mediaGroup, @NonNull CyberixButton header, @NonNull ImageView footerLayout,
            @NonNull TextView contentLayout, @NonNull ImageView payButton, @NonNull TextView badgeGroup) {
        this.kind = 8;
        this.rootView = rootView;
        this.imageView = imageView;
        this.avatar = avatar;
        this.titleText = titleText;
        this.mediaGroup = mediaGroup;
        this.header = header;
        this.footerLayout = footerLayout;
        this.contentLayout = contentLayout;
        this.payButton = payButton;
        this.badgeGroup = badgeGroup;
    }

    /**
     * Kind 9: ConstraintLayout root. contentLayout and badgeGroup hold constraint Groups, and
     * payButton and header hold plain buttons.
     */
    public PaymentActivityBinding(@NonNull ConstraintLayout rootView,
            @NonNull CyberixIconButton mediaGroup, @NonNull CyberixButtonPlain payButton,
            @NonNull CyberixButtonPlain header, @NonNull Group contentLayout, @NonNull ImageView footerLayout,
            @NonNull TextView avatar, @NonNull TextView titleText, @NonNull TextView imageView,
            @NonNull Group badgeGroup) {
        this.kind = 9;
        this.rootView = rootView;
        this.mediaGroup = mediaGroup;
        this.payButton = payButton;
        this.header = header;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.avatar = avatar;
        this.titleText = titleText;
        this.imageView = imageView;
        this.badgeGroup = badgeGroup;
    }

    /**
     * Kind 1: the first LinearLayout (contentLayout) is the root. mediaGroup and footerLayout hold
     * RecyclerViews, imageView holds a SwipeRefreshLayout, and titleText holds a ToolbarBinding.
     */
    public PaymentActivityBinding(@NonNull LinearLayout contentLayout, @NonNull LinearLayout rootView,
            @NonNull RecyclerView mediaGroup, @NonNull RecyclerView footerLayout,
            @NonNull LinearLayout payButton, @NonNull LinearLayout header,
            @NonNull SwipeRefreshLayout imageView, @NonNull ToolbarBinding titleText,
            @NonNull CyberixButtonPlain badgeGroup, @NonNull TextView avatar) {
        this.kind = 1;
        this.contentLayout = contentLayout;
        this.rootView = rootView;
        this.mediaGroup = mediaGroup;
        this.footerLayout = footerLayout;
        this.payButton = payButton;
        this.header = header;
        this.imageView = imageView;
        this.titleText = titleText;
        this.badgeGroup = badgeGroup;
        this.avatar = avatar;
    }

    /**
     * Kind 2: the first LinearLayout (contentLayout) is the root. footerLayout holds an
     * ArchiveEventCallback, and payButton and header hold shadow layouts.
     */
    public PaymentActivityBinding(@NonNull LinearLayout contentLayout, @NonNull CyberixSettingsButton rootView,
            @NonNull LinearLayout mediaGroup, @NonNull Object footerLayout,
            @NonNull ShadowLayout payButton, @NonNull ShadowLayout header,
            @NonNull CyberixSettingsButton imageView, @NonNull CyberixSettingsButton avatar,
            @NonNull CyberixListItem titleText, @NonNull CyberixListItem badgeGroup) {
        this.kind = 2;
        this.contentLayout = contentLayout;
        this.rootView = rootView;
        this.mediaGroup = mediaGroup;
        this.footerLayout = footerLayout;
        this.payButton = payButton;
        this.header = header;
        this.imageView = imageView;
        this.avatar = avatar;
        this.titleText = titleText;
        this.badgeGroup = badgeGroup;
    }

    @NonNull
    public static PaymentActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // The root must be a ConstraintLayout for the final cast to hold. It is inflated without a
        // parent, so the caller attaches it.
        final View root = inflater.inflate(R.layout.activity_payment, null, false);
        int id = 0;
        // customToolbar must exist, but it is not passed to the binding; a layout without it fails
        // here.
        final LinearLayout customToolbar = (LinearLayout)SharedHelpers.findChildViewById(root, R.id.customToolbar);
        if (customToolbar == null) {
          id = R.id.customToolbar;
        }
        else {
          final ProgressBar loadProgressBar = (ProgressBar)SharedHelpers.findChildViewById(root, R.id.loadProgressBar);
          if (loadProgressBar == null) {
            id = R.id.loadProgressBar;
          }
          else {
            final ImageView paymentBackButton = (ImageView)SharedHelpers.findChildViewById(root, R.id.paymentBackButton);
            if (paymentBackButton == null) {
              id = R.id.paymentBackButton;
            }
            else {
              final ImageView removeRouter = (ImageView)SharedHelpers.findChildViewById(root, R.id.removeRouter);
              if (removeRouter == null) {
                id = R.id.removeRouter;
              }
              else {
                final LinearLayout routerStub = (LinearLayout)SharedHelpers.findChildViewById(root, R.id.routerStub);
                if (routerStub == null) {
                  id = R.id.routerStub;
                }
                else {
                  final View serverAvailability = SharedHelpers.findChildViewById(root, R.id.serverAvailability);
                  if (serverAvailability == null) {
                    id = R.id.serverAvailability;
                  }
                  else {
                    // Bound only to validate the included layout; the result is not kept.
                    ServerAvailabilityBinding.bind(serverAvailability);
                    final CyberixButton stubBtn = (CyberixButton)SharedHelpers.findChildViewById(root, R.id.stubBtn);
                    if (stubBtn == null) {
                      id = R.id.stubBtn;
                    }
                    else {
                      final TextView stubDescription = (TextView)SharedHelpers.findChildViewById(root, R.id.stubDescription);
                      if (stubDescription == null) {
                        id = R.id.stubDescription;
                      }
                      else {
                        final ImageView stubImage = (ImageView)SharedHelpers.findChildViewById(root, R.id.stubImage);
                        if (stubImage == null) {
                          id = R.id.stubImage;
                        }
                        else {
                          final TextView stubTitle = (TextView)SharedHelpers.findChildViewById(root, R.id.stubTitle);
                          if (stubTitle == null) {
                            id = R.id.stubTitle;
                          }
                          else {
                            final WebView webView = (WebView)SharedHelpers.findChildViewById(root, R.id.webView);
                            if (webView == null) {
                              id = R.id.webView;
                            }
                            else {
                              // Matches the kind 0 constructor by position: loadProgressBar to
                              // mediaGroup, paymentBackButton to footerLayout, removeRouter to
                              // payButton, routerStub to contentLayout, stubBtn to imageView,
                              // stubDescription to avatar, stubImage to header, stubTitle to
                              // titleText, and webView to badgeGroup.
                              return new PaymentActivityBinding((ConstraintLayout) root, loadProgressBar, paymentBackButton, removeRouter, routerStub, stubBtn, stubDescription, stubImage, stubTitle, webView);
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
        // Reached only when a lookup failed, with id holding that view's id. A layout lacking
        // webView, for example, passes every other check and ends here with webView's resource
        // name in the message.
        final String name = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Kinds 1 and 2, and any kind without a case, return contentLayout as a LinearLayout; the
        // others cast rootView to the type their constructor took. A cast throws
        // ClassCastException if the stored object is not that type, so a new kind needs its own
        // case here.
        switch (this.kind) {
            case 0: return (ConstraintLayout)this.rootView;
            case 1: return (LinearLayout)this.contentLayout;
            case 2: return (LinearLayout)this.contentLayout;
            case 3: return (ConstraintLayout)this.rootView;
            case 4: return (NestedScrollView)this.rootView;
            case 5: return (ConstraintLayout)this.rootView;
            case 6: return (FrameLayout)this.rootView;
            case 7: return (NestedScrollView)this.rootView;
            case 8: return (NestedScrollView)this.rootView;
            case 9: return (ConstraintLayout)this.rootView;
            default: return (LinearLayout)this.contentLayout;
        }
    }

}
