/*
 * Runs a task on the main thread: immediately if the caller is already on it, otherwise posted to
 * the main looper's queue.
 */
package ch.syritra.extensions

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

public object MainThreadRunner {
    public fun runOnMainThread(fragment: Fragment, task: Runnable): Unit {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run()
        } else {
            Handler(Looper.getMainLooper()).post(task)
        }
    }
}
