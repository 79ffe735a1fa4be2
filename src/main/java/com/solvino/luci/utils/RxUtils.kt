package com.solvino.luci.utils

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Scheduler helpers: the work runs on the io scheduler and the results arrive on the main
 * thread, or stay on io when background is set (no main thread, e.g. in a job service).
 */
private fun resultScheduler(background: Boolean): Scheduler =
        if (background) Schedulers.io() else AndroidSchedulers.mainThread()

fun <T> Single<T>.applySchedulers(background: Boolean = false): Single<T> =
        subscribeOn(Schedulers.io()).observeOn(resultScheduler(background))

fun <T> Maybe<T>.applySchedulers(background: Boolean = false): Maybe<T> =
        subscribeOn(Schedulers.io()).observeOn(resultScheduler(background))

fun <T> Flowable<T>.applySchedulers(background: Boolean = false): Flowable<T> =
        subscribeOn(Schedulers.io()).observeOn(resultScheduler(background))

fun <T> Flowable<T>.applyFlowableSchedulers(background: Boolean = false): Flowable<T> = applySchedulers(background)

fun <T> Flowable<T>.applyStreamSchedulers(): Flowable<T> = applySchedulers()

fun <T> Single<T>.bindUi(): Single<T> = applySchedulers()

fun <T> Maybe<T>.ioThread(): Maybe<T> = applySchedulers()

fun <T> Flowable<T>.ioThread(): Flowable<T> = applySchedulers()

fun <T> applySchedulers(single: Single<T>): Single<T> = single.applySchedulers()

fun <T> applySchedulers(maybe: Maybe<T>): Maybe<T> = maybe.applySchedulers()
