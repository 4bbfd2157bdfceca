package app.scheduler

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The scheduler that Rx calls subscribe on: Schedulers.io(). */
object IoScheduler {
    fun io(): Scheduler = Schedulers.io()
    fun get(): Scheduler = io()
    fun scheduler(): Scheduler = io()
}
