/*
 * Shows a list of articles from three parallel string lists (titles, image URLs, contents), one
 * row per title. onCreateViewHolder inflates one of two row layouts chosen by layoutType.
 * onBindViewHolder loads the row image with Glide and sets the title. Tapping a row starts
 * desActivity with that row's image, title and content passed as the extras "img", "title" and
 * "content".
 */
package telbevia.pal.banglarbhumiporichay;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import telbevia.pal.banglarbhumiparichay.R;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {
    Context context;
    private LayoutInflater inflater;
    private ArrayList<String> titles;
    private ArrayList<String> images;
    private ArrayList<String> contents;
    int layoutType;
    public ArticleAdapter(Context context, ArrayList<String> t, ArrayList<String> i, ArrayList<String> c, int layout) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.titles = t;
        this.images = i;
        this.contents = c;
        this.layoutType = layout;
    }

    @Override
    public int getItemCount() {
        // A null titles list gives an empty list. The other two lists are never checked, so when
        // titles is non-null each must hold at least as many items as titles, or binding or
        // tapping a row fails on the index.
        if(titles == null){
            return 0;
        }
        return titles.size();
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, final int position) {
        RequestOptions requestOptions = new RequestOptions();
        // Load the article image into the holder with a disk cache strategy
        Glide.with(context).setDefaultRequestOptions(requestOptions).load(images.get(position)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.imageView);
        holder.titleView.setText(titles.get(position));

        // The listener is set again on every bind and captures this bind's position. A recycled
        // holder therefore replaces the old listener and opens the article now shown, not the one
        // shown before.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(context, desActivity.class);
                in.putExtra("img",images.get(position));
                in.putExtra("title", titles.get(position));
                in.putExtra("content",contents.get(position));
                context.startActivity(in);
            }
        });
    }
    @Override
    public ArticleAdapter.ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // layoutType 1 uses the plain item layout and 2 uses the land article layout. Both must
        // contain the three view ids that ArticleViewHolder looks up.
        if(layoutType == 1){
            view = inflater.inflate(R.layout.recycler_view_items,parent,false);}

            else {
                if (layoutType == 2){
                    view = inflater.inflate(R.layout.land_article_container,parent,false);
            }
        }
        return new ArticleViewHolder(view);
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView titleView;
        ImageView imageView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            // The child views are found once when the holder is created, so binding a row doesn't
            // search the view tree again.
            container = (RelativeLayout) itemView.findViewById(R.id.container_click);
            titleView = (TextView) itemView.findViewById(R.id.tv);
            imageView = (ImageView) itemView.findViewById(R.id.textview1);
        }
    }
}
