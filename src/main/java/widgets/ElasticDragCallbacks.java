/*
 * Both methods take the listener as their first argument and ignore every argument, so calling
 * either one has no effect and returns immediately.
 */
package widgets;

import com.solvino.luci.ui.views.ElasticDragDismissFrameLayout;

// Default no-op implementations of the ElasticDragDismissFrameLayout.DragListener methods.
public final class ElasticDragCallbacks {
	
  public static void onDragEnd(ElasticDragDismissFrameLayout.DragListener callback) {
  }

  public static void onDragUpdate(
	  ElasticDragDismissFrameLayout.DragListener callback, 
	  float dragOffset, 
	  float dragOffsetPixels, 
	  float rawOffset, 
	  float rawOffsetPixels) 
  {
  }
}
