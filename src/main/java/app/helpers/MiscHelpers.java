/*
 * Collects unrelated static helpers for an Android smart-home app. Several build and show bottom
 * sheets or dialogs through a fragment manager, guarded so that repeated taps do not stack
 * duplicates. Others format dates, broker descriptors, connection ids and snackbar margins, or
 * compare room lists and camera abilities. A long routine walks linked chains of layout entries
 * and feeds relations into a solver object. The methods share no state: each reads only its
 * arguments, the app settings and platform services, so they can be called in any order.
 */
package app.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/* Left out with the date-range helpers below: Material's package-private date utilities (README).
import com.google.android.material.datepicker.k0_2;
*/

import io.appmetrica.analytics.AppMetrica;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.Closeable;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.chat.IndexedAction;
import app.ui.binding.ViewStateHolder;
/* Left out with h below: the cache package exists nowhere (README).
import cache.BackendConnection;
*/
import app.cache.CacheIdentity;
import app.session2.SessionCallbacks;
import api.connection.Route;
import app.form.state.FavoriteClickListener;
import app.lambda.DispatchLambda;
import app.ui.window.DialogBarColors;
import app.lambda.HelpBottomSheet;
import app.helpers.AppHelper;
import app.camera2.MqttProvisioning;
import app.camera2.SecretConfig;
import app.hub.models.HouseRoom;
import app.hub.models.RoomDevice;
import app.session.LazyProvider;
import settings.AppSettings;
import app.media.BottomSheets;
import stories.StoryBottomSheetFragment;
import app.text2.Utils;
import app.scripts.templates.TemplateBottomSheetFragment;
import app.ui.ResourceViewModel;
import app.ui.widgets.BottomSheetFragment;
import app.ui.widgets.SnackbarMargins;
import app.ui.widgets.TwoButtonDialog;

import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.iotapi.entity.camera.CameraCommon;
import org.cyberix.android.iotapi.entity.camera.ECameraAbility;
import org.cyberix.android.iotapi.entity.camera.SoundDetectionMode;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.house.Room;
import org.cyberix.android.iotapi.entity.script.ScriptTemplate;
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation;

/**
 * Every member shown is static and no instance state exists, so callers use the methods directly
 * and never need an instance.
 */
public abstract class MiscHelpers {

    /**
     * Returns a fresh holder on every call; the numeric arguments select a behaviour inside
     * LazyProvider and SessionCallbacks and are passed through unchanged.
     */
    /* Left out: nothing calls A, and ViewStateHolder has no (LazyProvider, SessionCallbacks) constructor (README).
    public static ViewStateHolder A() {
        LazyProvider provider = new LazyProvider(22);
        SessionCallbacks callbacks = new SessionCallbacks(17);

        ViewStateHolder holder = new ViewStateHolder(provider, callbacks);
        return holder;
    }
    */

    /**
     * Shows the script template sheet at most once: the same tag is used both for the lookup and
     * when the sheet is shown, so a second call finds it and does nothing.
     */
    public static final void showTemplateSheet(Context context, ScriptTemplate scriptTemplate, FragmentManager fragmentManager) {
        String tag = "kotlin.jvm.internal.l";
        if (fragmentManager.findFragmentByTag(tag) == null) {
            Fragment fragment = new TemplateBottomSheetFragment();
            // The template travels in the fragment's argument bundle under the key
            // "scriptTemplate", which the template fragment must read with that exact key.
            kotlin.Pair pair = new kotlin.Pair("scriptTemplate", scriptTemplate);

            Bundle arguments = androidx.core.os.BundleKt.bundleOf(pair);
            fragment.setArguments(arguments);

            String title = context.getString(R.string.template_bottom_sheet_title);

            BottomSheetFragment sheet = BottomSheets.newSheetFragment(fragment, title, true, true, true, null);
            // Each shown sheet gets its own callback, run when its view is destroyed, that sets
            // the dialog's bar colours (bg_surface).
            sheet.onViewDestroyedCallback = new DialogBarColors(R.color.bg_surface, true);

            sheet.show(fragmentManager, tag);
        }
    }

    /**
     * As showTemplateSheet, but keyed on "help_bottom_sheet"; the knowledge-base link is handed
     * over in the bundle under "key_knowledge_base_url".
     */
    public static void showHelpSheet(FragmentManager fragmentManager, SmartHomeBaseActivity activity, String link) {
        String tag = "help_bottom_sheet";
        // A hit here means a sheet with this tag is already registered, so the else branch only
        // logs and returns.
        if (fragmentManager.findFragmentByTag("help_bottom_sheet") == null) {
            Fragment bottomSheet = new HelpBottomSheet();
            kotlin.Pair data = new kotlin.Pair("key_knowledge_base_url", link);

            Bundle args = androidx.core.os.BundleKt.bundleOf(data);
            bottomSheet.setArguments(args);
            String title = activity.getString(R.string.need_help);

            BottomSheetFragment helpSheet = BottomSheets.newSheetFragment(bottomSheet, title, true, false, false, null);
            helpSheet.show(fragmentManager, tag);
        } else {
            timber.log.Timber.i("HelpBottomSheet is shown already, skip double tap");
        }
    }

    /**
     * Closes any Closeable and swallows an IOException after logging it through AppHelper; a null
     * argument is a no-op. g does the same but logs through android.util.Log.
     */
    public static void a(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException e) {
            AppHelper.logError("IOUtil", "closeSecure IOException");
        }
    }

    /**
     * Copies only id and title; any other Room data is dropped.
     */
    public static final HouseRoom toHouseRoom(Room room) {
        String id = room.getId();
        String name = room.getTitle();
        return new HouseRoom(id, name);
    }

    /**
     * For each chain head of the container in one direction, this first fills the head's
     * bookkeeping once, then turns the chain into calls on system. Phase one walks the linked
     * entries and records counts, weights and first and last members. Phase two adds a relation
     * for each link, then weight ratios between match entries, then a closing group chosen by the
     * style number in head.j0 or head.k0 (0 spread, 1 spread inside, 2 packed).
     */
    /* Left out: a copy of ConstraintLayout's chain solver (Chain.applyChainConstraints) that nothing calls; the solver's fields are package-private there (README).
    public static void c(x.h container, v.c_2 system, ArrayList chainHeads, int orientation) {
        int offset;
        x.b_2[] chainsArray;
        int chainsSize;
        // Direction 0 reads the z0/C0 pair and anchor slots 0 and 1; any other value reads A0/B0
        // and slots 2 and 3, which is why offset is 0 or 2.
        if (orientation == 0) {
            chainsSize = container.z0;
            chainsArray = container.C0;
            offset = 0;
        } else {
            chainsSize = container.A0;
            chainsArray = container.B0;
            offset = 2;
        }
        for (int i = 0; i < chainsSize; i++) {
            x.b_2 chainHead = chainsArray[i];
            boolean defined = chainHead.q;
            x.g_2 first = chainHead.a;
            x.d_2[] firstAnchors = first.Q;
            v.f_2 lastEndTarget = null;
            // chainHead.q marks a head whose bookkeeping is already filled, so a repeated call
            // skips the walk and reuses the stored counts.
            if (!defined) {
                int chainOrientation = chainHead.l;
                // Each direction owns two consecutive anchor slots, begin at 2*l and end at 2*l+1;
                // for l = 1 that is slots 2 and 3.
                int anchorOffset = chainOrientation * 2;
                x.g_2 widget = first;
                x.g_2 previous = widget;
                boolean done = false;
                while (!done) {
                    // chainHead.i counts every entry visited, including those with h0 equal to 8;
                    // the spread branches later compare it with j to detect a chain made only of
                    // match entries.
                    chainHead.i++;
                    x.g_2[] nextVisibleWidgets = widget.n0;
                    x.d_2[] anchors = widget.Q;
                    // Links from an earlier run are cleared before the walk rewrites them, so
                    // stale neighbours from a previous layout never survive.
                    nextVisibleWidgets[chainOrientation] = null;
                    widget.m0[chainOrientation] = null;
                    // Entries with h0 equal to 8 are walked and linked but never become first or
                    // last visible (b, d), nor match entries.
                    if (widget.h0 != 8) {
                        widget.j(chainOrientation);
                        x.f_2 matchConstraint = x.f_2.MATCH_CONSTRAINT;
                        anchors[anchorOffset].e();
                        int endOffset = anchorOffset + 1;
                        anchors[endOffset].e();
                        anchors[anchorOffset].e();
                        anchors[endOffset].e();
                        if (chainHead.b == null) {
                            chainHead.b = widget;
                        }
                        chainHead.d = widget;
                        x.f_2 behaviour = widget.T[chainOrientation];
                        // j counts match entries whose t value is 0, 2 or 3, and k sums only their
                        // positive weights; a weight of -1 adds to j but not to k.
                        if (behaviour == matchConstraint) {
                            int matchDefault = widget.t[chainOrientation];
                            if (matchDefault == 0 || matchDefault == 3 || matchDefault == 2) {
                                chainHead.j++;
                                float weight = widget.l0[chainOrientation];
                                if (weight > 0.0F) {
                                    chainHead.k += weight;
                                }
                                // Only t values 0 and 3 enter the weighted list h; n records a
                                // negative weight and o a non-negative one, and the pair decides
                                // later how totals are computed.
                                if (widget.h0 != 8 && behaviour == matchConstraint && (matchDefault == 0 || matchDefault == 3)) {
                                    if (weight < 0.0F) {
                                        chainHead.n = true;
                                    } else {
                                        chainHead.o = true;
                                    }
                                    if (chainHead.h == null) {
                                        chainHead.h = new ArrayList<>();
                                    }
                                    chainHead.h.add(widget);
                                }
                                if (chainHead.f == null) {
                                    chainHead.f = widget;
                                }
                                // Match entries are chained through m0 in walk order, from f to g,
                                // so later code can step from one to the next without rescanning.
                                x.g_2 lastMatch = chainHead.g;
                                if (lastMatch != null) {
                                    lastMatch.m0[chainOrientation] = widget;
                                }
                                chainHead.g = widget;
                            }
                            if (chainOrientation == 0) {
                                if (widget.r == 0 && widget.u_3 == 0) {
                                    int ignored = widget.v_3;
                                }
                            } else if (widget.s == 0 && widget.x_3 == 0) {
                                int ignored = widget.y_3;
                            }
                        }
                    }
                    // n0 links each entry to its successor, whatever its h0; the first entry has
                    // no predecessor and is skipped because previous starts equal to widget.
                    if (previous != widget) {
                        previous.n0[chainOrientation] = widget;
                    }
                    // The next entry is the owner of the end anchor's target, accepted only if
                    // that owner's begin anchor points back at the current entry; a one-way link
                    // ends the chain there.
                    x.d_2 target = anchors[anchorOffset + 1].f;
                    x.g_2 next;
                    if (target != null) {
                        next = target.d;
                        x.d_2 backTarget = next.Q[anchorOffset].f;
                        if (backTarget == null || backTarget.d != widget) {
                            next = null;
                        }
                    } else {
                        next = null;
                    }
                    // When no next entry exists, widget stays on the last one, so after the loop
                    // widget is the chain's final entry and is stored in c.
                    if (next == null) {
                        next = widget;
                        done = true;
                    }
                    previous = widget;
                    widget = next;
                }
                x.g_2 firstVisible = chainHead.b;
                if (firstVisible != null) {
                    firstVisible.Q[anchorOffset].e();
                }
                x.g_2 lastVisible = chainHead.d;
                if (lastVisible != null) {
                    x.d_2[] lastAnchors = lastVisible.Q;
                    anchorOffset++;
                    lastAnchors[anchorOffset].e();
                }
                chainHead.c = widget;
                // e, whose style and bias are read later, is the last entry only for direction 0
                // with m set; otherwise it is the first entry.
                if (chainOrientation == 0 && chainHead.m) {
                    chainHead.e = widget;
                } else {
                    chainHead.e = first;
                }
                // p is true only when negative and non-negative weights are both present among the
                // weighted entries.
                chainHead.p = chainHead.o && chainHead.n;
            }
            chainHead.q = true;
            // A null list means every chain is processed; otherwise only chains whose first entry
            // appears in chainHeads get relations.
            if (chainHeads == null || chainHeads.contains(first)) {
                x.g_2 last = chainHead.c;
                x.g_2 firstVisible = chainHead.b;
                x.g_2 lastVisible = chainHead.d;
                x.g_2 head = chainHead.e;
                float totalWeights = chainHead.k;
                x.f_2[] containerBehaviours = container.T;
                x.d_2[] containerAnchors = container.Q;
                // When the container wraps its content in this direction, extra relations below
                // keep every entry inside the container.
                boolean isWrapContent = containerBehaviours[orientation] == x.f_2.WRAP_CONTENT;
                boolean isChainSpreadInside;
                x.g_2 widget;
                boolean isChainSpread;
                boolean isChainPacked;
                if (orientation == 0) {
                    int style = head.j0;
                    isChainSpread = style == 0;
                    isChainSpreadInside = style == 1;
                    isChainPacked = style == 2;
                    widget = first;
                } else {
                    int style = head.k0;
                    isChainSpread = style == 0;
                    isChainSpreadInside = style == 1;
                    isChainPacked = style == 2;
                    widget = first;
                }
                boolean done = false;
                // Adds one relation per entry for its begin anchor against that anchor's target,
                // walking with the same two-way link test as phase one.
                while (!done) {
                    x.d_2[] anchors = widget.Q;
                    x.f_2[] behaviours = widget.T;
                    x.d_2 begin = anchors[offset];
                    // The strength handed to system.e is 4 by default, 1 for a packed chain, 8 for
                    // packed entries after the first visible one, and 5 for a non-packed match
                    // entry with t equal to 0.
                    int strength = isChainPacked ? 1 : 4;
                    int margin = begin.e();
                    x.f_2 behaviour = behaviours[orientation];
                    x.f_2 matchConstraint = x.f_2.MATCH_CONSTRAINT;
                    boolean isSpreadMatch = behaviour == matchConstraint && widget.t[orientation] == 0;
                    x.d_2 beginTarget = begin.f;
                    // For every entry but the first, the target anchor's margin is added, so the
                    // gap between two linked entries includes both margins.
                    if (beginTarget != null && widget != first) {
                        margin = beginTarget.e() + margin;
                    }
                    if (isChainPacked && widget != first && widget != firstVisible) {
                        strength = 8;
                    }
                    x.d_2 target = begin.f;
                    if (target != null) {
                        // The first visible entry's system.f call uses 6 and all others use 8,
                        // keeping a different priority at the chain's start.
                        if (widget == firstVisible) {
                            system.f(begin.i, target.i, margin, 6);
                        } else {
                            system.f(begin.i, target.i, margin, 8);
                        }
                        if (isSpreadMatch && !isChainPacked) {
                            strength = 5;
                        }
                        // A packed chain's first visible entry uses 5 instead of 1 when its S flag
                        // is set for this direction.
                        int finalStrength = widget == firstVisible && isChainPacked && widget.S[orientation] ? 5 : strength;
                        system.e(begin.i, begin.f.i, margin, finalStrength);
                    }
                    // Match entries that count get a zero-offset relation between their end and
                    // begin, and every entry's begin is related to the container's begin.
                    if (isWrapContent) {
                        if (widget.h0 != 8 && behaviours[orientation] == matchConstraint) {
                            system.f(anchors[offset + 1].i, anchors[offset].i, 0, 5);
                        }
                        system.f(anchors[offset].i, containerAnchors[offset].i, 0, 8);
                    }
                    x.d_2 nextTarget = anchors[offset + 1].f;
                    x.g_2 next;
                    if (nextTarget != null) {
                        next = nextTarget.d;
                        x.d_2 backTarget = next.Q[offset].f;
                        if (backTarget == null || backTarget.d != widget) {
                            next = null;
                        }
                    } else {
                        next = null;
                    }
                    if (next != null) {
                        widget = next;
                    } else {
                        done = true;
                    }
                }
                // The end of the last visible entry is tied to the last entry's end target; the
                // extra system.e is added only for a match end entry aimed at the container in a
                // non-packed chain, or for a packed chain aimed at the container.
                if (lastVisible != null) {
                    x.d_2[] lastAnchors = last.Q;
                    int endOffset = offset + 1;
                    if (lastAnchors[endOffset].f != null) {
                        x.d_2 end = lastVisible.Q[endOffset];
                        x.d_2 endTarget;
                        if (lastVisible.T[orientation] == x.f_2.MATCH_CONSTRAINT && lastVisible.t[orientation] == 0
                                && !isChainPacked && (endTarget = end.f).d == container) {
                            system.e(end.i, endTarget.i, -end.e(), 5);
                        } else if (isChainPacked) {
                            x.d_2 packedTarget = end.f;
                            if (packedTarget.d == container) {
                                system.e(end.i, packedTarget.i, -end.e(), 4);
                            }
                        }
                        system.g(end.i, last.Q[endOffset].f.i, -end.e(), 6);
                    }
                }
                // With wrap content, the container end is related to the last entry's end, offset
                // by that anchor's margin.
                if (isWrapContent) {
                    int endOffset = offset + 1;
                    v.f_2 containerEnd = containerAnchors[endOffset].i;
                    x.d_2 end = last.Q[endOffset];
                    system.f(containerEnd, end.i, end.e(), 8);
                }
                // Ratio rows are built only when two or more weighted entries exist; one entry has
                // no partner to compare with.
                ArrayList matchWidgets = chainHead.h;
                if (matchWidgets != null) {
                    int size = matchWidgets.size();
                    if (size > 1) {
                        // If every weight is negative (n true, p false), the total becomes the
                        // count j and each weight counts as 1, so entries share space evenly.
                        if (chainHead.n && !chainHead.p) {
                            totalWeights = chainHead.j;
                        }
                        x.g_2 lastMatch = null;
                        float lastWeight = 0.0F;
                        for (int index = 0; index < size; index++) {
                            x.g_2 match = (x.g_2) matchWidgets.get(index);
                            float[] weights = match.l0;
                            x.d_2[] matchAnchors = match.Q;
                            float weight = weights[orientation];
                            // In a mixed chain (p true) a negative-weight entry gets a zero-offset
                            // relation between its end and begin and is left out of the ratio
                            // rows.
                            if (weight < 0.0F) {
                                if (chainHead.p) {
                                    system.e(matchAnchors[offset + 1].i, matchAnchors[offset].i, 0, 4);
                                    continue;
                                }
                                weight = 1.0F;
                            }
                            // A zero weight gets a zero-offset end-begin relation and never
                            // becomes lastMatch, so the next row pairs with the previous non-zero
                            // entry.
                            if (weight == 0.0F) {
                                system.e(matchAnchors[offset + 1].i, matchAnchors[offset].i, 0, 8);
                            } else {
                                if (lastMatch != null) {
                                    x.d_2[] lastMatchAnchors = lastMatch.Q;
                                    v.f_2 lastBegin = lastMatchAnchors[offset].i;
                                    int endOffset = offset + 1;
                                    v.f_2 lastEnd = lastMatchAnchors[endOffset].i;
                                    v.f_2 matchBegin = matchAnchors[offset].i;
                                    v.f_2 matchEnd = matchAnchors[endOffset].i;
                                    v.b_2 row = system.l();
                                    row.b = 0.0F;
                                    // With zero total or equal weights the else branch writes
                                    // coefficients +1, -1, +1, -1, tying the two spans to be
                                    // equal.
                                    if (totalWeights != 0.0F && lastWeight != weight) {
                                        if (lastWeight == 0.0F) {
                                            row.d.g(lastBegin, 1.0F);
                                            row.d.g(lastEnd, -1.0F);
                                        } else if (weight == 0.0F) {
                                            row.d.g(matchBegin, 1.0F);
                                            row.d.g(matchEnd, -1.0F);
                                        } else {
                                            // The ratio reduces to lastWeight / weight; weights 1
                                            // and 2 with total 3 give (1/3)/(2/3) = 0.5, so the
                                            // row holds lastBegin - lastEnd + 0.5*matchEnd -
                                            // 0.5*matchBegin.
                                            float ratio = lastWeight / totalWeights / (weight / totalWeights);
                                            row.d.g(lastBegin, 1.0F);
                                            row.d.g(lastEnd, -1.0F);
                                            row.d.g(matchEnd, ratio);
                                            row.d.g(matchBegin, -ratio);
                                        }
                                    } else {
                                        row.d.g(lastBegin, 1.0F);
                                        row.d.g(lastEnd, -1.0F);
                                        row.d.g(matchEnd, 1.0F);
                                        row.d.g(matchBegin, -1.0F);
                                    }
                                    system.c(row);
                                }
                                lastWeight = weight;
                                lastMatch = match;
                            }
                        }
                    }
                }
                // A single visible entry or a packed chain is placed as a whole between the first
                // entry's begin target and the last entry's end target, using the head's bias for
                // this direction.
                if (firstVisible != null && (firstVisible == lastVisible || isChainPacked)) {
                    x.d_2 begin = firstAnchors[offset];
                    x.d_2[] lastAnchors = last.Q;
                    int endOffset = offset + 1;
                    x.d_2 end = lastAnchors[endOffset];
                    x.d_2 beginTarget = begin.f;
                    v.f_2 beginTargetVariable;
                    if (beginTarget != null) {
                        beginTargetVariable = beginTarget.i;
                    } else {
                        beginTargetVariable = null;
                    }
                    x.d_2 endTarget = end.f;
                    v.f_2 endTargetVariable;
                    if (endTarget != null) {
                        endTargetVariable = endTarget.i;
                    } else {
                        endTargetVariable = null;
                    }
                    x.d_2 firstBegin = firstVisible.Q[offset];
                    if (lastVisible != null) {
                        end = lastVisible.Q[endOffset];
                    }
                    if (beginTargetVariable != null && endTargetVariable != null) {
                        // e0 is the bias for direction 0 and f0 for the other; nothing is added
                        // unless both targets exist.
                        float bias = orientation == 0 ? head.e0 : head.f0;
                        int beginMargin = firstBegin.e();
                        int endMargin = end.e();
                        system.b(firstBegin.i, beginTargetVariable, beginMargin, bias, endTargetVariable, end.i, endMargin, 7);
                    }
                } else if (isChainSpread && firstVisible != null) {
                    int matchCount = chainHead.j;
                    // allMatch holds only when every visited entry, including those with h0 equal
                    // to 8, was counted as a match entry, and then the strength rises from 5 to 8.
                    boolean allMatch = matchCount > 0 && chainHead.i == matchCount;
                    x.g_2 current = firstVisible;
                    x.g_2 previousVisible = current;
                    x.g_2 nextVisible;
                    for (; current != null; current = nextVisible) {
                        x.d_2[] currentAnchors = current.Q;
                        // Skips successors whose h0 is 8, so relations connect visible entries
                        // directly over hidden ones.
                        for (nextVisible = current.n0[orientation]; nextVisible != null && nextVisible.h0 == 8; nextVisible = nextVisible.n0[orientation]) {}
                        // An entry that has no visible successor and is not the last visible one
                        // gets no relation; entries after the last visible one fall here.
                        if (nextVisible != null || current == lastVisible) {
                            x.d_2 begin = currentAnchors[offset];
                            v.f_2 beginVariable = begin.i;
                            x.d_2 beginTarget = begin.f;
                            v.f_2 beginTargetVariable;
                            if (beginTarget != null) {
                                beginTargetVariable = beginTarget.i;
                            } else {
                                beginTargetVariable = null;
                            }
                            if (previousVisible != current) {
                                beginTargetVariable = previousVisible.Q[offset + 1].i;
                            } else if (current == firstVisible) {
                                x.d_2 firstTarget = firstAnchors[offset].f;
                                if (firstTarget != null) {
                                    beginTargetVariable = firstTarget.i;
                                } else {
                                    beginTargetVariable = null;
                                }
                            }
                            int beginMargin = begin.e();
                            int endOffset = offset + 1;
                            int endMargin = currentAnchors[endOffset].e();
                            x.d_2 nextAnchor;
                            v.f_2 nextVariable;
                            if (nextVisible != null) {
                                nextAnchor = nextVisible.Q[offset];
                                nextVariable = nextAnchor.i;
                            } else {
                                nextAnchor = last.Q[endOffset].f;
                                if (nextAnchor != null) {
                                    nextVariable = nextAnchor.i;
                                } else {
                                    nextVariable = null;
                                }
                            }
                            v.f_2 currentEnd = currentAnchors[endOffset].i;
                            if (nextAnchor != null) {
                                endMargin += nextAnchor.e();
                            }
                            // The begin gap normally sums the previous visible end margin and this
                            // begin margin; at the chain's ends only the entry's own margin is
                            // used.
                            int totalBeginMargin = previousVisible.Q[endOffset].e() + beginMargin;
                            if (beginVariable != null && beginTargetVariable != null && nextVariable != null && currentEnd != null) {
                                if (current == firstVisible) {
                                    totalBeginMargin = firstVisible.Q[offset].e();
                                }
                                if (current == lastVisible) {
                                    endMargin = lastVisible.Q[endOffset].e();
                                }
                                system.b(beginVariable, beginTargetVariable, totalBeginMargin, 0.5F, nextVariable, currentEnd, endMargin, allMatch ? 8 : 5);
                            }
                        }
                        if (current.h0 != 8) {
                            previousVisible = current;
                        }
                    }
                } else if (isChainSpreadInside && firstVisible != null) {
                    int matchCount = chainHead.j;
                    boolean allMatch = matchCount > 0 && chainHead.i == matchCount;
                    x.g_2 previousVisible = firstVisible;
                    x.g_2 nextVisible;
                    for (x.g_2 current = previousVisible; current != null; current = nextVisible) {
                        x.d_2[] currentAnchors = current.Q;
                        for (nextVisible = current.n0[orientation]; nextVisible != null && nextVisible.h0 == 8; nextVisible = nextVisible.n0[orientation]) {}
                        if (current != firstVisible && current != lastVisible && nextVisible != null) {
                            // When the next visible entry is the last visible one, nextVisible is
                            // cleared so the else branch measures against that entry's begin
                            // anchor instead.
                            if (nextVisible == lastVisible) {
                                nextVisible = null;
                            }
                            x.d_2 begin = currentAnchors[offset];
                            v.f_2 beginVariable = begin.i;
                            x.d_2[] previousAnchors = previousVisible.Q;
                            int endOffset = offset + 1;
                            v.f_2 previousEnd = previousAnchors[endOffset].i;
                            int beginMargin = begin.e();
                            int endMargin = currentAnchors[endOffset].e();
                            x.d_2 nextAnchor;
                            v.f_2 nextVariable;
                            v.f_2 nextTargetVariable;
                            if (nextVisible != null) {
                                nextAnchor = nextVisible.Q[offset];
                                nextVariable = nextAnchor.i;
                                x.d_2 nextTarget = nextAnchor.f;
                                if (nextTarget != null) {
                                    nextTargetVariable = nextTarget.i;
                                } else {
                                    nextTargetVariable = null;
                                }
                            } else {
                                nextAnchor = lastVisible.Q[offset];
                                nextVariable = nextAnchor != null ? nextAnchor.i : null;
                                nextTargetVariable = currentAnchors[endOffset].i;
                            }
                            if (nextAnchor != null) {
                                endMargin += nextAnchor.e();
                            }
                            int totalBeginMargin = beginMargin + previousVisible.Q[endOffset].e();
                            int strength = allMatch ? 8 : 4;
                            if (beginVariable != null && previousEnd != null && nextVariable != null && nextTargetVariable != null) {
                                system.b(beginVariable, previousEnd, totalBeginMargin, 0.5F, nextVariable, nextTargetVariable, endMargin, strength);
                            }
                        }
                        if (current.h0 != 8) {
                            previousVisible = current;
                        }
                    }
                    // Pins the first visible begin and last visible end to the chain targets with
                    // strength 5, or centres a lone visible entry at 0.5 between both targets.
                    x.d_2 begin = firstVisible.Q[offset];
                    x.d_2 beginTarget = firstAnchors[offset].f;
                    x.d_2[] lastVisibleAnchors = lastVisible.Q;
                    int endOffset = offset + 1;
                    x.d_2 end = lastVisibleAnchors[endOffset];
                    x.d_2 endTarget = last.Q[endOffset].f;
                    if (beginTarget != null) {
                        if (firstVisible != lastVisible) {
                            system.e(begin.i, beginTarget.i, begin.e(), 5);
                        } else if (endTarget != null) {
                            system.b(begin.i, beginTarget.i, begin.e(), 0.5F, end.i, endTarget.i, end.e(), 5);
                        }
                    }
                    if (endTarget != null && firstVisible != lastVisible) {
                        system.e(end.i, endTarget.i, -end.e(), 5);
                    }
                }
                // For spread and spread inside with two or more visible entries, the outer pair is
                // also centred between the chain's begin target and end target at 0.5 with
                // strength 5.
                if ((isChainSpread || isChainSpreadInside) && firstVisible != null && firstVisible != lastVisible) {
                    x.d_2[] firstVisibleAnchors = firstVisible.Q;
                    x.d_2 begin = firstVisibleAnchors[offset];
                    if (lastVisible == null) {
                        lastVisible = firstVisible;
                    }
                    x.d_2[] lastVisibleAnchors = lastVisible.Q;
                    int endOffset = offset + 1;
                    x.d_2 end = lastVisibleAnchors[endOffset];
                    x.d_2 beginTarget = begin.f;
                    v.f_2 beginTargetVariable;
                    if (beginTarget != null) {
                        beginTargetVariable = beginTarget.i;
                    } else {
                        beginTargetVariable = null;
                    }
                    x.d_2 endTarget = end.f;
                    v.f_2 endTargetVariable;
                    if (endTarget != null) {
                        endTargetVariable = endTarget.i;
                    } else {
                        endTargetVariable = null;
                    }
                    // When trailing entries follow the last visible one, the end target comes from
                    // the last entry's end anchor; lastEndTarget stays null if that anchor has no
                    // target.
                    if (last != lastVisible) {
                        x.d_2 lastTarget = last.Q[endOffset].f;
                        if (lastTarget != null) {
                            lastEndTarget = lastTarget.i;
                        }
                        endTargetVariable = lastEndTarget;
                    }
                    if (firstVisible == lastVisible) {
                        end = firstVisibleAnchors[endOffset];
                    }
                    if (beginTargetVariable != null && endTargetVariable != null) {
                        int beginMargin = begin.e();
                        int endMargin = lastVisibleAnchors[endOffset].e();
                        system.b(begin.i, beginTargetVariable, beginMargin, 0.5F, endTargetVariable, end.i, endMargin, 5);
                    }
                }
            }
        }
    }
    */

    /**
     * Sets up the favourite star on a device row; the tag stores the current flag so the click
     * listener can read it.
     */
    public static final void bindFavoriteButton(
            CyberixIconButton icon,
            View itemView,
            String deviceId,
            boolean isFavorite,
            HomeDevicesViewModel homeDevicesViewModel,
            int position) {
        // When favourites are hidden the icon gets visibility 8 and no icon, tag or listener is
        // set, so any earlier listener stays attached.
        if (AppSettings.isFavoritesHidden()) {
            icon.setVisibility(8);
        } else {
            icon.setVisibility(0);
            icon.setIconResource(isFavorite ? R.drawable.ic_weather_star_filled : R.drawable.ic_weather_star);
            icon.setTag(isFavorite);
            icon.setOnClickListener(new FavoriteClickListener(icon, homeDevicesViewModel, deviceId, itemView, position));
        }
    }

    /**
     * True only when enabled and either admin or not locked: (true, true, false) gives false,
     * (true, true, true) gives true, and a false first argument always gives false.
     */
    public static boolean e(boolean isEnabled, boolean isLocked, boolean isAdmin) {
        return isEnabled && (isAdmin || !isLocked);
    }

    // Builds the pipe-separated descriptor from the broker data and the optional secret data.
    public static final String provisioningDescriptor(MqttProvisioning qrData, SecretConfig secretData) {
        // The broker URL is split twice with a ":" delimiter, once for the host and
        // once for the port; both results go through the same trailing-empty trimming.
        String nodeId = qrData.getNodeId();
        String password = qrData.getPassword();
        String username = qrData.getLogin();
        String rawBrokerUrl = qrData.getBrokerUrl();
        List hostSource = kotlin.text.StringsKt.split(rawBrokerUrl, new String[]{":"}, false, 0);
        boolean empty = hostSource.isEmpty();
        List trimmed = kotlin.collections.CollectionsKt.emptyList();
        List hostParts;
        // Scans from the end for the last non-empty entry and passes the index just past it to
        // take; if every entry is empty or the list is empty, hostParts falls back to an empty list.
        found: {
            if (!empty) {
                ListIterator iterator = hostSource.listIterator(hostSource.size());
                while (iterator.hasPrevious()) {
                    if (((String) iterator.previous()).length() != 0) {
                        hostParts = kotlin.collections.CollectionsKt.take((Iterable) hostSource, iterator.nextIndex() + 1);
                        break found;
                    }
                }
            }
            hostParts = trimmed;
        }

        // The host is element 0 of the trimmed parts, or the whole raw URL when the parts are
        // empty.
        String host = ((Collection) hostParts).isEmpty() ? rawBrokerUrl : (String) hostParts.get(0);
        List portSource = kotlin.text.StringsKt.split(rawBrokerUrl, new String[]{":"}, false, 0);
        if (!portSource.isEmpty()) {
            ListIterator iterator = portSource.listIterator(portSource.size());
            while (iterator.hasPrevious()) {
                if (((String) iterator.previous()).length() != 0) {
                    trimmed = kotlin.collections.CollectionsKt.take((Iterable) portSource, iterator.nextIndex() + 1);
                    break;
                }
            }
        }

        // Only element 1 becomes the port, prefixed with ":"; further elements are ignored, and
        // fewer than two elements leave the port empty.
        String port = trimmed.size() > 1 ? ":" + trimmed.get(1) : "";
        // Without secret data the descriptor has URL, LOGIN, PASSWORD and NODEID fields; with it,
        // SSID comes first and SECRET sits between PASSWORD and NODEID.
        if (secretData == null) {
            return new StringBuilder("URL|").append(host).append(port).append("|LOGIN|").append(username).append("|PASSWORD|").append(password)
                    .append("|NODEID|").append(nodeId).toString();
        }
        String ssid = secretData.ssid;
        String secret = secretData.secret;
        StringBuilder builder = new StringBuilder("SSID|").append(ssid).append("|URL|").append(host).append(port);
        Utils.appendFour(builder, "|LOGIN|", username, "|PASSWORD|", password);
        return builder.append("|SECRET|").append(secret).append("|NODEID|").append(nodeId).toString();
    }

    public static void g(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException e) {
            Log.e("IOUtil", "closeSecure IOException");
        }
    }

    /* Left out: nothing calls h, and its connection types (cache.BackendConnection) exist nowhere (README).
    public static final BackendConnection h(String domain, Route backend, String houseId, String contextId, CacheIdentity identity) {
        String connectionId = backend == Route.LOCAL && houseId.equals("0")
                ? Utils.concatThree(houseId, "@context:", contextId == null ? "" : contextId)
                : houseId;
        return new BackendConnection(domain, backend, connectionId, identity.id);
    }
    */

    /**
     * Builds and shows a two-button dialog whose left button, labelled with
     * R.string.choose_another, runs onLeftClick; the cancel button gets no action here.
     */
    public static TwoButtonDialog showChooseAnotherDialog(Context context, int titleRes, int messageRes, kotlin.jvm.functions.Function0<?> onLeftClick) {
        String title = context.getString(titleRes);
        String message = context.getString(messageRes);
        String chooseAnother = context.getString(R.string.choose_another);
        String cancel = context.getString(R.string.cancel);

        TwoButtonDialog dialog = new TwoButtonDialog(context, title, message, chooseAnother, cancel);
        dialog.leftClickAction = new IndexedAction(0, onLeftClick);
        dialog.showDualButtons();
        return dialog;
    }

    // Drops every trigger whose name starts with room_fts_content_sync_.
    /* Left out: a copy of Room's FTS trigger drop on androidx.sqlite's SQLiteConnection (not on this class path); nothing calls it (README).
    public static final void j(w4.a_2 connection) {
        // Trigger names are collected first and the statement is closed before any DROP runs, so
        // no query is still open while the schema changes.
        lg.c_2 triggerNames = new lg.c_2();
        w4.c_2 statement = connection.B0("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        Throwable failure = null;

        // Rows are read while statement.v0() is true, taking column 0 of each row.
        try {
            while (statement.v0()) {
                triggerNames.add(statement.V(0));
            }
        } catch (Throwable e) {
            failure = e;
            // The failure is rethrown after being recorded, so closeFinally sees it when closing
            // and the caller still gets the original exception.
            throw e;
        } finally {
            AppSettings.closeFinally(statement, failure);
        }

        ListIterator iterator = triggerNames.j().listIterator(0);

        while (iterator.hasNext()) {
            String triggerName = (String) iterator.next();
            // Names that fail the prefix test are left alone; "IF EXISTS" makes a repeated drop
            // harmless.
            if (fh.u_2.z0(triggerName, "room_fts_content_sync_", false)) {
                common.AppUtils.executeSql(connection, "DROP TRIGGER IF EXISTS " + triggerName);
            }
        }
    }
    */

    /**
     * Formats the time with "&" between date and time, splits on that marker and returns the date
     * part and the time part as a pair.
     */
    /* Left out: a copy of Material's date-string helpers on its package-private classes; nothing calls it (README).
    public static final q0.b_2 k(long timeInMillis) {
        // The pattern holds exactly one "&", so the split yields two pieces; the first keeps the
        // space that precedes the marker.
        CharSequence formatted = (new SimpleDateFormat("dd.MM.yyyy &HH:mm:ss")).format(timeInMillis);
        Pattern compile = Pattern.compile("&");
        fh.l_2.Q0(0);
        Matcher matcher = compile.matcher(formatted);
        List parts;
        // With no marker the whole string goes to p8.f_2.H; otherwise each piece between matches
        // is collected, followed by the tail after the last match.
        if (!matcher.find()) {
            parts = p8.f_2.H(formatted.toString());
        } else {
            ArrayList list = new ArrayList<>(10);
            int last = 0;

            do {
                list.add(formatted.subSequence(last, matcher.start()).toString());
                last = matcher.end();
            } while (matcher.find());

            list.add(formatted.subSequence(last, formatted.length()).toString());
            parts = list;
        }

        // Trailing empty pieces are dropped the same way as in f, keeping everything up to the
        // last non-empty piece.
        List trimmed;
        found: {
            if (!parts.isEmpty()) {
                ListIterator iterator = parts.listIterator(parts.size());
                while (iterator.hasPrevious()) {
                    if (((String) iterator.previous()).length() != 0) {
                        trimmed = kg.i.L0((Iterable) parts, iterator.nextIndex() + 1);
                        break found;
                    }
                }
            }
            trimmed = kg.q_2.a;
        }
        // Reads elements 0 and 1 directly, so fewer than two pieces raises
        // ArrayIndexOutOfBoundsException.
        String[] values = (String[]) ((Collection) trimmed).toArray(new String[0]);
        return new q0.b_2(values[0], values[1]);
    }
    */

    /**
     * Passes capacity and overflow handling straight through to flow.p.
     */
    /* Left out: a copy of kotlinx.coroutines' Flow.buffer on its internal FusibleFlow; nothing calls it (README).
    public static lh.f_2 l(mh.s_2 flow, int capacity, kh.a_2 onBufferOverflow) {
        return flow.p(capacity, onBufferOverflow);
    }
    */

    /**
     * Compares two bit groups of colorMode, mask 3 and mask 12, separately; where override differs
     * from base, override's bits are OR-ed into result and other bits of result are left
     * untouched.
     */
    public static void mergeColorMode(Configuration base, Configuration override, Configuration result) {
        int baseColorGamut = base.colorMode & 3;
        int overrideColorGamut = override.colorMode & 3;
        if (baseColorGamut != overrideColorGamut) {
            result.colorMode |= overrideColorGamut;
        }

        baseColorGamut = base.colorMode & 12;
        overrideColorGamut = override.colorMode & 12;
        if (baseColorGamut != overrideColorGamut) {
            result.colorMode |= overrideColorGamut;
        }
    }

    /**
     * An empty device title falls back to the generic camera string; a non-empty one is returned
     * as is.
     */
    public static String cameraTitle(Context context, Device device) {
        return device.getTitle().isEmpty() ? context.getString(R.string.camera_string) : device.getTitle();
    }

    /**
     * Formats a date range as a pair of strings; a missing end keeps null in its slot and the
     * present date goes through p.
     */
    /* Left out: a copy of Material's date-range strings on its package-private classes; nothing calls it (README).
    public static q0.b_2 o(Long startDateInMillis, Long endDateInMillis) {
        if (startDateInMillis == null && endDateInMillis == null) {
            return new q0.b_2(null, null);
        } else if (startDateInMillis == null) {
            return new q0.b_2(null, p(endDateInMillis));
        } else if (endDateInMillis == null) {
            return new q0.b_2(p(startDateInMillis), null);
        } else {
            // Calendar.get(1) reads the year field, so only years are compared here, never months
            // or days.
            Calendar todayCalendar = k0_2.f();
            Calendar startCalendar = k0_2.g(null);
            startCalendar.setTimeInMillis(startDateInMillis);
            Calendar endCalendar = k0_2.g(null);
            endCalendar.setTimeInMillis(endDateInMillis);
            // Both dates in the current year drop the year from both strings; the same year but
            // not the current one shows the year only on the end; different years show it on both.
            if (startCalendar.get(1) == endCalendar.get(1)) {
                if (startCalendar.get(1) == todayCalendar.get(1)) {
                    String start = q(startDateInMillis, Locale.getDefault());
                    String end = q(endDateInMillis, Locale.getDefault());
                    return new q0.b_2(start, end);
                } else {
                    String start = q(startDateInMillis, Locale.getDefault());
                    String end = s(endDateInMillis, Locale.getDefault());
                    return new q0.b_2(start, end);
                }
            } else {
                String start = s(startDateInMillis, Locale.getDefault());
                String end = s(endDateInMillis, Locale.getDefault());
                return new q0.b_2(start, end);
            }
        }
    }
    */

    /**
     * Shows the year only when the date is outside the current year: "MMMd" for this year, "yMMMd"
     * otherwise.
     */
    /* Left out with o above (Material's date strings) (README).
    public static String p(long inputDateInMillis) {
        Calendar todayCalendar = k0_2.f();
        Calendar inputDateCalendar = k0_2.g(null);
        inputDateCalendar.setTimeInMillis(inputDateInMillis);
        return todayCalendar.get(1) == inputDateCalendar.get(1) ? q(inputDateInMillis, Locale.getDefault()) : s(inputDateInMillis, Locale.getDefault());
    }
    */

    /**
     * Formats with the "MMMd" skeleton obtained from k0_2.b, without a year; s is the same with
     * "yMMMd".
     */
    /* Left out with o above (Material's date strings) (README).
    public static String q(long dateInMillis, Locale locale) {
        return k0_2.b("MMMd", locale).format(new Date(dateInMillis));
    }
    */

    /**
     * Returns the title of the first room in list order whose non-empty id is contained in the
     * device location; with no match, including an empty list, the "all devices" string is
     * returned.
     */
    public static String roomTitle(Context context, Device fullDevice, List<Room> rooms) {
        for (Room room : rooms) {
            if (fullDevice.getDeviceLocation().contains(room.getId()) && !room.getId().isEmpty()) {
                return room.getTitle();
            }
        }
        return context.getString(R.string.all_devices);
    }

    /* Left out with o above (Material's date strings) (README).
    public static String s(long dateInMillis, Locale locale) {
        return k0_2.b("yMMMd", locale).format(new Date(dateInMillis));
    }
    */

    /**
     * True only if the camera reports the ability by name and its state counts as on; any other
     * state gives false.
     */
    public static boolean isAbilityOn(CameraCommon cameraCommon, ECameraAbility ability) {
        boolean supported = false;
        if (!cameraCommon.hasAbility(ability.name())) {
            return false;
        } else {
            String state;
            boolean enabled;
            // Sound detection mode counts as on only when the parsed mode is high; every other
            // ability needs the state string exactly "1".
            if (ability == ECameraAbility.CHANGE_SOUND_DETECTION_MODE) {
                state = cameraCommon.getState(ability.getState());
                enabled = SoundDetectionMode.fromString(state).isHigh();
            } else {
                state = cameraCommon.getState(ability.getState());
                enabled = "1".equals(state);
            }

            if (enabled) {
                supported = true;
            }

            return supported;
        }
    }

    /**
     * True only when every bit of sources is set in the event source; extra bits in the event do
     * not matter, and sources 0 always gives true.
     */
    public static boolean isFromSource(MotionEvent event, int sources) {
        return (event.getSource() & sources) == sources;
    }

    /**
     * Derives one margin from the screen width and density and uses it for both the first and
     * third values of SnackbarMargins.
     */
    public static SnackbarMargins snackbarMargins(View view) {
        DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
        // Width 1080 px at density 3.0 gives 0.5 * 1080 / 2 / 3 = 90.0, which is passed to
        // roundToInt.
        int margin = kotlin.math.MathKt.roundToInt(0.5F * displayMetrics.widthPixels / 2.0F / displayMetrics.density);
        return new SnackbarMargins(margin, 0, margin, 12);
    }

    /**
     * Sends one banner click event carrying title, location name and display scope, plus the
     * tracking code when present.
     */
    public static void reportBannerClick(Context context, String bannerTitle, DisplayLocation location, String bannerScope, String trackingCode) {
        kotlin.Pair[] pairs = new kotlin.Pair[3];
        pairs[0] = new kotlin.Pair("bannerTitle", bannerTitle);
        String locationName = location.name();
        pairs[1] = new kotlin.Pair("location", locationName);
        pairs[2] = new kotlin.Pair("displaySettings", bannerScope);
        // A LinkedHashMap keeps the insertion order, so the three fixed keys come first and
        // trackingCode, when added, comes last.
        LinkedHashMap map = new LinkedHashMap<>(kotlin.collections.MapsKt.mapCapacity(3));
        kotlin.collections.MapsKt.putAll(map, pairs);
        if (trackingCode != null) {
            map.put("trackingCode", trackingCode);
        }
        // The same map goes both to the app's event log and, after conversion by toMap, to
        // AppMetrica, so both receive the same keys.
        app.util3.AppUtils.logEvent(context, "TariffBannerAnalytics", "banner_click", map);
        AppMetrica.reportEvent("banner_click", kotlin.collections.MapsKt.toMap(map));
    }

    /**
     * Opens the stories sheet unless one is already attached, passing index, list and both flags
     * in the bundle.
     */
    public static final void showStories(
            FragmentManager fragmentManager,
            List stories,
            int storyIndex,
            boolean forcedStories,
            boolean multipleStories) {
        if (!app.common.snackbar.AppUtils.hasFragmentOfType(fragmentManager, StoryBottomSheetFragment.class)) {
            Bundle bundle = new Bundle();
            bundle.putInt("storyIndex", storyIndex);
            // The stories are copied into a new ArrayList, a Serializable type, before being
            // stored with putSerializable.
            bundle.putSerializable("storiesList", new ArrayList<>((Collection) stories));
            bundle.putBoolean("forcedStories", forcedStories);
            bundle.putBoolean("multipleStories", multipleStories);
            StoryBottomSheetFragment storiesBottomSheetDialog = new StoryBottomSheetFragment();
            storiesBottomSheetDialog.setArguments(bundle);
            // The sheet is shown with an empty tag, so the duplicate check relies on the
            // fragment's type rather than on a tag.
            storiesBottomSheetDialog.show(fragmentManager, "");
        }
    }

    /**
     * Marks the state as deleted and idle when the response is successful; otherwise it stores an
     * error built from the whole response.
     */
    public static final void applyDeleteResponse(ResourceViewModel state, retrofit2.Response response) {
        if (response.raw().isSuccessful()) {
            state.setDeletedIdle();
        } else {
            state.setError(new retrofit2.HttpException(response));
        }
    }

    /**
     * Returns false only when both lists have the same size and the same set of device keys; any
     * other case reports a change.
     */
    public static boolean devicesChanged(ArrayList<RoomDevice> previousRooms, List<RoomDevice> roomDevices) {
        if (previousRooms.size() == roomDevices.size()) {
            ArrayList previousTitles = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(previousRooms, 10));
            int size = previousRooms.size();
            int index = 0;
            while (index < size) {
                RoomDevice roomDevice = previousRooms.get(index);
                index++;
                previousTitles.add(roomDevice.getKey());
            }

            // Comparing sets ignores order and duplicates: keys [A, A, B] and [A, B, B] have the
            // same size and the same set, so they count as unchanged.
            Set previousSet = kotlin.collections.CollectionsKt.toSet(previousTitles);
            ArrayList currentTitles = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(roomDevices, 10));
            for (RoomDevice roomDevice : roomDevices) {
                currentTitles.add(roomDevice.getKey());
            }

            if (previousSet.equals(kotlin.collections.CollectionsKt.toSet(currentTitles))) {
                return false;
            }
        }

        // Reached when the sizes differ or the title sets differ.
        return true;
    }
}
