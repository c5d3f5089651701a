/*
 * Shows full-screen previews in Dialogs built in code: a paging image gallery with a page counter,
 * and a video player with an optional cover image. The bean overload of showBigPhotoList turns
 * beans into paths and a start index, then delegates to the path overload. The shared instance
 * holds no fields, so each call builds a fresh dialog.
 */
package me.calvitra.lib_image_select.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.calvitra.lib_image_select.bean.ImageSelectBean;

/**
 * 全屏预览: 大图列表(左右翻页, 点击关闭) 和 视频播放
 */
public class MediaUtil {
    private static final MediaUtil INSTANCE = new MediaUtil();

    public static MediaUtil instance() { return INSTANCE; }

    public void showBigPhotoList(Activity activity, List<ImageSelectBean> beans, ImageSelectBean current) {
        List<String> paths = new ArrayList<>();
        int position = 0;
        if (beans != null) for (ImageSelectBean bean : beans) {
            if (bean == null) continue;
            // The start page is found by identity among non-null beans; for example, for a, null,
            // b with current b, the position is 1. If current is not found, it stays 0.
            if (bean == current) position = paths.size();
            paths.add(bean.getPath());
        }
        showBigPhotoList(activity, paths, position);
    }

    public void showBigPhotoList(Activity activity, List<String> urls, int position) {
        if (urls == null || urls.isEmpty()) return;
        // The list is copied, so later changes to the caller's list don't reach the open pager.
        final List<String> photos = new ArrayList<>(urls);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        ViewPager2 pager = new ViewPager2(activity);
        TextView indicator = new TextView(activity);
        indicator.setTextColor(Color.WHITE);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Tapping any page closes the whole preview.
                image.setOnClickListener(v -> dialog.dismiss());
                return new RecyclerView.ViewHolder(image) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Glide.with(holder.itemView).load(photos.get(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() { return photos.size(); }
        });
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // The counter is 1-based; for example, the first of 3 photos reads 1/3.
            @Override
            public void onPageSelected(int page) { indicator.setText((page + 1) + "/" + photos.size()); }
        });
        // The start index is clamped into range; for example, 7 with 3 photos opens the last page,
        // index 2.
        pager.setCurrentItem(Math.max(0, Math.min(position, photos.size() - 1)), false);
        // The counter is set here directly, so it has text without waiting for a page-change
        // callback.
        indicator.setText((pager.getCurrentItem() + 1) + "/" + photos.size());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Converts 32 dp to pixels using the screen density.
        lp.bottomMargin = (int) (32 * activity.getResources().getDisplayMetrics().density);
        root.addView(indicator, lp);
        dialog.setContentView(root);
        dialog.show();
    }

    /** 播放视频, 开始播放前显示封面 */
    public void showVideo(Context context, String cover, String path) {
        // An empty or null path opens nothing.
        if (TextUtils.isEmpty(path)) return;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        VideoView video = new VideoView(context);
        ImageView coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (!TextUtils.isEmpty(cover)) Glide.with(context).load(cover).into(coverView);
        MediaController controller = new MediaController(context);
        controller.setAnchorView(video);
        video.setMediaController(controller);
        video.setVideoURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path)));
        // The cover hides only once the video is ready, so it shows while loading.
        video.setOnPreparedListener(mp -> {
            coverView.setVisibility(View.GONE);
            video.start();
        });
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(video, center);
        // The cover is added after the video, so it is drawn on top of it until hidden.
        root.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Closing the dialog stops playback and releases the player.
        dialog.setOnDismissListener(d -> video.stopPlayback());
        dialog.setContentView(root);
        dialog.show();
    }
}
