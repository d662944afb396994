/*
 * The click callback of a CustomShadowSwitch row: it gets the switch's new checked state.
 */
package handlers;

import functional.BooleanConsumer;

public interface ClickCallback extends BooleanConsumer {
}
