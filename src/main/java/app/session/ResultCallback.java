/*
 * Routes a Resource result to one of two callbacks and always returns Unit.INSTANCE. On success
 * onSuccess runs, on error onError runs, and for any other outcome neither does. kind selects how
 * the Resource is examined.
 */
package app.session;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import java.util.Set;

import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity;

import app.resource.Resource;

public final class ResultCallback implements Function1 {

  public final int kind;

  public final Function0 onSuccess;

  public final Function0 onError;

  public ResultCallback(int kind, Function0 onSuccess, Function0 onError) {
    this.kind = kind;
    this.onSuccess = onSuccess;
    this.onError = onError;
  }

  @Override
  public final Object invoke(Object p1) {
    switch (kind) {
      case 0: {
        // Kind 0 reads resource.status directly, so its argument must be non-null.
        Resource resource = (Resource) p1;
        Function0 onSuccess = this.onSuccess;
        Function0 onError = this.onError;
        switch (resource.status) {
          case SUCCESS:
            // In kind 0 a success with null data fires neither callback.
            if (resource.data != null) {
              onSuccess.invoke();
            }
            break;
          case ERROR:
            onError.invoke();
            break;
          // Statuses other than SUCCESS and ERROR pass through without any callback.
          default:
            break;
        }
        break;
      }
      default: {
        Resource resource = (Resource) p1;
        // reads the activity's static set; the value is not used
        Set topLevelIds = CameraDetailsActivity.topLevelFragmentIds;

        // Kind 1 asks the Resource through isSuccess and isError instead of reading status. A null
        // argument fires neither callback.
        if (resource != null && resource.isSuccess()) {
          this.onSuccess.invoke();
        } else if (resource != null && resource.isError()) {
          this.onError.invoke();
        }
        break;
      }
    }
    return Unit.INSTANCE;
  }
}
