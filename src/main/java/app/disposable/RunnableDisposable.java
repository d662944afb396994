/*
 * A ReferenceHolder whose toString shows isDisposed and the held value; for example, a live holder
 * of value x prints RunnableDisposable(disposed=false, x), and a null value prints as null.
 */
package app.disposable;

public final class RunnableDisposable extends ReferenceHolder {

  private static final long serialVersionUID = -8219729196779211169L;

  public RunnableDisposable(Object value) {
    super(value);
  }

  @Override
  public final String toString() {
    return "RunnableDisposable(disposed=" + this.isDisposed() + ", "
            + String.valueOf((Object) get()) + ")";
  }
}
