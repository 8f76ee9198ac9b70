package app.bottomsheet

fun String.ensureHttps(): String {
    // A scheme anywhere in the string counts, not just at the start.
    return if (!"(https://|http://)".toRegex().containsMatchIn(this)) {
        "https://$this"
    } else {
        this
    }
}
