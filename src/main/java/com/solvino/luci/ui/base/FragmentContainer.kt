/*
 * Hosts a single fragment of type F in R.id.frameLayout and forwards re-entry, activity results,
 * back presses and state saving to it. The fragment is created lazily, once per activity instance.
 * onCreate builds its arguments from the intent extras and then the saved state, so a saved key
 * overrides an extra with the same name. Subclasses can return false from autoShowFragment and
 * call loadFragment later.
 */
package com.solvino.luci.ui.base

import android.content.Intent
import android.os.Bundle
import com.solvino.luci.R

/**
 * Wraps a fragment and passes everything to the inner fragment
 */
abstract class FragmentContainer<F> : PlayStoreActivity()
  where F : BaseFragment {

  private var restoreState: Bundle? = null
  /**
   * The first access is in onCreate, when the arguments are set, so createNewFragment runs there.
   */
  private val currentFragment: F by lazy { createNewFragment() }

  /**
   * Hands out the saved state once; a second call returns null.
   */
  fun consumeRestoreState(): Bundle? {
    val state = restoreState
    restoreState = null
    return state
  }

  abstract fun createNewFragment(): F
  open fun autoShowFragment() = true
  open fun getResourceId() = R.layout.fragment_container

  fun loadFragment() {
    supportFragmentManager
      .beginTransaction()
      .replace(R.id.frameLayout, currentFragment)
      .commit()
  }

  fun clearFragment() {
    supportFragmentManager
      .beginTransaction()
      .remove(currentFragment)
      .commit()
  }

  fun getFragment() = currentFragment

  override fun onActivityReenter(
    resultCode: Int,
    data: Intent
  ) {
    // The transition is postponed before forwarding, so the fragment can resume it after its own
    // layout work.
    if (currentFragment.shouldPostponeTransitionOnReenter()) {
      postponeEnterTransition()
    }
    currentFragment.onActivityReenter(
      resultCode,
      data
    )
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    currentFragment.onActivityResult(
      requestCode,
      resultCode,
      data
    )
  }

  override fun onBackPressed() {
    // The fragment returns true when it handled back itself, and then the activity does not
    // finish.
    if (!currentFragment.onBackPressed()) {
      super.onBackPressed()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(getResourceId())

    savedInstanceState?.also { restoreState = it }

    Bundle().also {
      if (intent.extras != null) {
        it.putAll(intent.extras)
      }
      restoreState?.also { s -> it.putAll(s) }
      currentFragment.arguments = it
    }

    if (autoShowFragment()) loadFragment()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Whatever the fragment writes here comes back as savedInstanceState and is merged into its
    // arguments on recreation.
    currentFragment.onSaveState(outState)
  }
}
