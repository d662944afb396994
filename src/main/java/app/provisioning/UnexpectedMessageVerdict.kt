/*
 * Config verdict for a reply of another kind than goodbye.
 */
package app.provisioning

data class UnexpectedMessageVerdict(val messageKind: MessageKind?) : ConfigVerdict
