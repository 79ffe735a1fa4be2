package listeners;

import android.view.View;

/**
 * A tap on an entry card: position is the entry's index in the adapter's entries, views are the
 * card's shared elements (views[0] the card itself).
 */
public interface EntryClickListener {
    void onItemClicked(int position, View... views);
}
