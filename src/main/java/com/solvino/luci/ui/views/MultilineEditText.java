/*
 * Wraps an EditText so that every selection change, after the base class has handled it, is passed
 * as start and end offsets to an optional callback. setEnableListener(false) mutes the callback
 * without removing it, so a caller can pause it while moving the selection itself and turn it back
 * on later.
 */
package com.solvino.luci.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class MultilineEditText extends AppCompatEditText {
	
	private boolean enableListener = true;

	 private Function2<? super Integer, ? super Integer, Unit> selectionListener;

	 public final boolean getEnableListener() {
	    return enableListener;
	 }
	 
	  /**
	   * Casts the stored wildcard-typed callback to concrete Integer types. The cast is unchecked,
	   * and the result is null when no callback was set.
	   */
	  public final Function2<Integer, Integer, Unit> getSelectionListener() {
	    return (Function2<Integer, Integer, Unit>) selectionListener;
	  }
	  
	  public final void setEnableListener(boolean enableListener) {
		  this.enableListener = enableListener;
	  } 
	  
	  public final void setSelectionListener(Function2<? super Integer, ? super Integer, Unit> selectionListener) {
		  this.selectionListener = selectionListener;
	  }

	  public MultilineEditText(Context context, AttributeSet attributeSet) {			
		    super(context, attributeSet);
	  }
	  
	  @Override
	  protected void onSelectionChanged(int selectionStart, int selectionEnd) {
	    super.onSelectionChanged(selectionStart, selectionEnd);
	    
	    if (enableListener)
	    {
	      Function2<? super Integer, ? super Integer, Unit> listener = selectionListener;
	      if (listener != null)
	      {
	        listener.invoke(selectionStart, selectionEnd);
	      }
	    }
	  }
}
