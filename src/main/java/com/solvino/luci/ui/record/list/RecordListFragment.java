/*
 * Shows the user's recording sessions in a RecyclerView and opens the listen screen when a session
 * row is tapped. inject() builds a component that fills the adapter and presenter fields, then
 * registers the presenter with this view. onStartedFragment() attaches the adapter to the bound
 * RecyclerView and makes this fragment the adapter's click listener. The view callbacks
 * showSessions and showCounts pass incoming data straight to the adapter. Each field getter throws
 * if its field was never set, so the adapter and RecyclerView must be injected and bound before
 * onStartedFragment runs.
 */
package com.solvino.luci.ui.record.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solvino.luci.R;
import com.solvino.luci.model.entity.recording.RecordingSession;
import com.solvino.luci.ui.base.BaseFragment;
import com.solvino.luci.ui.record.listen.ListenActivity;
import com.solvino.luci.ui.record.listen.ListenFragment;
import com.solvino.luci.utils.App;

import luci.di.AppComponent;
import luci.di.AppModule;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

import listeners.RecordListener;

public final class RecordListFragment extends BaseFragment implements RecordListView, RecordListener {
    public RecordingSessionAdapter adapter;
    public RecordListContractPresenter presenter;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @Override
    public void onSessionClicked(int position) {
        // getOrNull gives null for any index outside the list, for example -1
        // (RecyclerView.NO_POSITION) from a row already being removed, so such a click is ignored
        // instead of throwing.
        RecordingSession recordingSession = CollectionsKt.getOrNull(getAdapter().getSessions(), position);
        String id;
        // A click opens the listen screen only when both the session and its id are non-null;
        // otherwise it does nothing.
        if (recordingSession != null && (id = recordingSession.getId()) != null) {
            FragmentActivity activity = getActivity();
            Intrinsics.checkNotNull(activity);
            startActivity(new Intent(activity, ListenActivity.class)
                    .putExtras(ListenFragment.Companion.createArguments(id, null)));
        }
    }

    /**
     * Returns the injected adapter, or throws UninitializedPropertyAccessException naming
     * "adapter" if injection has not run yet.
     */
    public final RecordingSessionAdapter getAdapter() {
        RecordingSessionAdapter recordingSessionAdapter = this.adapter;
        if (recordingSessionAdapter != null) {
            return recordingSessionAdapter;
        }
        // The helper always throws, so the following throw is never reached and only gives the
        // method a path that ends without a return value.
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    @Override
    public void showCounts(Map<String, Integer> map) {
        Intrinsics.checkNotNullParameter(map, "counts");
        // The adapter keeps the map and redraws every row, so the count badges update at once.
        getAdapter().setCounts(map);
    }

    public final RecordListContractPresenter getPresenter() {
        RecordListContractPresenter recordListContractPresenter = this.presenter;
        if (recordListContractPresenter != null) {
            return recordListContractPresenter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }

    @Override
    public void inject() {
        AppComponent.ComponentBuilder builder = App.Companion.getAppComponent().componentBuilder();
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        // The presenter field is filled by this injection, so it must complete before
        // getPresenter() on the next line, which would otherwise throw.
        builder.setModule(new AppModule(activity)).build().injectRecordListFragment(this);
        addPresenter(getPresenter(), this);
    }

    public final RecyclerView getRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            return recyclerView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        throw null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.recycler_view_with_width, viewGroup, false);
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        // Only checks the bundle for null; nothing is restored here.
        Intrinsics.checkNotNullParameter(bundle, "bundle");
    }

    @Override
    public void onSaveState(Bundle bundle) {
        // Only checks the bundle for null; nothing is saved here.
        Intrinsics.checkNotNullParameter(bundle, "bundle");
    }

    @Override
    public void onStartedFragment() {
        // Needs the recyclerView field already bound, otherwise getRecyclerView() throws.
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(getAdapter());
        // The adapter reads its listener when a row is clicked, not when it is bound, so rows
        // bound before this call still report clicks here.
        getAdapter().setListener(this);
    }

    @Override
    public void showSessions(List<RecordingSession> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        getAdapter().setSessions(list);
    }
}
