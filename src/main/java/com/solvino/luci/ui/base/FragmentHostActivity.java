package com.solvino.luci.ui.base;

/**
 * Provides functionality to host a fragment
 */

public abstract class FragmentHostActivity<F extends BaseFragment> extends FragmentContainer<F> {

}
