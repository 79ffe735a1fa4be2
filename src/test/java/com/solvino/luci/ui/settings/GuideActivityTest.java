/*
 * Robolectric tests of the guide screen as reached from the journal's first start, from settings,
 * and at a requested page. open pauses the Choreographer before building the activity, so its
 * animations move only when a test runs frames through ReminderAwakeActivityTest.frame, which lets
 * a test inspect the intro midway. The After hook lets JournalActivityTest reset its hosts after
 * each test.
 */
package com.solvino.luci.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import com.airbnb.lottie.LottieDrawable;
import com.solvino.luci.ui.journal.JournalActivity;
import com.solvino.luci.ui.journal.JournalActivityTest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

  /**
   * Pausing the Choreographer first keeps the guide's logo and slide-in animations still until a
   * test runs frames.
   */
  static GuideActivity open(Intent intent) {
    ShadowChoreographer.setPaused(true);
    return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
  }

  @After
  public void resetHosts() {
    JournalActivityTest.resetHosts();
  }

  @Test
  public void firstStartWelcomesAndEndsInTheJournal() {
    JournalActivity journal = JournalActivityTest.start();
    Intent guide;
    // The journal can start other activities before the guide, so started intents are drained
    // until one whose class name ends in GuideActivity. The loop has no other exit, so it relies
    // on the guide being among them.
    do guide = shadowOf(journal).getNextStartedActivity(); while (!guide.getComponent().getClassName().endsWith("GuideActivity"));
    GuideActivity g = open(guide);
    for (int i = 0; i < 3; i++) ReminderAwakeActivityTest.frame(); // laid out: the pager off-screen, the logo playing
    assertTrue(g.logoAnimation.isAnimating());
    assertTrue(g.viewPager.getTranslationX() > 0);
    ValueAnimator.setDurationScale(0f); // the logo's own end lies past the install check's crash
    ((LottieDrawable) g.logoAnimation.getDrawable()).endAnimation();
    // With the duration scale at zero, the animators that start when the logo ends finish at once,
    // so three frames bring the pager and buttons to rest. The scale is static, so it is set back
    // to 1 straight after.
    for (int i = 0; i < 3; i++) ReminderAwakeActivityTest.frame();
    ValueAnimator.setDurationScale(1f);
    assertEquals(0f, g.viewPager.getTranslationX(), 0f);
    assertEquals(0f, g.skip.getTranslationY(), 0f);
    assertEquals(0f, g.next.getTranslationY(), 0f);
    assertEquals(View.VISIBLE, g.skip.getVisibility());
    assertEquals("Dream recall", g.nextText.getText().toString());
    g.viewPager.setCurrentItem(8); // swiped to the last page
    assertEquals("Take me to Luci", g.nextText.getText().toString());
    // On the last page the next button finishes the guide instead of turning a page.
    g.next.performClick();
    assertTrue(g.isFinishing());
  }

  @Test
  public void fromSettingsItHasABackArrowAndNextMovesOn() {
    SettingsActivity s = SettingsActivityTest.start();
    SettingsActivityTest.tap(s, "guide");
    GuideActivity g = open(shadowOf(s).getNextStartedActivity());
    assertEquals(View.GONE, g.skip.getVisibility());
    assertNotNull(g.toolbar.getNavigationIcon());
    g.next.performClick();
    for (int i = 0; i < 20; i++) ReminderAwakeActivityTest.frame(); // the page turns 350 ms after the tap
    // Each frame idles 20 ms, so twenty frames move the clock 400 ms, past the 350 ms delay before
    // the page turns.
    assertEquals(1, g.viewPager.getCurrentItem());
    assertEquals("Reality check", g.nextText.getText().toString());
  }

  @Test
  public void learnMoreOpensAtTheAskedPage() {
    // The start page comes from the extras that ExtrasHelper builds, here page 7, with no settings
    // or journal screen in between.
    GuideActivity g = open(new Intent().putExtras(GuideActivity.ExtrasHelper.buildArgs(false, 7)));
    assertEquals(7, g.viewPager.getCurrentItem());
    assertEquals("Patience", g.nextText.getText().toString());
  }
}
