/*
 * One of the four sources a SupportViewModel is built with (SupportViewModelFactory passes them
 * on); the support centre creates them as support.SupportDataSource. No caller reads a member.
 */
package app.support;

public interface Scheduler {
}
