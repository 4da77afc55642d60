/*
 * Shows a list of saved media thumbnails, each loaded from its file path with Glide, with a video
 * badge shown only for entries flagged as video. Tapping a row opens ImagesDetailsActivity with
 * the tapped path, its position and the whole list as a parcelable extra, so the details screen
 * can page through the same entries.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.solmedex.videodownloaderforpin.R;
import com.solmedex.videodownloaderforpin.activity.ImagesDetailsActivity;
import com.solmedex.videodownloaderforpin.api.respone.Pictures;

import java.io.File;
import java.util.ArrayList;

public class PictureListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Pictures> pictures;
    private Context context;

    public PictureListAdapter(Context context, ArrayList<Pictures> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so inserting, removing or moving entries makes another entry
        // take the same id.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry binds nothing, so the recycled row keeps whatever it showed before.
        if (pictures.get(position) == null) {
            return;
        }

        // pos and picture are captured by the click listener, so a tap sends the entry that was
        // bound at this time.
        final int pos = holder.getAdapterPosition();
        final Pictures picture = pictures.get(pos);
        FileViewHolder viewHolder = (FileViewHolder) holder;
        // The badge is set both ways because holders are reused across photo and video rows.
        if(picture.isVideo())
            viewHolder.videoIcon.setVisibility(View.VISIBLE);
        else
            viewHolder.videoIcon.setVisibility(View.GONE);

        // Unlike the pager, this loads the plain file path and keeps Glide's default caching.
        com.bumptech.glide.Glide.with(context).load(new File(picture.getFileName()).getPath())
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.mipmap.ic_launcher)
                        .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(15)})).transition(DrawableTransitionOptions.withCrossFade(500)).into(viewHolder.imageView);

        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiving screen reads current_image, current_position and files; the whole
                // list goes along so a position within it can be resolved there.
                Intent intent = new Intent(context, ImagesDetailsActivity.class);
                intent.putExtra("current_image", picture.getFileName());
                intent.putExtra("current_position", pos);
                intent.putParcelableArrayListExtra("files", pictures);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    /**
     * Holds the thumbnail, the badge and the clickable root found once per inflated row.
     */
    private class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ViewGroup rootLayout;
        private ImageView videoIcon;

        private FileViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_file);
            videoIcon=itemView.findViewById(R.id.iv_video);
            rootLayout = itemView.findViewById(R.id.rl_root_file);
        }
    }

}
