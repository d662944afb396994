/*
 * Relays list change events in one of two ways, chosen by kind. For kind 0 the target is a
 * ScriptFragment, and every full, insert or remove event just recomputes its padding. Otherwise
 * the target is an n4.q0_2 entry: event positions are shifted by the offset owner.g(entry) returns
 * and forwarded to owner.b. The count in entry.e is kept in step, so owner.d() runs for
 * PREVENT_WHEN_EMPTY entries after inserts leave the count above zero or removals leave it below
 * one.
 */
package app.scripts.ui;

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment;

public final class ScriptDataObserver extends n4.b1_2 {

    public final int kind;

    public final Object target;

    public ScriptDataObserver(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void a() {
        // a(), d() and f() treat every kind other than 0 as an entry, while b(), c(), e() and g()
        // act only for kind 1.
        switch (kind) {
            case 0:
                ScriptFragment.updatePadding((ScriptFragment) this.target);
                break;
            default:
                n4.q0_2 entry = (n4.q0_2) target;
                // A full change resets the count to entry.c.i() rather than adjusting it, then
                // notifies owner.b and owner.
                entry.e = entry.c.i();
                aj.l_2 owner = entry.d;
                ((cl.q1_2) owner.b).l();
                owner.d();
        }
    }

    @Override
    public void b(int positionStart, int itemCount) {
        switch (kind) {
            case 1:
                n4.q0_2 entry = (n4.q0_2) target;
                aj.l_2 owner = entry.d;
                // Example: an entry at offset 3 reporting 2 items changed from position 4 forwards
                // position 7 with count 2.
                int offset = owner.g(entry);
                ((cl.q1_2) owner.b).a_4.d(positionStart + offset, itemCount, null);
        }
    }

    @Override
    public void c(int positionStart, int itemCount, Object payload) {
        switch (kind) {
            case 1:
                n4.q0_2 entry = (n4.q0_2) target;
                aj.l_2 owner = entry.d;
                int offset = owner.g(entry);
                ((cl.q1_2) owner.b).a_4.d(positionStart + offset, itemCount, payload);
                break;
            default:
                // Kinds other than 1 fall back to the base class handling for payload changes.
                super.c(positionStart, itemCount, payload);
        }
    }

    @Override
    public final void d(int positionStart, int itemCount) {
        switch (kind) {
            case 0:
                ScriptFragment.updatePadding((ScriptFragment) this.target);
                break;
            default:
                n4.q0_2 entry = (n4.q0_2) target;
                // The count is updated before the check below, so inserting 2 items into an empty
                // entry makes it 2 and triggers owner.d().
                entry.e += itemCount;
                aj.l_2 owner = entry.d;
                int offset = owner.g(entry);
                ((cl.q1_2) owner.b).r(positionStart + offset, itemCount);
                if (entry.e > 0 && entry.c.c == n4.y0_2.PREVENT_WHEN_EMPTY) {
                    entry.d.d();
                }
        }
    }

    @Override
    public void e(int fromPosition, int toPosition) {
        switch (kind) {
            case 1:
                n4.q0_2 entry = (n4.q0_2) target;
                aj.l_2 owner = entry.d;
                int offset = owner.g(entry);
                ((cl.q1_2) owner.b).p(fromPosition + offset, toPosition + offset);
        }
    }

    @Override
    public final void f(int positionStart, int itemCount) {
        switch (kind) {
            case 0:
                ScriptFragment.updatePadding((ScriptFragment) this.target);
                break;
            default:
                n4.q0_2 entry = (n4.q0_2) target;
                // Removing 3 of 3 items leaves 0, which passes the below-one check and triggers
                // owner.d() for PREVENT_WHEN_EMPTY entries.
                entry.e -= itemCount;
                aj.l_2 owner = entry.d;
                int offset = owner.g(entry);
                ((cl.q1_2) owner.b).s(positionStart + offset, itemCount);
                if (entry.e < 1 && entry.c.c == n4.y0_2.PREVENT_WHEN_EMPTY) {
                    entry.d.d();
                }
        }
    }

    @Override
    public void g() {
        switch (kind) {
            case 1:
                ((n4.q0_2) target).d.d();
        }
    }
}
