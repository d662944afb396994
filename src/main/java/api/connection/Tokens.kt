package api.connection

// Access/refresh token pair; an empty access token means no usable tokens.
data class Tokens(val access: String, val refresh: String, val expiresAt: Long? = null)
