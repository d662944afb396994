/*
 * The request flow the social sign-in screens build for their shared AuthViewModel: the one their
 * view-model factories build through RepositoryFactory.
 */
package flows

import app.auth3.AuthRequestFlow
import app.auth3.IotGateway
import injection.RepositoryFactory

fun requestFlowOf(gateway: IotGateway, rememberSession: () -> Any?): AuthRequestFlow =
    RepositoryFactory.create(gateway, rememberSession)
