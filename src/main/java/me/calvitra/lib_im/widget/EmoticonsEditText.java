/*
 * Hands every text change, together with the changed range, to each registered EmoticonFilter in
 * the order the filters were added. The filter list is created on the first addEmoticonFilter
 * call, so until then text changes pass through untouched.
 */
package me.calvitra.lib_im.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

import me.calvitra.lib_im.interfaces.EmoticonFilter;

/**
 * 表情键盘的输入框: 文字变化后交给各 EmoticonFilter 处理
 */
public class EmoticonsEditText extends AppCompatEditText {
    private List<EmoticonFilter> filters;

    public EmoticonsEditText(Context context) { super(context); }

    public EmoticonsEditText(Context context, AttributeSet attrs) { super(context, attrs); }

    public EmoticonsEditText(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void addEmoticonFilter(EmoticonFilter filter) {
        // Duplicates are not checked, so adding the same filter twice makes it run twice per
        // change.
        if (filters == null) filters = new ArrayList<>();
        filters.add(filter);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // called from the super constructor before the field is set
        if (filters == null) return;
        // Each filter gets this view as well as the text, so a filter can edit the content it is
        // being told about.
        for (EmoticonFilter filter : filters) filter.filter(this, text, start, lengthBefore, lengthAfter);
    }
}
