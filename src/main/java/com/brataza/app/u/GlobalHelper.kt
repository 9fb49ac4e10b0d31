/*
 * Runs a callback from shared top-level helpers: on the IO or main coroutine dispatcher, on main
 * after a delay, or a set number of times through an RxJava interval. None return a Job or
 * Disposable, so callers cannot cancel the work.
 */
package com.brataza.app.u

import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun globalScopeIO(action: () -> Unit) {
    GlobalScope.launch(Dispatchers.IO) {
        action.invoke()
    }
}

fun globalScopeMain(action: () -> Unit) {
    GlobalScope.launch(Dispatchers.Main) {
        action.invoke()
    }
}

fun globalDelayPerform(timeMillis: Long, action: () -> Unit) {
    GlobalScope.launch(Dispatchers.IO) {
        // Suspends rather than blocking an IO thread, then hands the action to main.
        delay(timeMillis)
        globalScopeMain {
            action.invoke()
        }
    }
}

fun rxIntervalRange(
    count: Long, timeMillis: Long = 1L,
    unit: TimeUnit = TimeUnit.SECONDS,
    action: () -> Unit
) {
    // Emits 0 to count-1 with the first value at once, e.g. count 3 with the defaults runs the
    // action at 0, 1 and 2 seconds.
    Observable.intervalRange(0, count, 0, timeMillis, unit)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            // Logs each emitted index before running the action.
            Logger.e(it.toString())
            action.invoke()
        })
}
