/*
 * Holds one Repository, exposed as the repository property.
 */
package app.holder2

import app.continuation.CameraSource

class RepositoryHolder(val repository: CameraSource)
