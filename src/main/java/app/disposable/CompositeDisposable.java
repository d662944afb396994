/*
 * Collects Disposable resources so they can be released together. add stores a resource, but if
 * the composite is already disposed it disposes that resource on the spot and returns false.
 * remove takes a resource out without disposing it, and dispose marks the composite disposed once
 * and then disposes everything it held. Every mutation reads the volatile disposed flag first and
 * rechecks it inside synchronized(this). Mode 0 keeps resources in a p_2 table and any other mode
 * in a LinkedList; mode is fixed at construction.
 */
package app.disposable;

import androidx.datastore.preferences.protobuf.p_2;

import app.factory.args.Preconditions;

import reactive.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import reactive.disposables.CancellableDisposable;

import reactive.util.ExceptionHelper;

import reactive.AppSettings;

public final class CompositeDisposable implements Disposable {

  // 0: resources is an open-addressing hash set (p_2); otherwise a LinkedList
  public final int mode;
  /**
   * Written only inside synchronized(this) and never set back to false. It is volatile so the
   * unsynchronized fast-path checks see a dispose made on another thread.
   */
  public volatile boolean disposed;
  /**
   * Null until the first add. dispose and clear swap it back to null under the lock and release
   * the detached collection after leaving it, so members' dispose calls never run while the
   * monitor is held.
   */
  public Object resources;

  public CompositeDisposable(int mode) {
    this.mode = mode;
  }

  @Override
  public final boolean isDisposed() {
    switch (mode) {
      case 0:
        return this.disposed;
      default:
        return this.disposed;
    }
  }

  public final boolean add(Disposable disposable) {
    switch (mode) {
      case 0:
        Preconditions.checkNotNull(disposable, "disposable is null");
        if (!this.disposed) {
          synchronized (this) {
            if (!this.disposed) {

              p_2 set = (p_2) this.resources;
              if (set == null) {
                // table of 16 slots: mask is capacity - 1, resize threshold at a 0.75 load factor
                int capacity = 1 << 32 - Integer.numberOfLeadingZeros(15);
                set = new p_2();
                set.a = capacity - 1;
                set.c = (int) (0.75F * capacity);
                set.d = new Object[capacity];
                this.resources = set;
              }

              set.a(disposable);
              return true;
            }
          }
        }

        // Reached only when the composite was disposed before or during the call. The resource is
        // disposed here rather than dropped, and false tells the caller it was not stored.
        disposable.dispose();
        return false;
      default:
        // No null check in this mode. The LinkedList keeps duplicates, so a resource added twice
        // is stored twice and disposed twice by dispose.
        if (!this.disposed) {
          synchronized (this) {
            if (!this.disposed) {
              List<Disposable> list = (LinkedList) this.resources;
              if (list == null) {
                list = new LinkedList<>();
                this.resources = list;
              }

              list.add(disposable);
              return true;
            }
          }
        }

        disposable.dispose();
        return false;
    }
  }

  public final boolean remove(Disposable disposable) {
    switch (mode) {
      case 0:
        Preconditions.checkNotNull(disposable, "disposables is null");
        // A disposed composite has already released everything it held, so the resource is left
        // untouched and false is returned.
        if (this.disposed) {
          return false;
        } else {
          synchronized (this) {
            if (this.disposed) {
              return false;
            } else {
              p_2 set = (p_2) this.resources;
              if (set == null) {
                return false;
              } else {
                int hash = disposable.hashCode();
                Object[] keys = (Object[]) set.d;
                int mask = set.a;
                // The hash is multiplied by a fixed constant and then its top 16 bits are XORed
                // into the bottom 16 before masking. As a result, hashCodes that differ only in
                // their high bits still spread across the 16 low slots.
                int scrambled = hash * -1640531527;
                int spread = scrambled ^ scrambled >>> 16;
                int slot = mask & spread;
                Object current = keys[slot];
                // An empty home slot means the resource is absent, because a probe for this hash
                // would have started at this slot.
                if (current == null) {
                  return false;
                } else {
                  if (!current.equals(disposable)) {
                    // linear probing until the entry or an empty slot is found
                    do {
                      // Addition binds before the mask, so the probe wraps around: slot 15 gives
                      // (15 + 1) & 15 = 0 and continues from the start.
                      slot = slot + 1 & mask;
                      current = keys[slot];
                      if (current == null) {
                        return false;
                      }
                    } while (!current.equals(disposable));
                  }

                  set.y(slot, mask, keys);
                  return true;
                }
              }
            }
          }
        }
      default:
        if (this.disposed) {
          return false;
        } else {
          synchronized (this) {
            if (this.disposed) {
              return false;
            } else {
              List<Disposable> list = (LinkedList) this.resources;
              // LinkedList.remove drops only the first equal entry, so a resource added twice
              // still has one copy left afterwards.
              return list == null ? false : list.remove(disposable);
            }
          }
        }
    }
  }

  public final boolean removeAndDispose(Disposable disposable) {
    switch (mode) {
      case 0:
        // Disposal happens only if remove found and detached the resource. A resource that is not
        // held, or any call on a disposed composite, returns false without disposing.
        if (this.remove(disposable)) {
          disposable.dispose();
          return true;
        } else {
          return false;
        }
      default:
        if (this.remove(disposable)) {
          disposable.dispose();
          return true;
        } else {
          return false;
        }
    }
  }

  @Override
  public final void dispose() {
    switch (mode) {
      case 0:
        if (!this.disposed) {
          p_2 set;
          synchronized (this) {
            if (this.disposed) {
              return;
            }

            // The flag is set and the resources detached in one locked step. A concurrent add
            // therefore either finishes first and is swept below, or sees disposed and disposes
            // its own resource.
            this.disposed = true;
            set = (p_2) this.resources;
            this.resources = null;
          }

          // Runs after the lock is released. disposeAll ignores a null set, which covers a
          // composite that never received an add.
          disposeAll(set);
        }
        return;
      default:
        if (!this.disposed) {
          List<Disposable> list;
          synchronized (this) {
            if (this.disposed) {
              return;
            }

            this.disposed = true;
            list = (LinkedList) this.resources;
            this.resources = null;
          }

          if (list != null) {
            List<Throwable> errors = null;

            // Every member is disposed even if earlier ones throw. Each failure is reported to
            // AppSettings.reportError and collected.
            for (Object item : list) {
              try {
                ((Disposable) item).dispose();
              } catch (Throwable error) {
                AppSettings.reportError(error);
                if (errors == null) {
                  errors = new ArrayList<>();
                }

                errors.add(error);
              }
            }

            if (errors != null) {
              // The throw comes only after the whole list is visited. One failure is rethrown
              // through ExceptionHelper.wrapOrThrow, and several are bundled into a
              // CompositeException.
              if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow((Throwable) errors.get(0));
              }

              throw new CompositeException(errors);
            }
          }
        }
    }
  }

  public void clear() {
    // Disposes and drops the current members like dispose does, but leaves disposed false, so
    // later adds are still accepted. On a disposed composite it does nothing.
    if (!this.disposed) {
      Object detached;
      synchronized (this) {
        if (this.disposed) {
          return;
        }

        detached = this.resources;
        this.resources = null;
      }

      if (mode == 0) {
        disposeAll((p_2) detached);
      } else if (detached != null) {
        // A composite of the same mode holding the detached list disposes it the way dispose does.
        CompositeDisposable members = new CompositeDisposable(mode);
        members.resources = detached;
        members.dispose();
      }
    }
  }

  public static void disposeAll(p_2 set) {
    if (set != null) {
      List errors = null;
      Object keys = set.d;

      // The key array is scanned directly. Empty slots hold null and fail the instanceof test, so
      // only stored Disposables are disposed.
      for (Object item : (Object[]) keys) {
        if (item instanceof Disposable) {
          try {
            ((Disposable) item).dispose();
          } catch (Throwable error) {
            AppSettings.reportError(error);
            if (errors == null) {
              errors = new ArrayList();
            }

            errors.add(error);
          }
        }
      }

      // Follows the same error policy as the list branch of dispose.
      if (errors != null) {
        if (errors.size() == 1) {
          throw ExceptionHelper.wrapOrThrow((Throwable) errors.get(0));
        } else {
          throw new CompositeException(errors);
        }
      }
    }
  }
}
