/*
 * Holds the process-wide root read by getRoot. setRoot must be called first, or getRoot throws
 * IllegalStateException. After that, each getRoot returns the root Lazy's value cast to
 * ContextSwitcher.
 */
package app.session;

import app.auth2.ContextSwitcher;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class ComposeRootProvider {

  public static Object currentRoot;

  public static final Lazy rootLazy = LazyKt.lazy(ProductionRepositoryFactory.INSTANCE);

  public static void setRoot(Lazy root) {
    currentRoot = root;
  }

  public static ContextSwitcher getRoot() {
    Object root = currentRoot;
    if (root == null)
      throw new IllegalStateException("переключатель контекста запрошен до композиционного корня");
    return (ContextSwitcher) ((Lazy) root).getValue();
  }
}
