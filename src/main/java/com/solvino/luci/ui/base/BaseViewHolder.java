/*
 * Base RecyclerView holder that binds Butter Knife fields against the item view in its
 * constructor; subclasses fill those views in bind.
 */
package com.solvino.luci.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
        // This check comes after super because the call to super must be the first statement.
        Intrinsics.checkNotNullParameter(view, "itemView");
        ButterKnife.bind(this, view);
    }

    public abstract void bind();
}
