/*
 * Pager adapter that serves a fixed list of fragments to a ViewPager and batches fragment changes
 * into one pending transaction. d() reuses a fragment the manager already holds under the pager
 * tag, or adds the entry from the list. a() queues removal of a page, g() marks the primary page,
 * and b() commits the batch and drops it. The a() and d() calls all share one transaction until
 * b() runs, so b() must follow them for the changes to apply.
 */
package app.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import j1.i1_2;

import java.util.List;

public final class FragmentPagerAdapterCompat extends i5.a_2 {
    public final List fragments;
    public final j1.y0_2 fragmentManager;
    /**
     * Created lazily by a() or d() and nulled by b(); non-null means operations are waiting to be
     * committed.
     */
    public j1.a_2 currentTransaction = null;
    public j1.e0_2 currentPrimaryItem = null;
    /**
     * Guards b() against running again while a commit is in progress.
     */
    public boolean executingFinishUpdate;

    public FragmentPagerAdapterCompat(j1.y0_2 fragmentManager, List fragments) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void a(Object obj) {
        j1.e0_2 fragment = (j1.e0_2) obj;
        if (this.currentTransaction == null) {
            j1.y0_2 fragmentManager = this.fragmentManager;
            fragmentManager.getClass();
            this.currentTransaction = new j1.a_2(fragmentManager);
        }
        j1.a_2 fragmentTransaction = this.currentTransaction;
        fragmentTransaction.getClass();
        j1.y0_2 fragmentManager = fragment.v;
        // Rejects a fragment owned by a different manager than the transaction's.
        if (fragmentManager != null && fragmentManager != fragmentTransaction.r) {
            throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment " + fragment.toString() + " is already attached to a FragmentManager.");
        }
        fragmentTransaction.b(new i1_2(6, fragment));
        // Clearing the primary reference makes g() treat the next page as a new primary.
        if (fragment.equals(this.currentPrimaryItem)) {
            this.currentPrimaryItem = null;
        }
    }

    @Override
    public final void b() {
        j1.a_2 fragmentTransaction = this.currentTransaction;
        if (fragmentTransaction != null) {
            if (!this.executingFinishUpdate) {
                try {
                    this.executingFinishUpdate = true;
                    if (fragmentTransaction.g) {
                        throw new IllegalStateException("This transaction is already being added to the back stack");
                    }
                    fragmentTransaction.h = false;
                    fragmentTransaction.r.B(fragmentTransaction, true);
                } finally {
                    this.executingFinishUpdate = false;
                }
            }
            // The transaction is dropped even when the guard skipped the commit.
            this.currentTransaction = null;
        }
    }

    @Override
    public final int c() {
        return this.fragments.size();
    }

    @Override
    public final j1.e0_2 d(ViewPager viewPager, int i) {
        j1.a_2 fragmentTransaction = this.currentTransaction;
        long j = (long)i;
        j1.y0_2 fragmentManager = this.fragmentManager;
        if (fragmentTransaction == null) {
            fragmentManager.getClass();
            this.currentTransaction = new j1.a_2(fragmentManager);
        }
        // The tag combines pager id and position; pager id 7 at position 2 gives
        // android:switcher:7:2, so a fragment the manager kept is found again rather than added
        // twice.
        j1.e0_2 fragmentF = fragmentManager.G("android:switcher:" + viewPager.getId() + ":" + j);
        if (fragmentF != null) {
            j1.a_2 fragmentTransaction2 = this.currentTransaction;
            fragmentTransaction2.getClass();
            fragmentTransaction2.b(new i1_2(7, fragmentF));
        } else {
            fragmentF = (j1.e0_2) this.fragments.get(i);
            this.currentTransaction.i(viewPager.getId(), fragmentF, "android:switcher:" + viewPager.getId() + ":" + j, 1);
        }
        // A non-primary page gets flag F cleared and y0(false), the same treatment g() gives a
        // page that loses primary status.
        if (fragmentF != this.currentPrimaryItem) {
            if (fragmentF.F) {
                fragmentF.F = false;
            }
            fragmentF.y0(false);
        }
        return fragmentF;
    }

    @Override
    public final boolean e(View view, Object obj) {
        return ((j1.e0_2) obj).I == view;
    }

    @Override
    public final void g(Object obj) {
        j1.e0_2 attachable = (j1.e0_2) obj;
        j1.e0_2 sendable = this.currentPrimaryItem;
        if (attachable != sendable) {
            if (sendable != null) {
                if (sendable.F) {
                    sendable.F = false;
                }
                sendable.y0(false);
            }
            if (!attachable.F) {
                attachable.F = true;
            }
            attachable.y0(true);
            this.currentPrimaryItem = attachable;
        }
    }

    @Override
    public final void i(ViewPager viewPager) {
        // A view id is required because the tags built in d() embed it; -1 means the pager has no
        // id.
        if (viewPager.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
