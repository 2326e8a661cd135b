/*
 * Wraps one RecyclerView row and gives setters that look up a child by id through getView and
 * change it: text, the two sides of a ComposeTextView, local or Glide-loaded images, background,
 * visibility and click listeners. Each setter returns this, so an adapter's bind step can chain
 * several calls on one holder.
 */
package com.talrera.module.common.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talrera.view.ComposeTextView;

/** A row of a RecyclerAdapter with setters for its child views by id. */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V getView(int id) {
        // findViewById searches the row on every call, with no caching. The generic return lets
        // callers take any View subtype without a cast. An id that is not in the row yields null,
        // and a setter then throws NullPointerException.
        return itemView.findViewById(id);
    }

    /**
     * The cast requires the view at id to be a TextView or a subclass of it; any other type throws
     * ClassCastException.
     */
    public BaseViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public BaseViewHolder setComposeText(int id, String text) {
        ((ComposeTextView) getView(id)).setLeftText(text);
        return this;
    }

    public BaseViewHolder setComposeRightText(int id, String text) {
        ((ComposeTextView) getView(id)).setRightText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    public BaseViewHolder setImageUrl(int id, String url) {
        // Glide.with(itemView) ties the load to the lifecycle of the screen holding the row.
        // into() on the same ImageView replaces any earlier request, so a recycled row does not
        // show an old image.
        Glide.with(itemView).load(url).into((ImageView) getView(id));
        return this;
    }

    /** Like setImageUrl, without the fade-in, for rows that rebind often. */
    public BaseViewHolder setImageUrlQuick(int id, String url) {
        Glide.with(itemView).load(url).dontAnimate().into((ImageView) getView(id));
        return this;
    }

    public BaseViewHolder setBackgroundRes(int id, int resId) {
        getView(id).setBackgroundResource(resId);
        return this;
    }

    /** Shows the view, or removes it from the layout (GONE). */
    public BaseViewHolder setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder showView(int id) {
        return setVisible(id, true);
    }

    public BaseViewHolder hideView(int id) {
        return setVisible(id, false);
    }

    public BaseViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    /** A tap anywhere on the row. */
    public BaseViewHolder setOnItemClickListener(View.OnClickListener listener) {
        // itemView is the row root, so this listener sits beside any per-child ones; a tap on a
        // clickable child goes to that child's listener instead.
        itemView.setOnClickListener(listener);
        return this;
    }
}
