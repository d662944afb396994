/*
 * Holds one Repository, exposed as the repository property.
 */
package app.holder2

import app.continuation.Repository

class RepositoryHolder(val repository: Repository)
