/*
 * Shows an entry's image attachments as full-screen zoomable pages with delete, edit and share
 * actions. The entry id and starting page come from arguments built by Companion.createArguments.
 * The presenter is asked to reload on every resume, and showAttachments feeds the list into
 * PhotoPagerAdapter, jumping to the requested page only the first time. Page changes update
 * whether the edit action is shown and tell a hosting GalleryActivity which image to use for its
 * transition, while zooming past a photo's minimum scale locks paging.
 */
package com.solvino.luci.ui.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.solvino.luci.R;
import com.solvino.luci.model.entity.attachments.Attachment;
import com.solvino.luci.model.entity.attachments.AttachmentType;
import com.solvino.luci.ui.base.BaseFragment;
import com.solvino.luci.ui.drawing.DrawingActivity;
import com.solvino.luci.ui.drawing.DrawingFragment;
import com.solvino.luci.ui.views.HackyViewPager;
import com.solvino.luci.utils.App;
import com.solvino.luci.utils.Share;
import com.squareup.picasso.Picasso;

import luci.di.AppModule;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import widgets.ZoomImageView;

/**
 * The fragment for viewing full-screen images from an entry.
 */
public final class GalleryFragment extends BaseFragment implements GalleryContractView {

    @BindView(R.id.viewPager) public HackyViewPager viewPager;
    @BindView(R.id.toolbar) public Toolbar toolbar;
    public GalleryContractPresenter presenter;

    /**
     * Created once in the constructor and kept for the fragment's whole life, so its attachment
     * list outlives any single view.
     */
    private final PhotoPagerAdapter pagerAdapter;
    public static final Companion companion = new Companion(null);
    /**
     * Set after the first showAttachments, so only that call moves the pager to the "position"
     * argument.
     */
    private boolean attachmentsLoaded;

    public GalleryFragment() {
        this.pagerAdapter = new PhotoPagerAdapter();
    }

    @Override
    public void inject() {
        App.Companion.getAppComponent().componentBuilder()
                .setModule(new AppModule(getActivity()))
                .build()
                .injectGalleryFragment(this);

        // Must follow injection, because getPresenter throws while the presenter field is still
        // null.
        addPresenter(getPresenter(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, parent, false);
    }

    public final PhotoPagerAdapter getPagerAdapter() {
        return this.pagerAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for fresh attachments on every resume, not only the first, so the pager can reflect
        // changes made while this screen was in the background.
        getPresenter().reloadAttachments();
    }

    @Override
    public void onStartedFragment() {
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getToolbar().setNavigationOnClickListener((view) -> GalleryContractHelper.handleDismissDefault(this, false, 1, null));
        getToolbar().inflateMenu(R.menu.gallery);
        getToolbar().setOverflowIcon(this.getResources().getDrawable(R.drawable.ic_more_vert_white_24dp));
        getToolbar().setOnMenuItemClickListener((item) -> {
            switch(item.getItemId()) {
                // Delete only asks for confirmation here; the attachment is picked when the
                // positive button is pressed, so it is whichever page is current at that moment.
                case R.id.delete:
                    (new AlertDialog.Builder(this.getContext(), R.style.AlertDialogTheme))
                            .setTitle(R.string.delete)
                            .setMessage(R.string.would_you_like_to_delete_attachment)
                            .setPositiveButton(R.string.delete, (dialog, which) ->{
                                onDeleteConfirmed(dialog,which);
                            })
                            .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                onDeleteCancelled(dialog,which);
                            })
                            .setCancelable(true).show();
                    break;
                case R.id.edit:
                    // Opens the drawing screen with arguments built from the attachment on the
                    // current page; updateEditVisibility shows this item only for drawings.
                    Attachment attachment = this.pagerAdapter.getAttachments().get(this.getViewPager().getCurrentItem());
                    this.startActivity((new Intent(this.getActivity(), DrawingActivity.class)).putExtras(DrawingFragment.ArgumentsFactory.attachmentArguments(attachment)));
                    break;
                case R.id.share:
                    Context context = this.getContext();
                    Intrinsics.checkNotNull(context);
                    // Share needs both a context and the current attachment's URI; checkNotNull
                    // throws if either is null.
                    Uri uri = (this.pagerAdapter.getAttachments().get(this.getViewPager().getCurrentItem()).getUri());
                    Intrinsics.checkNotNull(uri);
                    Share.INSTANCE.shareImage(context, uri);
                    break;
            }
            // Returning true marks every menu click as handled, including ids not matched above.
            return true;

        });
        this.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int currentPosition, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageScrollStateChanged(int currentPosition) { }
            @Override
            public void onPageSelected(int currentPosition) {
                // Runs on every page selection, so the edit item follows the type of the visible
                // attachment.
                updateEditVisibility();
                FragmentActivity activity = getActivity();
                GalleryActivity galleryActivity;
                // Only a GalleryActivity host receives the transition image; any other host is
                // skipped.
                if(activity instanceof GalleryActivity){
                    galleryActivity = (GalleryActivity)activity;
                }else{
                    galleryActivity = null;
                }
                if (galleryActivity != null) {
                    galleryActivity.loadTransitionImage(pagerAdapter.getAttachments().get(getViewPager().getCurrentItem()).getUri());
                }
            }
        });
        this.getViewPager().setAdapter(this.pagerAdapter);
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which){
        // Pages come only from setAttachments, so the removed page stays on screen until a new
        // list is shown.
        getPresenter().removeAttachment(this.pagerAdapter.getAttachments().get(this.getViewPager().getCurrentItem()));
    }

    private void onDeleteCancelled(DialogInterface dialog, int which){

    }

    public final void updateEditVisibility() {
        Attachment currentAttachment = this.pagerAdapter.getAttachments().get(this.getViewPager().getCurrentItem());
        MenuItem editItem = this.getToolbar().getMenu().findItem(R.id.edit);
        editItem.setVisible(currentAttachment.getType() == AttachmentType.DRAWING);
    }

    public final int getCurrentPosition() {
        // Returns 0 while the pager is unbound, before the view exists or after unbind, instead of
        // throwing as getViewPager does.
        return viewPager != null ? this.getViewPager().getCurrentItem() : 0;
    }

    @Override
    public void showAttachments(List<Attachment> attachments) {
        // setAttachments calls notifyDataSetChanged, and getItemPosition returns POSITION_NONE, so
        // every page is rebuilt from the new list.
        this.pagerAdapter.setAttachments(attachments);
        if (!this.attachmentsLoaded) {
            HackyViewPager pager = this.getViewPager();
            Bundle arguments = this.getArguments();
            Intrinsics.checkNotNull(arguments);

            // The jump is made without animation, and the flag set next stops later list updates
            // from sending the user back to this starting page.
            pager.setCurrentItem(arguments.getInt("position"), false);
            this.attachmentsLoaded = true;
        }

        this.updateEditVisibility();
    }

    @Override
    public void handleDismiss(boolean shouldFinish) {
        Activity activity;
        // When true, the fragment finishes through GalleryActivity.finishWithFragmentResult and
        // does nothing under any other host; when false it simply finishes whatever activity hosts
        // it.
        if (shouldFinish) {
            activity = this.getActivity();
            GalleryActivity galleryActivity;
            if (activity instanceof GalleryActivity)
            {
                galleryActivity= (GalleryActivity) activity;
            } else
            {
                galleryActivity= null;
            }
            if (galleryActivity != null) {
                galleryActivity.finishWithFragmentResult();
            }
        } else {
            activity = this.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

    }

    @Override
    public String getEntryId() {
        // Both the bundle and its "entryId" value must be present, or checkNotNull throws.
        Bundle arguments = this.getArguments();
        Intrinsics.checkNotNull(arguments);
        String entryId = arguments.getString("entryId");
        Intrinsics.checkNotNull(entryId);
        return entryId;
    }

    public final class PhotoPagerAdapter extends PagerAdapter {
        /**
         * Starts empty, so the pager shows no pages until setAttachments is called.
         */
        private List<Attachment> attachments = CollectionsKt.emptyList();

        @Override
        public int getCount() {
            return this.attachments.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The object returned by instantiateItem is the page's FrameLayout itself, so a page
            // and its key are the same instance.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // Removing the FrameLayout also drops the ZoomImageView inside it.
            container.removeView((View) obj);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            // Each page wraps a new ZoomImageView in a FrameLayout that fills the container;
            // Picasso loads the attachment's URI into it asynchronously without the fade.
            ZoomImageView photoView = new ZoomImageView(context);
            Context fragmentContext = requireContext();
            FrameLayout layout = new FrameLayout(fragmentContext);
            // The listener captures this page's photo view and the outer fragment, so a zoom
            // change on any page locks or unlocks the one shared pager.
            photoView.setScaleChangedListener((scale, focusX, focusY) -> updateLocked(photoView, GalleryFragment.this, scale, focusX, focusY));
            Picasso.get().load(this.attachments.get(position).getUri()).noFade().into(photoView);
            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.addView(photoView);
            return layout;
        }

        // Lock paging while the photo is zoomed in beyond its minimum scale.
        private static final void updateLocked(ZoomImageView photoView, GalleryFragment fragment, float scale, float focusX, float focusY) {
            // The 0.001 margin keeps rounding noise from locking paging: with a minimum scale of
            // 1.0, a scale of 1.0005 leaves the pager free, while 1.5 locks it.
            float difference = scale - photoView.getMinimumScale();
            fragment.getViewPager().setLocked(difference > 0.001);
        }

        @Override
        public int getItemPosition(Object obj) {
            // Every page is rebuilt after notifyDataSetChanged, which picks up changed or deleted
            // attachments.
            return POSITION_NONE;
        }

        public final List<Attachment> getAttachments() {
            return this.attachments;
        }

        public final void setAttachments(List<Attachment> value) {
            // The list is stored as given, and getAttachments returns this same reference to the
            // fragment's menu and page handlers.
            this.attachments = value;
            this.notifyDataSetChanged();
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        private Companion() { }

        /**
         * The keys "entryId" and "position" must match those read in getEntryId and
         * showAttachments.
         */
        public final Bundle createArguments(String entryId, int position) {
            Bundle b = new Bundle();
            b.putString("entryId", entryId);
            b.putInt("position", position);
            return b;
        }
    }

    /**
     * Throws the uninitialized-property exception while unbound, so the return null is never
     * reached; getPresenter and getToolbar below behave the same way.
     */
    public final HackyViewPager getViewPager() {
        HackyViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            return viewPager;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            return null;
        }
    }

    public final GalleryContractPresenter getPresenter() {
        GalleryContractPresenter presenter = this.presenter;
        if (presenter != null) {
            return presenter;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            return null;
        }
    }

    public final Toolbar getToolbar() {
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            return toolbar;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            return null;
        }
    }
}
