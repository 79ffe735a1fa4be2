package widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.l_2;

import d7.p_2;
import u6.h_2;

/**
 * Passes each selection change to selectionListener. Set enableListener to false to change the
 * selection without notifying it.
 */
public class SelectionSpinner extends l_2 {
	
	private boolean enableListener = true;

	 private p_2<? super Integer, ? super Integer, h_2> selectionListener;

	 public final boolean getEnableListener() {
	    return enableListener;
	 }
	 
	  public final p_2<Integer, Integer, h_2> getSelectionListener() {
	    return (p_2<Integer, Integer, h_2>) selectionListener;
	  }
	  
	  public final void setEnableListener(boolean enableListener) {
		  this.enableListener = enableListener;
	  } 
	  
	  public final void setSelectionListener(p_2<? super Integer, ? super Integer, h_2> selectionListener) {
		  this.selectionListener = selectionListener;
	  }

	  public SelectionSpinner(Context context, AttributeSet attributeSet) {			
		    super(context, attributeSet);
	  }
	  
	  @Override
	  protected void onSelectionChanged(int selectionStart, int selectionEnd) {
	    // The base handling runs before the listener is called.
	    super.onSelectionChanged(selectionStart, selectionEnd);
	    
	    if (enableListener)
	    {
	      p_2<? super Integer, ? super Integer, h_2> listener = selectionListener;
	      // With no listener set, selection changes are ignored.
	      if (listener != null)
	      {
	        listener.invoke(selectionStart, selectionEnd);
	      }
	    }
	  }
}
