/*
 * Binds each MoreAppClass in a list to a row inflated from more_gallry, loading that entry's image
 * into the row's ImageView with Glide. The list passed to the constructor replaces the field's
 * initial empty list, so the adapter shows the caller's list directly and getItemCount follows its
 * current size.
 */
package obsavel.movieeditor.videomaker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import obsavel.model.MoreAppClass;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MyViewHolder> {

    Context context;
    ArrayList<MoreAppClass> array_more_app=new ArrayList<>();
    String[] filepath, filename;


    public MoreAppAdapter(Context mContext, ArrayList<MoreAppClass> array_more_app) {
        this.context=mContext;
        this.array_more_app=array_more_app;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.more_gallry,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The entry's app_name value is what Glide loads as the image source.
        String url=array_more_app.get(position).app_name;

        // The launcher icon is shown while loading and on error, the image is center-cropped,
        // transitions are turned off, and Glide picks the disk cache strategy from the data
        // source.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.ic_launcher);
        options.error(R.mipmap.ic_launcher);
        options.centerCrop()
                .dontAnimate();
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // The options are set as the defaults on the request manager for this context before the
        // load into the row's image view.
        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(url)
                .into(holder.galleryImg);

    }

    @Override
    public int getItemCount() {
        return array_more_app.size();
    }

    /**
     * Looks up the ImageView once per inflated row so binding does not repeat the findViewById
     * call.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView galleryImg;

        public MyViewHolder(View itemView) {
            super(itemView);

            galleryImg=(ImageView) itemView.findViewById(R.id.gallary_img);
        }
    }
}
