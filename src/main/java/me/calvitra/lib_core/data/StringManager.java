package me.calvitra.lib_core.data;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

/** 字符串处理 */
public class StringManager {

    /** 富文本构建: 给文本中出现的子串着色 / 下划线 / 点击 */
    public static class Text {
        private final SpannableString text;

        public Text(String text) { this.text = new SpannableString(text == null ? "" : text); }

        /** 所有出现的 sub 着色 */
        public Text color(String sub, int color) {
            for (int i : indexes(sub)) text.setSpan(new ForegroundColorSpan(color), i, i + sub.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /** 所有出现的 sub 加下划线 */
        public Text underLine(String sub) {
            for (int i : indexes(sub)) text.setSpan(new UnderlineSpan(), i, i + sub.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /** 所有出现的 sub 可点击 (保持原有颜色, 不加下划线); TextView 需先调用 setTextClickable */
        public Text click(final String sub, final OnClickListener listener) {
            for (int i : indexes(sub)) text.setSpan(new ClickableSpan() {
                @Override public void onClick(View widget) { if (listener != null) listener.onClick(sub); }
                @Override public void updateDrawState(TextPaint ds) { ds.setUnderlineText(false); }
            }, i, i + sub.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public CharSequence build() { return text; }

        private java.util.List<Integer> indexes(String sub) {
            java.util.List<Integer> list = new java.util.ArrayList<>();
            if (sub == null || sub.isEmpty()) return list;
            String s = text.toString();
            for (int i = s.indexOf(sub); i >= 0; i = s.indexOf(sub, i + sub.length())) list.add(i);
            return list;
        }

        /** 让 TextView 响应 ClickableSpan 的点击 */
        public static void setTextClickable(TextView textView) {
            if (textView == null) return;
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }

        public interface OnClickListener {
            void onClick(String str);
        }
    }
}
