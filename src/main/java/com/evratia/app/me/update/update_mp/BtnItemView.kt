/*
 * Two-state toggle built from an inflated layout, where only one of two overlapping containers,
 * hide_parent or public_parent, is visible at a time. Tapping the visible container flips isOpen.
 * The isOpen setter calls updateView, so assigning the property from outside stores the state and
 * swaps the containers in one step.
 */
package com.evratia.app.me.update.update_mp

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evratia.R

class BtnItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The initial false goes straight to the backing field without running the setter, so init
     * calls updateView itself.
     */
    var isOpen = false
        set(check) {
            field = check
            updateView(field)
        }
    private val text_hide: TextView
    private val text_hidey: TextView
    private val text_public: TextView
    private val text_publicy: TextView
    private val public_parent: ConstraintLayout
    private val hide_parent: ConstraintLayout
    /**
     * True shows public_parent and false shows hide_parent; INVISIBLE keeps layout space reserved
     * for the hidden container.
     */
    fun updateView(isOpen: Boolean) {
        if (isOpen) {
            hide_parent?.visibility = INVISIBLE
            public_parent?.visibility = VISIBLE
        } else {
            hide_parent?.visibility = VISIBLE
            public_parent?.visibility = INVISIBLE
        }
    }

    /**
     * Only public_parent gets the caller's listener, which replaces the toggle listener set in
     * init; hide_parent keeps toggling.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        public_parent?.setOnClickListener(l)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_update_btn_item, this, true)

        text_hide = findViewById(R.id.text_hide)
        text_hidey = findViewById(R.id.text_hidey)
        text_public = findViewById(R.id.text_public)
        text_publicy = findViewById(R.id.text_publicy)
        public_parent = findViewById(R.id.public_parent)
        hide_parent = findViewById(R.id.hide_parent)

        updateView(isOpen)

        hide_parent.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                this@BtnItemView.isOpen = !this@BtnItemView.isOpen
                updateView(this@BtnItemView.isOpen)
            }
        })
        public_parent.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                this@BtnItemView.isOpen = !this@BtnItemView.isOpen
                updateView(this@BtnItemView.isOpen)
            }
        })
    }
}
