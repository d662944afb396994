/*
 * The account API gateway the social sign-in screens' view-model factories hand their request flow
 * (SessionCallback(1), as the other auth screens pass their gateway kind 1).
 */
package app.session

import app.auth3.IotGateway

class SessionCallback(kind: Int) : IotGateway(kind)
