/*
 * Hosts the gallery fragment behind a shared-element entry transition. The tapped image's uri
 * arrives as an intent extra and is loaded into an overlay ImageView while the enter transition is
 * postponed. The fragment is loaded only once the shared element settles. On leaving, the overlay
 * is shown again and the fragment's current position is returned as the activity result.
 */
package com.solvino.luci.ui.gallery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.app.SharedElementCallback
import butterknife.BindView
import com.solvino.luci.R
import com.solvino.luci.model.entity.attachments.Attachment
import com.solvino.luci.ui.base.FragmentContainer
import com.solvino.luci.ui.writer.WriterActivity
import com.solvino.luci.utils.UiUtils
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * An activity displaying the gallery fragment with an animated entry transition.
 */
class GalleryActivity : FragmentContainer<GalleryFragment>() {
  @BindView(R.id.transitionImage) lateinit var transitionImage: ImageView
  /**
   * Built lazily, on first use in onCreate.
   */
  val picasso by lazy { Picasso.Builder(this).build() }

  /**
   * The fragment is not shown on creation; loadFragment is called from the shared-element callback
   * instead.
   */
  override fun autoShowFragment(): Boolean = false

  override fun createNewFragment() = GalleryFragment()

  override fun getResourceId(): Int = R.layout.fragment_container_with_image

  /**
   * Finishes this activity but saves the current position in the fragment which is delivered to
   * the previous activity.
   */
  fun finishWithFragmentResult() {
    val returnIntent = Intent()
    returnIntent.putExtra(WriterActivity.animationReturnPositionKey, getFragment().getCurrentPosition())
    setResult(Activity.RESULT_OK, returnIntent);
    // The overlay is made visible before the fragment is cleared, so the return transition has the
    // image to animate.
    transitionImage.visibility = View.VISIBLE
    clearFragment()
    supportFinishAfterTransition()
  }

  /**
   * The system back button will finish via the [finishWithFragmentResult] function.
   */
  override fun onBackPressed() {
    finishWithFragmentResult()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Holds the transition until the overlay image has loaded or failed; either callback below
    // starts it.
    supportPostponeEnterTransition()
    getTransitionUri(intent).let { uri ->
      picasso.load(uri)
          .noFade()
          .into(transitionImage, object : Callback {
            override fun onError(e: Exception?) {
              transitionImage.visibility = View.GONE
              supportStartPostponedEnterTransition()
            }

            override fun onSuccess() {
              supportStartPostponedEnterTransition()
              // The overlay stays for 700 ms after loading, then is hidden.
              UiUtils.postDelayed(700) {
                transitionImage.visibility = View.GONE
              }
            }
          })
    }
    setEnterSharedElementCallback(object : SharedElementCallback() {
      override fun onSharedElementEnd(sharedElementNames: List<String>, sharedElements: List<View>, sharedElementSnapshots: List<View>) {
        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots)
        // The fragment loads only after the shared element has settled. The callback is then
        // removed so a later transition does not load it again.
        loadFragment()
        setEnterSharedElementCallback(null as SharedElementCallback?)
      }
    })
  }

  /**
   * Any touch or key hides the overlay at once, without waiting for the delayed hide.
   */
  override fun onUserInteraction() {
    transitionImage.visibility = View.GONE
  }

  override fun onDestroy() {
    super.onDestroy()
    // This loader is the activity's own, so its threads end with it.
    picasso.shutdown()
  }

  /**
   * Replaces the overlay image with uri, using the activity's own Picasso instance.
   */
  fun loadTransitionImage(uri: Uri) {
    picasso.load(uri).into(transitionImage)
  }

  companion object {
    /**
     * The key written here is the one getTransitionUri reads back from the intent.
     */
    fun buildTransitionBundle(attachment: Attachment) = Bundle().apply {
      putString("transitionUrl", attachment.uri.toString())
    }

    fun getTransitionUri(intent: Intent): Uri = Uri.parse(intent.getStringExtra("transitionUrl"))
  }
}
