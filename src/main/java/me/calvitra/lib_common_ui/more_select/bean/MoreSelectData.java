package me.calvitra.lib_common_ui.more_select.bean;

/**
 * 级联选择的一级: 标题(未选时显示) 和 当前选中的子项
 */
public class MoreSelectData {
    private final String title;
    private ChildData currentSelect;

    public MoreSelectData(String title, ChildData currentSelect) {
        this.title = title;
        this.currentSelect = currentSelect;
    }

    public String getTitle() { return title; }

    public ChildData getCurrentSelect() { return currentSelect; }

    public void setCurrentSelect(ChildData currentSelect) { this.currentSelect = currentSelect; }

    /** 一个可选项: 显示的文字 和 调用方附带的数据 */
    public static class ChildData {
        private final String data;
        private final Object tag;

        public ChildData(String data, Object tag) {
            this.data = data;
            this.tag = tag;
        }

        public String getData() { return data; }

        public Object getTag() { return tag; }
    }
}
