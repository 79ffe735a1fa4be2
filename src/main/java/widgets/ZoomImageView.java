/*
 * Extends PhotoView so that each scale change records the view's total scale and the gesture
 * focus, then passes the change on to the listener set with setScaleChangedListener. Each layout
 * change reapplies the recorded scale at that focus without animation.
 */
package widgets;

import android.content.Context;
import android.view.View;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public final class ZoomImageView extends PhotoView {
  private PhotoViewAttacher.OnScaleChangeListener scaleChangedListener;

  private float scaleFactor;

  private float focusX;

  private float focusY;

  public final float getFocusX() {
    return this.focusX;
  }

  public final float getFocusY() {
    return this.focusY;
  }

  public final float getScaleFactor() {
    return this.scaleFactor;
  }

  public final void setFocusX(float focusX) {
    this.focusX = focusX;
  }

  public final void setFocusY(float focusY) {
    this.focusY = focusY;
  }

  public final void setScaleFactor(float scaleFactor) {
    this.scaleFactor = scaleFactor;
  }

  public final void setScaleChangedListener(PhotoViewAttacher.OnScaleChangeListener scaleChangedListener) {
    this.scaleChangedListener = scaleChangedListener;
    return;
  }

  public ZoomImageView(Context context) {
    super(context);
    initListeners(context);
    return;
  }

  private final void initListeners(Context context) {
    setOnScaleChangeListener(
        (scaleFactor, focusX, focusY) -> onScaleChanged(this, scaleFactor, focusX, focusY));
    addOnLayoutChangeListener(
        (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
            onLayoutChanged(this, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    return;
  }

  private static final void onScaleChanged(
	    ZoomImageView zoomImageView,
	    float scaleFactor,
	    float focusX,
	    float focusY)
  {
    // Stores getScale(), the total zoom after this change, rather than the scaleFactor argument,
    // which is passed on unchanged to the outer listener.
    zoomImageView.scaleFactor = zoomImageView.getScale();
    zoomImageView.focusX = focusX;
    zoomImageView.focusY = focusY;
    zoomImageView.scaleChangedListener.onScaleChange(scaleFactor, focusX, focusY);
    return;
  }

  // Reapplies the last zoom level and focus point after a layout change.
  private static final void onLayoutChanged(
		ZoomImageView zoomImageView, 
		View view, 
		int left, 
		int top, 
		int right, 
		int bottom, 
		int oldLeft, 
		int oldTop, 
		int oldRight, 
		int oldBottom) 
  {
    // The bounds are strict, so a scale exactly at the minimum or maximum is not reapplied. The
    // initial scaleFactor of 0 is also skipped while the minimum scale is above 0. Example with
    // limits 1 and 3: a stored 2 is reapplied, while a stored 1 is not.
    if (zoomImageView.scaleFactor > zoomImageView.getMinimumScale() && zoomImageView.scaleFactor < zoomImageView.getMaximumScale())
    {
      zoomImageView.setScale(zoomImageView.scaleFactor, zoomImageView.focusX, zoomImageView.focusY, false);
    }
    return;
  }
}
