/*
 * Shows the journal entries of one day, given in milliseconds under the "day" argument key that
 * Companion.createArguments writes and getDay reads. inject builds the dependency component for
 * the host activity and registers the presenter, and onStartedFragment then hooks the adapter to
 * the list and fills the toolbar and day icon. showEntries, part of the view contract, fills the
 * list and colours the day icon by the highest lucidity among the entries. The fab opens the
 * writer for the same day, and the field getters throw if used before binding or injection.
 */
package com.solvino.luci.ui.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvino.luci.R;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.helpers.ModelHelper;
import com.solvino.luci.ui.base.EntryLayoutManager;
import com.solvino.luci.ui.base.JournalListFragment;
import com.solvino.luci.ui.journal.JournalAdapter;
import com.solvino.luci.ui.views.CircleTextView;
import com.solvino.luci.ui.writer.WriterFragment;
import com.solvino.luci.utils.App;
import com.solvino.luci.utils.ColorManager;

import luci.di.AppComponent;
import luci.di.AppModule;


import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * The fragment for showing entries for a specific day.
 */
public final class FilterFragment extends JournalListFragment implements FilterContractView {

    @BindView(R.id.dayIcon) public CircleTextView dayIcon;
    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.recyclerView) public RecyclerView recyclerView;
    @BindView(R.id.fab) public FloatingActionButton fab;
    /**
     * Not view-bound; it is set by injection and read through getPresenter, which throws while it
     * is still null.
     */
    public FilterContractPresenter presenter;
    public JournalAdapter adapter;

    public static final Companion Companion = new Companion(null);

    @Override
    public void inject() {
        // A component is built on each call with a module wrapping the host activity, so the
        // fragment must be attached; checkNotNull throws when getActivity is null.
        AppComponent.ComponentBuilder builder = App.Companion.getAppComponent().componentBuilder();
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        builder.setModule(new AppModule(activity))
                .build()
                .injectFilterFragment(this);

        // Registered only after injection, because getPresenter throws until the presenter field
        // has been set.
        addPresenter(getPresenter(), this);
    }

    @Override
    public JournalAdapter getListAdapter() {
        return requireAdapter();
    }

    @Override
    public RecyclerView getListView() {
        return requireRecyclerView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, parent, false);
    }

    @Override
    public void onStartedFragment() {
        super.onStartedFragment();

        getListAdapter().setClickListener(this);
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        new EntryLayoutManager(context, getListAdapter()).attachTo(getListView());
        getListView().setAdapter(getListAdapter());
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // Back navigation goes through close, which does nothing if the fragment is already
        // detached.
        getToolbar().setNavigationOnClickListener(view -> close());

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(getDay());
        // The icon shows the day of the month on top and the short month name underneath in the
        // device locale, e.g. day 5 of the third month gives "5" over "Mar" in English.
        getDayIcon().setTopText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));

        CircleTextView icon = getDayIcon();
        String monthName = date.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        icon.setBottomText(monthName);
    }

    /**
     * The adapter gets the new entries and its fade-in before the icon is restyled, so the list
     * updates even when it is empty.
     */
    @Override public void showEntries(List<Entry> entries) {
        getListAdapter().setEntries(entries);
        getListAdapter().scheduleFadeIn();

        if (entries.isEmpty()) {
            // For an empty day, 0 goes where the other branches pass the lucidity colour, and
            // white goes in the next two colour arguments.
            CircleTextView.setStyle(getDayIcon(), 0, Color.WHITE, Color.WHITE, 0, 8, null);
        } else {
            ColorManager colorManager = ColorManager.INSTANCE;
            // The highest lucidity value is used directly as an index into ColorManager's palette,
            // so it must lie within that array.
            int highestLucidity = ModelHelper.INSTANCE.getHighestLucidity(entries);
            int lucidityColor = colorManager.getLucidityColors()[highestLucidity];
            // A colour with brightness below 100 gets white text; a brighter one gets the app's
            // dark background colour as text.
            if (colorManager.getBrightness(lucidityColor) < 100.0D) {
                CircleTextView.setStyle(getDayIcon(), lucidityColor, Color.WHITE, 0, 0, 8, null);
            } else {
                CircleTextView icon = getDayIcon();
                Context context = getContext();
                Intrinsics.checkNotNull(context);
                int textColor = context.getResources().getColor(R.color.dark_background);
                CircleTextView.setStyle(icon, lucidityColor, textColor, 0, 0, 8, null);
            }
        }
    }

    /**
     * Falls back to -1 when the fragment has no arguments or the "day" key is absent.
     */
    @Override
    public long getDay() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getLong("day", -1L);
        }
        return -1L;
    }

    @OnClick(R.id.fab)
    public final void clickedFab() {
        // Opens the writer preset to this fragment's day, passing the fab to the transition.
        startWriterTransition(WriterFragment.WriterArgs.forDay(getDay()), getFab());
    }

    /**
     * Finishes the host activity; once detached, getActivity is null and nothing happens.
     */
    public void close() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Like the getters below, this throws the uninitialized-property exception while the field is
     * null, so the trailing return null is never reached.
     */
    public final Toolbar getToolbar() {
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            return toolbar;
        }
        Intrinsics.throwUninitializedPropertyAccessException("toolbar");
        return null;
    }

    public final CircleTextView getDayIcon() {
        CircleTextView dayIcon = this.dayIcon;
        if (dayIcon != null) {
            return dayIcon;
        }
        Intrinsics.throwUninitializedPropertyAccessException("dayIcon");
        return null;
    }

    public final RecyclerView requireRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            return recyclerView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        return null;
    }

    public final FloatingActionButton getFab() {
        FloatingActionButton fab = this.fab;
        if (fab != null) {
            return fab;
        }
        Intrinsics.throwUninitializedPropertyAccessException("fab");
        return null;
    }

    public final FilterContractPresenter getPresenter() {
        FilterContractPresenter presenter = this.presenter;
        if (presenter != null) {
            return presenter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        return null;
    }

    public final JournalAdapter requireAdapter() {
        JournalAdapter adapter = this.adapter;
        if (adapter != null) {
            return adapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        return null;
    }

    /** For Kotlin callers, where FilterFragment.Companion names the nested class, not this field. */
    public static Bundle createArguments(long day) {
        return Companion.createArguments(day);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * The "day" key here must match the one read in getDay.
         */
        public final Bundle createArguments(long day) {
            Bundle b = new Bundle();
            b.putLong("day", day);
            return b;
        }
    }
}
