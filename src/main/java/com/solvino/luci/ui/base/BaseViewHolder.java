package com.solvino.luci.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import e7.Intrinsics;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
        Intrinsics.e(view, "itemView");
        // Binds annotated fields as soon as the holder exists, so bind() can use them
        ButterKnife.bind(this, view);
    }

    public abstract void bind();
}
