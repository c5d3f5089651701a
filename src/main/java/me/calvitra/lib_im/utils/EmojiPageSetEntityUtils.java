/*
 * Builds one EmojiBean per code point in the listed range and adds them to the pager as pages of
 * 20 items.
 */
package me.calvitra.lib_im.utils;

import android.content.Context;

import com.sj.emoji.EmojiBean;

import java.util.ArrayList;
import java.util.List;

import me.calvitra.lib_im.ui.layout.func.adapter.EmoticonsAdapter;
import me.calvitra.lib_im.ui.layout.func.adapter.PageSetAdapter;

/**
 * 评论键盘的 emoji 页: Unicode 表情 U+1F600..U+1F64F, 每页 3 行 7 列(最后一格删除)
 */
public class EmojiPageSetEntityUtils {
    private static final int COLUMNS = 7;
    /**
     * One cell per page is kept for the delete key, so 20 items plus delete fill 3 rows of 7. The
     * 80 code points make exactly 4 pages.
     */
    private static final int PAGE_SIZE = COLUMNS * 3 - 1;

    public static void addEmojiPageSetEntity(Context context, PageSetAdapter adapter, EmoticonsAdapter.EmoticonClickListener<EmojiBean> listener) {
        List<EmojiBean> all = new ArrayList<>();
        // These code points lie above U+FFFF, so toChars returns a surrogate pair.
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) all.add(new EmojiBean(0, new String(Character.toChars(cp))));
        for (int i = 0; i < all.size(); i += PAGE_SIZE) {
            // The slice is copied, so a page does not keep a view into the full list.
            List<EmojiBean> page = new ArrayList<>(all.subList(i, Math.min(all.size(), i + PAGE_SIZE)));
            adapter.add(new EmoticonsAdapter<>(page, COLUMNS, bean -> bean.emoji, listener));
        }
    }
}
