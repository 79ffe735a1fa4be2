package com.solvino.luci.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.SharedElementCallback
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder
import com.solvino.luci.utils.UiUtils

abstract class BaseFragment : Fragment() {

    var unbinder: Unbinder? = null
    private var presenter: BasePresenter<out BaseView>? = null

    /**
     * Called from onActivityCreated, straight after inject
     */
    abstract fun onStartedFragment()

    /**
     * Called from onActivityCreated, before onStartedFragment
     */
    abstract fun inject()

    /**
     * Hook for writing state into the given bundle; does nothing by default
     */
    open fun onSaveState(bundle: Bundle) {
    }

    /**
     * Receives the state handed over by a FragmentContainer activity; does nothing by default
     */
    open fun onRestoreState(bundle: Bundle) {
    }

    /**
     * Transition calls go to the hosting activity and do nothing while the fragment is detached.
     */
    override fun postponeEnterTransition() {
        activity?.postponeEnterTransition()
    }

    override fun setEnterSharedElementCallback(callback: SharedElementCallback?) {
        activity?.setEnterSharedElementCallback(callback)
    }

    override fun setExitSharedElementCallback(callback: SharedElementCallback?) {
        activity?.setExitSharedElementCallback(callback)
    }

    override fun startPostponedEnterTransition() {
        activity?.startPostponedEnterTransition()
    }

    /**
     * Started on the activity, so the result goes to the activity's onActivityResult, not to this
     * fragment.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        activity?.startActivityForResult(intent, requestCode)
    }

    override fun getContext(): Context? {
        return super.getContext()
    }

    fun animateStatusBarColor(color: Int, duration: Long = 300, delay: Long = 0) {
        activity?.window?.let { UiUtils.animateStatusBarColor(it, color, duration, delay) }
    }

    fun setStatusBarColor(color: Int) {
        activity?.window?.let {
            it.statusBarColor = color
        }
    }

    /**
     * Final so the start-up order is fixed: views are bound first, then inject runs, then
     * onStartedFragment, so both can use bound views. requireView throws if onCreateView returned
     * no view. Restored state from a FragmentContainer comes last, so it lands on a fully set-up
     * fragment.
     */
    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A view made again (back from the back stack) first releases the old view's bindings.
        unbinder?.unbind()
        unbinder = ButterKnife.bind(this, requireView())
        inject()
        onStartedFragment()

        (activity as? FragmentContainer<*>)?.takeIf { it.getFragment() === this }?.consumeRestoreState()?.let { onRestoreState(it) }
    }

    /**
     * The view is attached at once. Only the last presenter added is kept and cleaned up in
     * onDestroy.
     */
    fun <T : BaseView> addPresenter(presenter: BasePresenter<T>, view: T) {
        presenter.attachView(view)
        this.presenter = presenter
    }

    /**
     * Views are unbound before the presenter is detached and destroyed. Nulling it makes a second
     * call do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (unbinder != null) {
            (unbinder as Unbinder).unbind()
        }

        presenter?.removeView()
        presenter?.destroy()
        presenter = null
    }

    /**
     * Returns -1 when the fragment has no context.
     */
    fun getColor(color: Int): Int {
        context?.resources?.let {
            return it.getColor(color)
        }

        return -1
    }

    /**
     * Hook for when the activity is re-entered; does nothing by default
     */
    open fun onActivityReenter(resultCode: Int, data: Intent) {
    }

    /**
     * Should wait to play the enter transition when returning from other activities
     */
    open fun shouldPostponeTransitionOnReenter(): Boolean {
        return false
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * The back button from the device has been pressed. This gives you a chance to intercept it.
     *
     * @return true to consume it here, false to allow the activity to handle it
     */
    open fun onBackPressed(): Boolean {
        return false
    }
}
