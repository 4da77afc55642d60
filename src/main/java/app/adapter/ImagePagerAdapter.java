/*
 * Shows one page per entry of a shared list of Pictures in a ViewPager: each page loads its file
 * through a FileProvider content URI with Glide and wires a share button, a play-or-edit button
 * and a rate button. Each click handler reads the list again at the position captured when the
 * page was built and branches on isVideo(). Videos go to a share chooser or to VideoViewActivity,
 * while photos go to ImageProcess with an isShare flag that tells the two buttons apart. The list
 * is kept by reference, so getCount follows any change the caller makes to it. destroyItem
 * recycles bitmap backgrounds found under the container before the page is removed.
 */
package app.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.crashlytics.android.Crashlytics;
import com.solmedex.videodownloaderforpin.R;
import com.solmedex.videodownloaderforpin.activity.ImageProcess;
import com.solmedex.videodownloaderforpin.activity.VideoViewActivity;
import com.solmedex.videodownloaderforpin.api.respone.Pictures;

import java.io.File;
import java.util.ArrayList;

/**
 * Pager over local media entries. Each page shows one file and three actions, and what they do
 * depends on isVideo().
 */
public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Used only by the log line in the share handler.
     */
    private static final String TAG = "ImagePagerAdapter";

    /**
     * Held by reference from the constructor; pager positions index straight into it, both when
     * building a page and later when a button is tapped.
     */
    private ArrayList<Pictures> pictures;
    /**
     * Serves as inflater source, Glide lifecycle owner, FileProvider context and launcher for
     * every intent started here.
     */
    private Activity activity;

    public ImagePagerAdapter(Activity activity, ArrayList<Pictures> pictures) {
        this.activity = activity;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root view as its key, so a page matches its key only
        // by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false so the call returns the item root rather than the
        // container; addView at the end attaches it and the same view is returned as the key.
        View viewLayout = inflater.inflate(R.layout.item_details_image, container,false);
        ImageView imageView = viewLayout.findViewById(R.id.iv_full_image);
        ImageView ivShare = viewLayout.findViewById(R.id.iv_share);
        ImageView ivSetWallpaper = viewLayout.findViewById(R.id.iv_set_wallpaper);
        ImageView ivRate =viewLayout.findViewById(R.id.iv_rate);
        // This button plays a saved video or opens ImageProcess for a photo, so its icon must
        // follow the same isVideo() branch as its click handler.
        if(pictures.get(position).isVideo())
            ivSetWallpaper.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        else
            ivSetWallpaper.setImageResource(R.drawable.ic_wallpaper_white_24dp);
        // getUriForFile throws IllegalArgumentException when the path is outside the roots
        // configured for this authority, and this call is not inside a try, so the failure leaves
        // instantiateItem.
        Uri imageUri = FileProvider.getUriForFile(activity, "com.solmedex.videodownloaderforpin.provider", new File(pictures.get(position).getFileName()));
        // Memory and disk caching are both off, so the file at this path is decoded again every
        // time the page is built; CenterCrop runs before RoundedCorners(15), so the corners are
        // cut on the cropped frame.
        com.bumptech.glide.Glide.with(activity)
                .load(imageUri)
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.mipmap.ic_launcher)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(15)})
                )
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(imageView);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any failure, such as a path outside the provider roots or no activity to handle
                // the intent, is logged to Crashlytics and swallowed, so the tap does nothing
                // visible.
                try{
                    Log.i(TAG, "onClick: ");
                    if(pictures.get(position).isVideo()){
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("video/mp4");
                        // The MIME type is always video/mp4, whatever the file's extension.
                        sendIntent.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(activity, "com.solmedex.videodownloaderforpin.provider", new File(pictures.get(position).getFileName())));
                        activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share)));
                    }else{
                        // A photo is not sent straight to a chooser; ImageProcess gets the path
                        // under current_image and isShare true.
                        Intent intent=new Intent(activity,ImageProcess.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("current_image",pictures.get(position).getFileName());
                        bundle.putBoolean("isShare",true);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }

                }catch (Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });
        // Same branch on isVideo() as the share button: a video gets its raw file path under
        // video_url, while a photo goes to ImageProcess with isShare false, the only difference
        // from the share button's photo path.
        ivSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    if(pictures.get(position).isVideo()){
                        Intent intent = new Intent(activity,VideoViewActivity.class);
                        intent.putExtra("video_url",pictures.get(position).getFileName());
                        activity.startActivity(intent);
                    }else{
                        Intent intent=new Intent(activity,ImageProcess.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("current_image",pictures.get(position).getFileName());
                        bundle.putBoolean("isShare",false);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }

                }catch (Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });
        ivRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store link is built from this app's own package name, so it points to this
                // app's listing.
                final String appPackageName = activity.getPackageName();
                try {
                    // The market scheme is tried first; ActivityNotFoundException means no
                    // installed app handles it, and the same listing is then opened as a web page.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        // The page must be in the container before being returned as its key.
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v;
        Drawable drawable;
        // Walks every child in the container, not only the page being destroyed.
        for (int i = 0; i < container.getChildCount(); i++) {
            v = container.getChildAt(i);
            if(v != null){
                // Only a BitmapDrawable background is recycled; a recycled bitmap can no longer be
                // drawn, and other drawable types are left alone.
                drawable = v.findViewById(R.id.iv_full_image).getBackground();
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    bitmap.recycle();
                }
            }

        }
        // Only the view for this position is removed from the pager.
        container.removeView((View) object);
    }
}
