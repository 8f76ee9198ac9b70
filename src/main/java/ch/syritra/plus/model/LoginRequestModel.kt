package ch.syritra.plus.model

/**
 * Body of the login request.
 */
class LoginRequestModel(val email: String, val password: String)
