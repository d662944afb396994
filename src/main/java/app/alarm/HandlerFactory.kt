/*
 * Each call to FACTORY builds a new IrEditFragment through its constructor reference.
 */
package app.alarm

object HandlerFactory {
  val FACTORY: () -> IrCustomContainerFragment = ::IrCustomContainerFragment
}
