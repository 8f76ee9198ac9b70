/*
 * Stand-in for the offline map engine's native library "offlinemap" (not available), loaded by
 * OfflineMapSdk.initialize; the engine itself is replaced in Kotlin under stubs/io/ralmetra.
 * The library exports no function besides the JNI load hook.
 */
int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return 0x00010006; /* JNI_VERSION_1_6 */
}
