package ch.syritra.plus.model

/**
 * Answer to the web token request: the token that logs the web editor in.
 */
class WebTokenResultModel(val webToken: String)
