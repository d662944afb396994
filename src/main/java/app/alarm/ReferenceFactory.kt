/*
 * Each call to FACTORY builds a new IrHubFragment through its constructor reference.
 */
package app.alarm

object ReferenceFactory {
  @JvmField val FACTORY: () -> IrHubFragment = ::IrHubFragment
}
