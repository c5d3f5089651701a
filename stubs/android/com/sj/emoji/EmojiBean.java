// Stands in for AndroidEmoji's com.sj.emoji.EmojiBean: one emoji of the keyboard, its picture and its text.
package com.sj.emoji;

public class EmojiBean {
    public int icon;
    public String emoji;

    public EmojiBean(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }
}
