/*
 * Sets the recents-screen entry for each activity built on it from the activity title, the
 * task_icon drawable and the dark_background colour.
 */
package com.solvino.luci.ui.base;

import android.app.ActivityManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.solvino.luci.R;
import com.solvino.luci.utils.libs.PermissionManager;

public class TaskDescriptionActivity extends PermissionManager.PermissionActivity {
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, and decodes the icon bitmap again on every create.
    ActivityManager.TaskDescription description = new ActivityManager.TaskDescription(this.getTitle().toString(), BitmapFactory.decodeResource(this.getResources(), R.drawable.task_icon), this.getResources().getColor(R.color.dark_background));
    this.setTaskDescription(description);
  }
}
