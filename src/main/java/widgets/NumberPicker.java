/*
 * Builds a horizontal stepper inside a FrameLayout, with a minus button pinned to the start, a
 * bold white number centered, and a plus button pinned to the end. Each button click moves value
 * by one, then passes it through UiUtils.clamp with minValue and maxValue, writing the number into
 * the TextView through setValue. The bounds start at 0 and 100. Changing them later does not
 * re-clamp the current value.
 */
package widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.luci.R;
import com.solvino.luci.utils.UiUtils;

public final class NumberPicker extends FrameLayout {
	
  private final TextView pickerValue;

  private final PickerButton upButton;

  private final PickerButton downButton;

  private int minValue;
  private int maxValue;
  
  private int value;

  public final PickerButton getDownButton() {
    return this.downButton;
  }

  public final int getMaxValue() {
    return this.maxValue;
  }

  public final int getMinValue() {
    return this.minValue;
  }

  public final TextView getPickerValue() {
    return this.pickerValue;
  }

  public final PickerButton getUpButton() {
    return this.upButton;
  }

  public final int getValue() {
    return this.value;
  }

  /**
   * Overwrites the button's existing layout params in place, so it must run after the button has
   * been added to this layout, because before addView getLayoutParams can return null. Both sides
   * become 48 dp converted to pixels and truncated to int.
   */
  public final void setButtonSize(PickerButton button) {
    button.getLayoutParams().width = (int)UiUtils.dpToPx(48);
    button.getLayoutParams().height = (int)UiUtils.dpToPx(48);
    	return;
  }

  public final void setMaxValue(int maxValue) {
	  this.maxValue = maxValue;
	  return;
  }

  public final void setMinValue(int minValue) {
	  this.minValue = minValue;
	  return;
  }

  /**
   * Each click writes the text twice: first with value minus one, then with the clamped result.
   * Example with minValue 0: from 0, the first call shows -1 and the second shows 0 again.
   */
  private static final void onDownButtonClicked(
	  NumberPicker numberPicker, 
	  View view) 
  {
    numberPicker.setValue(numberPicker.value - 1);
    numberPicker.setValue(UiUtils.clamp(numberPicker.value, numberPicker.minValue, numberPicker.maxValue));
    return;
  }

  private static final void onUpButtonClicked(
	  NumberPicker numberPicker, 
	  View view) 
  {
    numberPicker.setValue(numberPicker.value + 1);
    numberPicker.setValue(UiUtils.clamp(numberPicker.value, numberPicker.minValue, numberPicker.maxValue));
    return;
  }

  /**
   * This is the only method that updates the displayed text. Assigning the field directly leaves
   * the TextView showing its old content.
   */
  public final void setValue(int value) {
    this.value = value;
    pickerValue.setText(String.valueOf(value));
    return;
  }

  public NumberPicker(Context context) {
    super(context);
    downButton = new PickerButton(getContext(), R.drawable.ic_subtract_black_24dp);
    upButton = new PickerButton(getContext(), R.drawable.ic_add_white_24dp);
    pickerValue = new TextView(getContext());
    // Assigned directly rather than through setValue, so the TextView has no text until setValue
    // is first called. minValue keeps its default of 0.
    value = 1;
    maxValue = 100;
    addView(downButton);
    addView(pickerValue);
    addView(upButton);
    // addView gave each child FrameLayout.LayoutParams, so the instanceof checks succeed and the
    // gravity is set on the live params object. A null result just skips the alignment.
    ViewGroup.LayoutParams downLayoutParams = downButton.getLayoutParams();
    FrameLayout.LayoutParams downParams;
    if ((downLayoutParams instanceof FrameLayout.LayoutParams))
    {
    	downParams = (FrameLayout.LayoutParams)downLayoutParams;
    } 
    else 
    {
      downParams = null;
    }
    if (downParams != null)
    {
        downParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    }
    ViewGroup.LayoutParams upLayoutParams = upButton.getLayoutParams();
    FrameLayout.LayoutParams upParams;
    if ((upLayoutParams instanceof FrameLayout.LayoutParams))
    {
    	upParams = (FrameLayout.LayoutParams)upLayoutParams;
    }
    else
    {
      upParams = null;
    }
    
    if (upParams != null)
    {
        upParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
    }
    
    ViewGroup.LayoutParams valueLayoutParams = pickerValue.getLayoutParams();
    FrameLayout.LayoutParams valueParams;
    if ((valueLayoutParams instanceof FrameLayout.LayoutParams))
    {
    	valueParams = (FrameLayout.LayoutParams)valueLayoutParams;
    }
    else
    {
      valueParams = null;
    }
    
    if (valueParams != null)
    {
        valueParams.gravity = Gravity.CENTER;
    }
    
    downButton.setOnClickListener(view -> onDownButtonClicked(this, view));
    upButton.setOnClickListener(view -> onUpButtonClicked(this, view));
    // The size is already converted to pixels, which is why the pixel unit is used instead of SP.
    pickerValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dpToPx(20));
    pickerValue.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    pickerValue.setTextColor(Color.WHITE);
    pickerValue.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    setButtonSize(upButton);
    setButtonSize(downButton);
    return;
  }

  public static final class PickerButton extends ImageView {
    
	private final int resource;

    public final int getResource() {
      return this.resource;
    }

    public PickerButton(Context context, int resource) {
      super(context);
      
      this.resource = resource;
      setBackground(context.getDrawable(R.drawable.circle));
      setImageResource(resource);
      setScaleType(ImageView.ScaleType.CENTER);
      setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
      UiUtils.makeBouncy(this, 1.0F);
      
      return;
    }
  }
}
