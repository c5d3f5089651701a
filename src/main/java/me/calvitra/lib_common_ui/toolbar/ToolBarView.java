package me.calvitra.lib_common_ui.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.calvitra.lib_common_ui.R;

/**
 * 标题栏 / 搜索栏: 返回键, 标题(或搜索内容框 + 语音图标), 右侧文字, 右侧图片
 * 属性: toolbar_title, toolbar_search(显示内容框而非标题), toolbar_editable(内容框可输入, 默认 true),
 * toolbar_hint, toolbar_return(默认 true), toolbar_voice(默认 false), toolbar_rtext, toolbar_rimage
 */
public class ToolBarView extends LinearLayout {
    private final TextView titleView;
    private final EditText contentView;
    private final TextView rTextView;
    private final ImageView rImageView;
    private OnToolBarCallback onToolBarCallback;
    private OnTextWatcher onTextWatcher;

    public ToolBarView(Context context) { this(context, null); }

    public ToolBarView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public ToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ui_toolbar, this, true);
        View returnView = findViewById(R.id.ui_toolbar_return);
        View searchView = findViewById(R.id.ui_toolbar_search);
        ImageView voiceView = findViewById(R.id.ui_toolbar_voice);
        titleView = findViewById(R.id.ui_toolbar_title);
        contentView = findViewById(R.id.ui_toolbar_content);
        rTextView = findViewById(R.id.ui_toolbar_rtext);
        rImageView = findViewById(R.id.ui_toolbar_rimage);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToolBarView, defStyleAttr, 0);
        try {
            boolean search = a.getBoolean(R.styleable.ToolBarView_toolbar_search, false);
            titleView.setVisibility(search ? GONE : VISIBLE);
            searchView.setVisibility(search ? VISIBLE : GONE);
            returnView.setVisibility(a.getBoolean(R.styleable.ToolBarView_toolbar_return, true) ? VISIBLE : GONE);
            voiceView.setVisibility(a.getBoolean(R.styleable.ToolBarView_toolbar_voice, false) ? VISIBLE : GONE);
            setTitle(a.getString(R.styleable.ToolBarView_toolbar_title));
            setHint(a.getString(R.styleable.ToolBarView_toolbar_hint));
            setRText(a.getString(R.styleable.ToolBarView_toolbar_rtext));
            int rImage = a.getResourceId(R.styleable.ToolBarView_toolbar_rimage, 0);
            if (rImage != 0) rImageView.setImageResource(rImage);
            rImageView.setVisibility(rImage != 0 ? VISIBLE : GONE);
            if (!a.getBoolean(R.styleable.ToolBarView_toolbar_editable, true)) {
                contentView.setFocusable(false);
                contentView.setCursorVisible(false);
                contentView.setOnClickListener(v -> { if (onToolBarCallback != null) onToolBarCallback.onContentClick(); });
            }
        } finally {
            a.recycle();
        }

        returnView.setOnClickListener(v -> {
            if (onToolBarCallback != null && onToolBarCallback.onReturn()) return;
            Activity activity = getActivity();
            if (activity != null) activity.finish();
        });
        OnClickListener right = v -> { if (onToolBarCallback != null) onToolBarCallback.onRightButton(); };
        rTextView.setOnClickListener(right);
        rImageView.setOnClickListener(right);
        voiceView.setOnClickListener(v -> { if (onToolBarCallback != null) onToolBarCallback.onVoice(); });
        contentView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) return false;
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (onToolBarCallback != null) onToolBarCallback.onSearch(v.getText());
            return true;
        });
        contentView.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                if (onTextWatcher != null) onTextWatcher.onTextWatcher(s);
            }
        });
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public String getTitle() { return titleView.getText().toString(); }

    public void setTitle(String title) { titleView.setText(title); }

    /** 内容框的文字 */
    public String getContent() { return contentView.getText().toString(); }

    public void setContent(String content) {
        contentView.setText(content);
        if (contentView.isFocusable() && content != null) contentView.setSelection(contentView.length());
    }

    public String getHint() { return contentView.getHint() == null ? null : contentView.getHint().toString(); }

    public void setHint(String hint) { contentView.setHint(hint); }

    public void setRText(String text) {
        rTextView.setText(text);
        rTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public OnToolBarCallback getOnToolBarCallback() { return onToolBarCallback; }

    public void setOnToolBarCallback(OnToolBarCallback callback) { this.onToolBarCallback = callback; }

    public OnTextWatcher getOnTextWatcher() { return onTextWatcher; }

    public void setOnTextWatcher(OnTextWatcher watcher) { this.onTextWatcher = watcher; }
}
