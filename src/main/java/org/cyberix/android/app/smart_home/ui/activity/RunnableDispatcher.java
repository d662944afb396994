/*
 * Passes a stored index to ProgressListener.onProgress when run. Both kind branches make the same
 * call, so kind does not change the outcome. The constructor takes target, index, kind, which
 * differs from the field order.
 */
package org.cyberix.android.app.smart_home.ui.activity;

public final class RunnableDispatcher implements Runnable {
   public final int kind;
   public final ProgressListener target;
   public final int index;

   public RunnableDispatcher(ProgressListener target, int index, int kind) {
      this.kind = kind;
      this.target = target;
      this.index = index;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         this.target.onProgress(this.index);
         break;
      default:
         this.target.onProgress(this.index);
      }

   }
}
