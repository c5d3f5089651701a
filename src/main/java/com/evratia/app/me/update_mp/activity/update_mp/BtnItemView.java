/*
 * A two-state toggle: it inflates layout_update_btn_item, which holds a hide sub-layout and a
 * public sub-layout, and keeps one of them visible according to open. setOpen records the state
 * and calls applyState to swap visibility. The constructor applies the initial false state, so the
 * hide sub-layout shows first. Each sub-layout gets its own BtnClickListener, and a listener set
 * on the whole view goes to the public sub-layout.
 */
package com.evratia.app.me.update_mp.activity.update_mp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evratia.R;

import unnamed.BtnClickListener;

public final class BtnItemView extends ConstraintLayout {

    /**
     * Starts false. setOpen changes it and refreshes the visible sub-layout, and
     * UpdateItemView.getCheck reads it.
     */
    public boolean open;
    public final ConstraintLayout publicLayout;
    public final ConstraintLayout hideLayout;

    public BtnItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        LayoutInflater.from(context).inflate(R.layout.layout_update_btn_item, this, true);

        TextView hideTextView = (TextView) findViewById(R.id.text_hide);
        TextView hideTextViewY = (TextView) findViewById(R.id.text_hidey);
        TextView publicTextView = (TextView) findViewById(R.id.text_public);
        TextView publicTextViewY = (TextView) findViewById(R.id.text_publicy);
        publicLayout = (ConstraintLayout) findViewById(R.id.public_parent);
        hideLayout = (ConstraintLayout) findViewById(R.id.hide_parent);

        applyState(open);

        hideLayout.setOnClickListener(new BtnClickListener(0, this));
        publicLayout.setOnClickListener(new BtnClickListener(1, this));
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden sub-layout keeps its space and the row's size
     * does not change when the state flips.
     */
    public final void applyState(boolean open) {
        if (open) {
            ViewGroup viewGroup = this.hideLayout;
            if (viewGroup != null) {
                viewGroup.setVisibility(INVISIBLE);
            }
            ViewGroup viewGroup2 = this.publicLayout;
            if (viewGroup2 != null) {
                viewGroup2.setVisibility(VISIBLE);
            }
        } else {
            ViewGroup viewGroup3 = this.hideLayout;
            if (viewGroup3 != null) {
                viewGroup3.setVisibility(VISIBLE);
            }
            ViewGroup viewGroup4 = this.publicLayout;
            if (viewGroup4 != null) {
                viewGroup4.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Replaces the BtnClickListener the constructor gave publicLayout and attaches nothing to
     * hideLayout. The null check covers calls that arrive before publicLayout is assigned.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        ViewGroup viewGroup = this.publicLayout;
        if (viewGroup != null) {
            viewGroup.setOnClickListener(onClickListener);
        }
    }

    public final void setOpen(boolean open) {
        this.open = open;
        applyState(open);
    }
}
