package widgets;

import com.solvino.luci.ui.views.ElasticDragDismissFrameLayout;

// Default no-op implementations of the ElasticDragDismissFrameLayout.Callback methods.
public final class ElasticDragCallbacks {
	
  /**
   * Both methods ignore every argument and do nothing.
   */
  public static void onDragEnd(ElasticDragDismissFrameLayout.Callback callback) {
  }

  public static void onDragUpdate(
	  ElasticDragDismissFrameLayout.Callback callback, 
	  float dragOffset, 
	  float dragOffsetPixels, 
	  float rawOffset, 
	  float rawOffsetPixels) 
  {
  }
}
