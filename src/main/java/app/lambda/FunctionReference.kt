/*
 * What the shrinker's merged function-reference class (ReferenceDispatcher, left out) stood for at
 * its type uses: a plain one-argument function, such as a screen's `::render` or a factory's
 * `::answerOf`, that CallbackAdapter and the light-colour list call with their value.
 */
package app.lambda

typealias ReferenceDispatcher = (Any?) -> Any?
