/*
 * Shows a house in RootMainFragment's content frame through three chained steps keyed by mode.
 * Mode 0 makes the frame visible and, if the tag is still current, waits for the next animation
 * frame. Mode 1 then posts to the frame's message queue. Mode 2 marks houseShown and calls
 * showHouse. Each step creates a new instance with the next mode and the same tag and house.
 */
package app.dashboard;

import android.view.View;
import android.widget.FrameLayout;

import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment;
import org.cyberix.android.iotapi.entity.house.HouseInfo;

public final class RootMainVisibilityRunnable implements Runnable {
    public final int mode;
    public final RootMainFragment fragment;
    public final String tag;
    public final HouseInfo info;

    public RootMainVisibilityRunnable(RootMainFragment fragment, String tag, HouseInfo info, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.tag = tag;
        this.info = info;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                RootMainFragment host = fragment;
                ((FrameLayout) host.binding.contentFrame).setVisibility(View.VISIBLE);
                String currentFragmentTag = host.currentTag;
                String newFragmentTag = tag;
                // Checking currentTag here and again in the last step drops the chain if another
                // fragment became current in between; the frame stays visible either way.
                if ((newFragmentTag.equals(currentFragmentTag))) {
                    ((FrameLayout) host.binding.contentFrame).postOnAnimation(new RootMainVisibilityRunnable(
                            host, newFragmentTag, info, 1));
                }
                break;
            }
            case 1: {
                RootMainFragment host = fragment;
                ((FrameLayout) host.binding.contentFrame).post(new RootMainVisibilityRunnable(host, tag, info, 2));
                break;
            }
            default: {
                RootMainFragment host = fragment;
                String currentFragmentTag = host.currentTag;
                String newFragmentTag = tag;
                if (newFragmentTag.equals(currentFragmentTag)) {
                    host.houseShown = true;
                    host.showHouse(info);
                }
                break;
            }
        }
    }
}
