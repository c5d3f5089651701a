/*
 * After an edit, re-spans only the inserted stretch, start to start + lengthAfter; a pure deletion
 * gives an empty range and adds no spans.
 */
package me.calvitra.lib_common_ui.emoji.filter;

import android.widget.EditText;

import me.calvitra.lib_common_ui.emoji.EmojiManager;
import me.calvitra.lib_im.interfaces.EmoticonFilter;

/**
 * 输入框里新输入的 emoji 按表情大小显示
 */
public class EmojiFilter extends EmoticonFilter {
    @Override
    public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (editText.getText() != null) EmojiManager.getInstance().filter(editText.getText(), start, start + lengthAfter);
    }
}
