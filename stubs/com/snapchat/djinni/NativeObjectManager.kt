// Stand-in for the djinni support library's NativeObjectManager (not served by any registry).
// The app's native core is written in Kotlin here, so no CppProxy is ever built and nothing native
// is registered; register only keeps the call site of the generated proxies compiling.
package com.snapchat.djinni

object NativeObjectManager {
    @JvmStatic
    fun register(obj: Any, nativeRef: Long) {
    }
}
