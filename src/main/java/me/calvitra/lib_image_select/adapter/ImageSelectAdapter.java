/*
 * Shows the selected files as grid cells, followed by an add cell while fewer than maxCount are
 * selected. Tapping the add cell asks an ImageSelectManager for the remaining count. The manager
 * reports back through this class's SelectCallBack methods, which append to datas. Delete and
 * image taps read the holder's current position into datas, so datas is the one state that item
 * count, view types and binding all read. Optional listeners hear of additions and removals and
 * can take over the preview.
 */
package me.calvitra.lib_image_select.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.calvitra.lib_image_select.R;
import me.calvitra.lib_image_select.bean.ImageSelectBean;
import me.calvitra.lib_image_select.callback.OnImageSelectCallback;
import me.calvitra.lib_image_select.callback.OnImageShowCallback;
import me.calvitra.lib_image_select.callback.SelectCallBack;
import me.calvitra.lib_image_select.enums.Type;
import me.calvitra.lib_image_select.utils.ImageSelectManager;
import me.calvitra.lib_image_select.utils.MediaUtil;

/**
 * 已选文件的格子 + 末尾的添加格(未满 maxCount 时). 布局里的 id:
 * 添加格 image_select_btn(点击处, 没有则整格), image_select_type_content(文字);
 * 普通格 image_select_iv, image_select_delete, image_select_play(视频标记)
 */
public class ImageSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SelectCallBack {
    /**
     * View type of the trailing add cell, which appears only at position datas.size().
     */
    private static final int TYPE_ADD = 0;
    private static final int TYPE_NORMAL = 1;

    private final Context context;
    private final ImageSelectManager select;
    private final Type type;
    private final int maxCount;
    private final int addLayout;
    private final int normalLayout;
    /**
     * Kept final and exposed by getDatas, so callers and this adapter share one list.
     */
    private final ArrayList<ImageSelectBean> datas = new ArrayList<>();
    private OnImageSelectCallback selectListener;
    private OnImageShowCallback showListener;

    public ImageSelectAdapter(Activity activity, Type type, int maxCount, @LayoutRes int addLayout, @LayoutRes int normalLayout) {
        this(activity, new ImageSelectManager(activity), type, maxCount, addLayout, normalLayout);
    }

    public ImageSelectAdapter(Fragment fragment, Type type, int maxCount, @LayoutRes int addLayout, @LayoutRes int normalLayout) {
        this(fragment.requireContext(), new ImageSelectManager(fragment), type, maxCount, addLayout, normalLayout);
    }

    private ImageSelectAdapter(Context context, ImageSelectManager select, Type type, int maxCount, int addLayout, int normalLayout) {
        this.context = context;
        // The adapter registers itself as the manager's result callback, so picker results arrive
        // in onSelect or onCancel below.
        this.select = select.onSetCallbackListener(this);
        this.type = type;
        this.maxCount = maxCount;
        this.addLayout = addLayout;
        this.normalLayout = normalLayout;
    }

    /** 当前的列表本身(修改后需 notifyDataSetChanged) */
    public ArrayList<ImageSelectBean> getDatas() { return datas; }

    public void setDatas(List<ImageSelectBean> list) {
        datas.clear();
        if (list != null) for (ImageSelectBean bean : list) if (bean != null) datas.add(bean);
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnImageSelectCallback listener) { this.selectListener = listener; }

    public void setOnImageShowCallback(OnImageShowCallback listener) { this.showListener = listener; }

    @Override
    public int getItemViewType(int position) { return position == datas.size() ? TYPE_ADD : TYPE_NORMAL; }

    @Override
    public int getItemCount() { return datas.size() < maxCount ? datas.size() + 1 : datas.size(); }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(viewType == TYPE_ADD ? addLayout : normalLayout, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(item) {};
        if (viewType == TYPE_ADD) {
            // If the add layout has no image_select_btn, the whole cell becomes the tap target.
            View button = item.findViewById(R.id.image_select_btn);
            (button != null ? button : item).setOnClickListener(v -> openPicker());
            return holder;
        }
        View delete = item.findViewById(R.id.image_select_delete);
        View image = item.findViewById(R.id.image_select_iv);
        if (delete != null) delete.setOnClickListener(v -> {
            // The position is read at click time because holders are reused and items shift after
            // deletes.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || position >= datas.size()) return;
            ImageSelectBean bean = datas.remove(position);
            // A full refresh is used, so the add cell comes back once the count drops below
            // maxCount.
            notifyDataSetChanged();
            if (selectListener != null) selectListener.onDelete(bean);
        });
        if (image != null) image.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && position < datas.size()) show(datas.get(position));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View item = holder.itemView;
        if (getItemViewType(position) == TYPE_ADD) {
            View label = item.findViewById(R.id.image_select_type_content);
            // The label follows the adapter's type, not the beans: the Videos, ALL and Images
            // types each get their own upload text.
            if (label instanceof TextView) ((TextView) label).setText(type == Type.Videos ? "上传视频" : type == Type.ALL ? "上传文件" : "上传图片");
            return;
        }
        ImageSelectBean bean = datas.get(position);
        View image = item.findViewById(R.id.image_select_iv);
        if (image instanceof ImageView) Glide.with(context).load(bean.getPath()).into((ImageView) image);
        View play = item.findViewById(R.id.image_select_play);
        // The play marker shows only for beans typed Videos. Any other type hides it.
        if (play != null) play.setVisibility(bean.getType() == Type.Videos ? View.VISIBLE : View.GONE);
    }

    private void openPicker() {
        // Asks only for the free slots; for example, with maxCount 9 and 7 selected, the picker is
        // opened for at most 2.
        int count = maxCount - datas.size();
        if (count <= 0) return;
        if (type == Type.Videos) select.openVideo(count);
        else if (type == Type.ALL) select.openAll(count);
        else select.openImage(count);
    }

    private void show(ImageSelectBean bean) {
        if (bean.getType() == Type.Videos) {
            // The built-in video player is used when no listener is set or the listener returns
            // false.
            if (showListener == null || !showListener.onVideoCallback(bean)) MediaUtil.instance().showVideo(context, null, bean.getPath());
        } else if (showListener == null || !showListener.onImageCallback(bean, datas)) {
            // The built-in gallery needs an Activity, so it opens only when the stored context is
            // one.
            if (context instanceof Activity) MediaUtil.instance().showBigPhotoList((Activity) context, datas, bean);
        }
    }

    @Override
    public void onSelect(List<ImageSelectBean> beans) {
        if (beans == null) return;
        // Beans beyond maxCount are dropped. For example, with 8 of 9 selected and 3 returned,
        // only the first is added, yet the listener still receives all 3.
        for (ImageSelectBean bean : beans) if (datas.size() < maxCount) datas.add(bean);
        notifyDataSetChanged();
        if (selectListener != null) selectListener.onSelect(beans);
    }

    @Override
    public void onCancel() {}
}
