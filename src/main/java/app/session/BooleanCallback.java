/*
 * A single-action adapter chosen by kind. Kind 0 runs action for every Resource, whatever its
 * status. Kind 1 runs it only when the Boolean argument is true. Both kinds return Unit.INSTANCE.
 */
package app.session;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import app.resource.Resource;

public final class BooleanCallback implements Function1 {

  public final int kind;

  public final Function0 action;

  public BooleanCallback(int kind, Function0 action) {
    this.kind = kind;
    this.action = action;
  }

  @Override
  public final Object invoke(Object p1) {
    switch (kind) {
      case 0: {
        Resource it = (Resource) p1;
        action.invoke();
        return Unit.INSTANCE;
      }
      default: {
        Boolean isOffline = (Boolean) p1;

        // Unboxing a null Boolean throws NullPointerException, so kind 1 needs a non-null
        // argument.
        if (isOffline) {
          action.invoke();
        }
        return Unit.INSTANCE;
      }
    }
  }
}
