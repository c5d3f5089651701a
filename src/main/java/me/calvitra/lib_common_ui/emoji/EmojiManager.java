/*
 * Enlarges emoji to 1.2 times the text size by spanning each code point in U+1F000–U+1FAFF or
 * U+2600–U+27BF. TextViewFilter does this for a whole string shown in a TextView, and filter does
 * it for any range of a Spannable.
 */
package me.calvitra.lib_common_ui.emoji;

import android.text.SpannableString;
import android.text.Spannable;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/**
 * emoji 显示: 文字中的 emoji 按表情键盘的大小(1.2 倍字号)显示
 */
public class EmojiManager {
    private static final EmojiManager INSTANCE = new EmojiManager();

    public static EmojiManager getInstance() { return INSTANCE; }

    public void TextViewFilter(TextView textView, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        filter(spannable, 0, spannable.length());
        textView.setText(spannable);
    }

    /** 给 [start, end) 内的 emoji 加上放大的 span */
    public void filter(Spannable text, int start, int end) {
        // Overlapping old spans are removed first, so re-filtering a range does not stack sizes.
        for (RelativeSizeSpan old : text.getSpans(start, end, EmojiSpan.class)) {
            if (text.getSpanStart(old) < end && text.getSpanEnd(old) > start) text.removeSpan(old);
        }
        int i = Math.max(0, start);
        // Steps by code point: U+1F600 is a surrogate pair, so it gets one span over two chars and
        // i advances by 2.
        while (i < end && i < text.length()) {
            int cp = Character.codePointAt(text, i);
            int count = Character.charCount(cp);
            if (isEmoji(cp)) text.setSpan(new EmojiSpan(), i, i + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            i += count;
        }
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF);
    }

    private static class EmojiSpan extends RelativeSizeSpan {
        EmojiSpan() { super(1.2f); }
    }
}
