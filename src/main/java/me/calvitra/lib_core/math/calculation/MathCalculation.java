package me.calvitra.lib_core.math.calculation;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;

/** 数学文本 */
public class MathCalculation {
    /** "m^2" -> m² (上标), "H_2O" -> H₂O (下标): ^ / _ 之后连续的字母数字变为上/下标 */
    public CharSequence getSuperCase(String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (text == null) return sb;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c == '^' || c == '_') && i + 1 < text.length() && Character.isLetterOrDigit(text.charAt(i + 1))) {
                int start = sb.length();
                while (i + 1 < text.length() && Character.isLetterOrDigit(text.charAt(i + 1))) sb.append(text.charAt(++i));
                sb.setSpan(c == '^' ? new SuperscriptSpan() : new SubscriptSpan(), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new RelativeSizeSpan(0.6f), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else sb.append(c);
        }
        return sb;
    }
}
