/*
 * Each call to FACTORY builds a new IrCustomContainerFragment through its constructor reference.
 */
package app.alarm

object HandlerFactory {
  @JvmField val FACTORY: () -> IrCustomContainerFragment = ::IrCustomContainerFragment
}
