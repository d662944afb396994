/*
 * Each call to FACTORY builds a new SectionFragment through its constructor reference.
 */
package app.alarm

object ReferenceFactory {
  val FACTORY: () -> IrHubFragment = ::IrHubFragment
}
