// Stand-in for the native core's bootstrap: the app loads the "chmob_shared" library itself before
// it calls init(), and the stand-in library that the build makes needs no further set-up.
package qe

object NativeLibrary {
    @JvmStatic
    fun init() {
    }
}
