/*
 * Value object pairing two int resource ids, a title and a summary, with equality, hashing and
 * text all based on both ids.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

public final class AlertFailureMessage {
   public final int titleRes;
   public final int summaryRes;

   public AlertFailureMessage(int titleRes, int summaryRes) {
      this.titleRes = titleRes;
      this.summaryRes = summaryRes;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AlertFailureMessage)) {
         return false;
      } else {
         AlertFailureMessage message = (AlertFailureMessage)other;
         // Two messages are equal only when both the title id and the summary id match.
         if (this.titleRes != message.titleRes) {
            return false;
         } else {
            return this.summaryRes == message.summaryRes;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Integer.hashCode returns the value itself, so this is titleRes*31 + summaryRes; for
      // example, ids 2 and 5 give 67.
      return Integer.valueOf(this.titleRes).hashCode() * 31
            + Integer.valueOf(this.summaryRes).hashCode();
   }

   @Override
   public final String toString() {
      // The text starts with AlertFailureDialogMessage rather than the class name, which matters
      // when searching logs.
      return "AlertFailureDialogMessage(titleRes="
              + this.titleRes
              + ", summaryRes="
              + this.summaryRes
              + ')';
   }
}
