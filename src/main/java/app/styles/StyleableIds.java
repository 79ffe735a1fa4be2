package app.styles;

import com.solvino.luci.R;

/**
 * The attribute sets the custom views read, by the names their code uses.
 */
public final class StyleableIds {
  // AVDImageView: avd
  public static final int[] attrIdsSet1 = R.styleable.AVDImageView;
  // ReminderLinearLayout: animated, reminderIcon, reminderTitle
  public static final int[] attrIdsSet125 = R.styleable.ReminderLinearLayout;
  // ReminderOption: checkable, optionTitle
  public static final int[] attrIdsSet126 = R.styleable.ReminderOption;

  private StyleableIds() {
  }
}
