/*
 * Immutable pair of a long timestamp and a label, with static accessors that read each value from
 * a given pair; passing a null pair throws.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

public final class TimeLabelPair {
   public final long timestamp;
   public final String label;

   public TimeLabelPair(long timestamp, String label) {
      this.timestamp = timestamp;
      this.label = label;
   }

   public static String labelOf(TimeLabelPair pair) {
      return pair.label;
   }

   public static long timestampOf(TimeLabelPair pair) {
      return pair.timestamp;
   }

}
