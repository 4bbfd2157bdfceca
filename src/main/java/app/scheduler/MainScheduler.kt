package app.scheduler

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** The scheduler that Rx results are observed on: the Android main thread. */
object MainScheduler {
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
    fun get(): Scheduler = mainThread()
    fun scheduler(): Scheduler = mainThread()
}
