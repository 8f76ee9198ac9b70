/*
 * Stand-in for the app's native core library "chmob_shared" (not available). SyriTraApplication
 * loads it; every factory the program calls is written in Kotlin (ch/syritra/shared/...), so the
 * library exports no function besides the JNI load hook.
 */
int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return 0x00010006; /* JNI_VERSION_1_6 */
}
