/*
 * Fills a SearchFragment's view fields with views found by id, and forwards each change of the
 * search text box to the fragment's searched method. The watcher is created here and kept, so
 * unbind can remove that exact instance before the references are dropped. Unbind may run only
 * once per binding.
 */
package com.solvino.luci.ui.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  private View searchTextView;

  /**
   * Held because removeTextChangedListener matches by instance; a new watcher object would not
   * detach the one registered in the constructor.
   */
  private TextWatcher searchTextWatcher;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    target.tagFilter = Utils.findRequiredViewAsType(source, R.id.tagFilter, "field 'tagFilter'", RecyclerView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Looked up as a plain View so the same object fills the field and receives the watcher.
    view = Utils.findRequiredView(source, R.id.searchText, "field 'searchText' and method 'searched'");
    target.searchText = Utils.castView(view, R.id.searchText, "field 'searchText'", EditText.class);
    searchTextView = view;
    // Only afterTextChanged acts, and it passes the whole current Editable, so searched sees every
    // edit, whether typed or set in code. The other two callbacks are left empty.
    searchTextWatcher = (TextWatcher) new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.searched(s);
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // Nulling target first makes any later unbind throw instead of removing the watcher twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagFilter = null;
    target.recyclerView = null;
    target.toolbar = null;
    target.searchText = null;

    ((TextView) searchTextView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchTextView = null;
  }
}
