package me.calvitra.lib_base.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 模板 Fragment: onCreate() → initView(inflater, container) → initData(savedInstanceState).
 * Java, so that subclasses may override with either nullability (ViewGroup / ViewGroup?, View / View?).
 */
public abstract class BaseFragment extends Fragment {

    /** 创建时调用 (Fragment.onCreate), 视图尚未创建 */
    public abstract void onCreate();

    /** 返回本页面的视图 */
    public abstract View initView(LayoutInflater inflater, ViewGroup container);

    /** 视图创建后调用, 可使用 requireView() */
    public abstract void initData(Bundle savedInstanceState);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }
}
