package com.belrito.base.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.belrito.base.model.Media;
import com.belrito.base.model.Product;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import events.ProductDetailGoToVideoPageEvent;
import events.VariantImageLoadFailedEvent;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * The product's images and videos; players and playerViews hold a slot per item. A video plays while
 * current and opens full screen when tapped; an image that fails to load is reported.
 */
public class ProductDetailImagePagerAdapter extends PagerAdapter {
    public String imageRatio;
    public List<Player> players;
    public List<StyledPlayerView> playerViews;
    public List<Media> mediaList;
    public Activity activity;
    public Product detailProduct;

    @Override
    public int getCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Media media = mediaList.get(position);
        View page;
        if ("Video".equals(media.getMediaType())) {
            ExoPlayer player = new ExoPlayer.Builder(activity).build();
            player.setMediaItem(MediaItem.fromUri(media.getUrl()));
            player.prepare();
            player.setPlayWhenReady(((ViewPager) container).getCurrentItem() == position);
            StyledPlayerView playerView = new StyledPlayerView(activity);
            playerView.setPlayer(player);
            playerView.setOnClickListener(v -> EventBus.getDefault().post(new ProductDetailGoToVideoPageEvent(media, position)));
            players.set(position, player);
            playerViews.set(position, playerView);
            page = playerView;
        } else {
            ImageView image = new ImageView(activity);
            image.setScaleType("SQUARE".equals(imageRatio) ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
            Glide.with(activity).load(media.getUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    EventBus.getDefault().post(new VariantImageLoadFailedEvent());
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                               boolean isFirstResource) {
                    return false;
                }
            }).into(image);
            page = image;
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (players.get(position) != null) {
            players.get(position).release();
            players.set(position, null);
            playerViews.set(position, null);
        }
    }

    public void pausePlayers() {
        for (Player player : players) {
            if (player != null) player.pause();
        }
    }
}
