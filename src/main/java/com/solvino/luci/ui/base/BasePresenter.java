/*
 * Base for presenters. It holds the attached view, a CompositeDisposable for Rx subscriptions and
 * a coroutine scope on the main dispatcher. destroy cancels the scope and disposes every added
 * subscription, so work started through addDisposable or getScope ends together.
 */
package com.solvino.luci.ui.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public abstract class BasePresenter<V> {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private V view;
    /**
     * With SupervisorJob, one failed child coroutine does not cancel its siblings or the scope.
     */
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null)));

    public final void addDisposable(Disposable disposable) {
        Intrinsics.checkNotNullParameter(disposable, "disposable");
        this.compositeDisposable.add(disposable);
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void destroy() {
        CoroutineScopeKt.cancel(this.scope, null);
        // After this, the composite disposes any later addDisposable argument at once.
        this.compositeDisposable.dispose();
    }

    public final CoroutineScope getScope() {
        return this.scope;
    }

    public final V getView() {
        return this.view;
    }

    /**
     * Throws on a second call unless a view was attached in between; setView(null) clears without
     * that check.
     */
    public final void removeView() {
        if (this.view == null) {
            throw new IllegalStateException("View has already been removed");
        }
        this.view = null;
    }

    public final void setView(V v) {
        this.view = v;
    }
}
