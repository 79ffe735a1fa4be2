/*
 * Activity that hosts the recording screen by supplying a new SpeechFragment.
 */
package com.solvino.luci.ui.speech;

import com.solvino.luci.ui.base.FragmentContainer;

public final class SpeechActivity extends FragmentContainer<SpeechFragment> {
    @Override
    public SpeechFragment createNewFragment() { return new SpeechFragment(); }
}
