/*
 * Marks a script step that the step host may ask about a back press; the steps that implement it
 * declare no handling of their own.
 */
package scriptsteps

interface BackListener
