package ch.syritra.plus.model

/**
 * Answer to the login request: the token for later authorized requests.
 */
class LoginRequestResultModel(val token: String)
