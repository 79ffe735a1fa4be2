/*
 * Wraps a Material Snackbar with fixed elevation and colors. The shared Builder creates it empty
 * and short-lived, and fluent calls such as withText and withAction fill it in before show. Action
 * clicks go through onActionClicked, which can dismiss the snackbar before running the caller's
 * listener.
 */
package widgets;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.solvino.luci.R;
import com.solvino.luci.utils.UiUtils;

public final class SnackbarHelper {
	
  private final Snackbar snackbar;

  /**
   * The Builder constructor is private, so this field is its only instance.
   */
  public static final SnackbarHelper.Builder builder = new Builder();

  // Bit 4 of the mask means the caller left dismissOnClick at its default (true).
  public static SnackbarHelper withActionDefaults$default(
	SnackbarHelper snackbarHelper, 
	String actionText, 
	View.OnClickListener onClickListener, 
	boolean dismissOnClick, 
	int mask, 
	Object marker) 
  {
    // marker is ignored, and any other bit of mask leaves dismissOnClick as passed.
    return snackbarHelper.withAction(actionText, onClickListener, (mask & 4) != 0 ? true : dismissOnClick);
  }

  private static final void onActionClicked(
	  boolean dismissOnClick, 
	  SnackbarHelper snackbarHelper, 
	  View.OnClickListener onClickListener, 
	  View view) 
  {
    // Dismissal is requested before the listener runs, so the listener sees a snackbar already
    // asked to go away.
    if (dismissOnClick)
    {
      snackbarHelper.dismiss();
    }
    onClickListener.onClick(view);
    return;
  }

  private SnackbarHelper(Snackbar snackbar) {
    super();
    this.snackbar = snackbar;
    snackbar.getView().setElevation(UiUtils.dpToPx(30));
    snackbar.setBackgroundTint(snackbar.getContext().getResources().getColor(R.color.dark_background_subtitle));
    snackbar.setTextColor(snackbar.getContext().getResources().getColor(R.color.settings_title));
    snackbar.setActionTextColor(snackbar.getContext().getResources().getColor(R.color.colorPrimary));
    return;
  }

  public final void clearAction() {
    // A null text and listener make the Snackbar hide its action button.
    snackbar.setAction(null, null);
    return;
  }

  public final void dismiss() {
    snackbar.dismiss();
    return;
  }

  public final SnackbarHelper withAction(
	  String actionText, 
	  View.OnClickListener onClickListener, 
	  boolean dismissOnClick) 
  {
    snackbar.setAction(actionText, view -> onActionClicked(dismissOnClick, this, onClickListener, view));
    return this;
  }

  public final SnackbarHelper withText(String text) {
    snackbar.setText(text);
    return this;
  }

  public final void show() {
    snackbar.show();
    return;
  }

  public static final class Builder {
    
    public final SnackbarHelper create(View view) {
      // The text starts empty and is meant to be set with withText.
      Snackbar snackbar = Snackbar.make(view, "", Snackbar.LENGTH_SHORT);
      return new SnackbarHelper(snackbar);
    }

    private Builder() {
      super();
    }
  }
}
