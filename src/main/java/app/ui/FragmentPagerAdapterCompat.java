/*
 * Pager adapter that serves a fixed list of fragments to a ViewPager and batches fragment changes
 * into one pending transaction. instantiateItem() reuses a fragment the manager already holds
 * under the pager tag, or adds the entry from the list. destroyItem() queues removal of a page,
 * setPrimaryItem() marks the primary page, and finishUpdate() commits the batch and drops it. The
 * destroyItem() and instantiateItem() calls all share one transaction until finishUpdate() runs,
 * so finishUpdate() must follow them for the changes to apply.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import pager.PageSource;

public final class FragmentPagerAdapterCompat extends PagerAdapter implements PageSource {
    public final List fragments;
    public final FragmentManager fragmentManager;
    /**
     * Created lazily by destroyItem() or instantiateItem() and nulled by finishUpdate(); non-null
     * means operations are waiting to be committed.
     */
    public FragmentTransaction currentTransaction = null;
    public Fragment currentPrimaryItem = null;
    /**
     * Guards finishUpdate() against running again while a commit is in progress.
     */
    public boolean executingFinishUpdate;

    /** The pages the carousel indicator counts. */
    public final List getPages() {
        return fragments;
    }

    public FragmentPagerAdapterCompat(FragmentManager fragmentManager, List fragments) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object obj) {
        Fragment fragment = (Fragment) obj;
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }
        // Rejects a fragment owned by a different manager than the transaction's.
        this.currentTransaction.detach(fragment);
        // Clearing the primary reference makes setPrimaryItem() treat the next page as a new primary.
        if (fragment.equals(this.currentPrimaryItem)) {
            this.currentPrimaryItem = null;
        }
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        FragmentTransaction fragmentTransaction = this.currentTransaction;
        if (fragmentTransaction != null) {
            if (!this.executingFinishUpdate) {
                try {
                    this.executingFinishUpdate = true;
                    fragmentTransaction.commitNowAllowingStateLoss();
                } finally {
                    this.executingFinishUpdate = false;
                }
            }
            // The transaction is dropped even when the guard skipped the commit.
            this.currentTransaction = null;
        }
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewPager, int i) {
        long j = (long)i;
        FragmentManager fragmentManager = this.fragmentManager;
        if (this.currentTransaction == null) {
            this.currentTransaction = fragmentManager.beginTransaction();
        }
        // The tag combines pager id and position; pager id 7 at position 2 gives
        // android:switcher:7:2, so a fragment the manager kept is found again rather than added
        // twice.
        Fragment fragmentF = fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + j);
        if (fragmentF != null) {
            this.currentTransaction.attach(fragmentF);
        } else {
            fragmentF = (Fragment) this.fragments.get(i);
            this.currentTransaction.add(viewPager.getId(), fragmentF, "android:switcher:" + viewPager.getId() + ":" + j);
        }
        // A non-primary page gets its menu hidden and setUserVisibleHint(false), the same treatment
        // setPrimaryItem() gives a page that loses primary status.
        if (fragmentF != this.currentPrimaryItem) {
            fragmentF.setMenuVisibility(false);
            fragmentF.setUserVisibleHint(false);
        }
        return fragmentF;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return ((Fragment) obj).getView() == view;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object obj) {
        Fragment attachable = (Fragment) obj;
        Fragment sendable = this.currentPrimaryItem;
        if (attachable != sendable) {
            if (sendable != null) {
                sendable.setMenuVisibility(false);
                sendable.setUserVisibleHint(false);
            }
            attachable.setMenuVisibility(true);
            attachable.setUserVisibleHint(true);
            this.currentPrimaryItem = attachable;
        }
    }

    @Override
    public final void startUpdate(ViewGroup viewPager) {
        // A view id is required because the tags built in instantiateItem() embed it; -1 means the
        // pager has no id.
        if (viewPager.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
