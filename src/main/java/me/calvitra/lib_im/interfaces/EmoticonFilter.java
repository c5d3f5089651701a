/*
 * Declares one hook that receives the edit text and the changed text, with the start offset and
 * the lengths before and after the change.
 */
package me.calvitra.lib_im.interfaces;

import android.widget.EditText;

/**
 * EmoticonsEditText 的文字过滤器: 每次文字变化后对新文字调用
 */
public abstract class EmoticonFilter {
    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);
}
