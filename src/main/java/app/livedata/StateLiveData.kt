package app.livedata

import android.os.Looper
import androidx.lifecycle.LiveData

/**
 * LiveData that always holds a value, starting with the given one; update works from any thread.
 */
class StateLiveData<T>(initial: T) : LiveData<T>(initial) {
    fun update(value: T) {
        // Off the main thread postValue applies the value later, and of several quick posts only
        // the latest arrives.
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }
}
