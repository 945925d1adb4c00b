/*
 * Binds a mixed list of feed entries into RecyclerView rows. setup picks one row layout for the
 * whole adapter from mode. Each PostItem gets its title and a Glide-loaded image, and a tap on the
 * row's container opens desActivity with the post's image, title and content. Entries of any other
 * type are left unbound.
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

import java.util.List;

import telbevia.pal.banglarbhumiparichay.R;

/**
 * Rows of Blogs' feed pages: mode 1 uses recycler_view_items and mode 2 land_article_container,
 * as ArticleAdapter does. A tapped post opens desActivity. Items that are not posts (native ad
 * slots) get an empty row.
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {
    private final Context context;
    /**
     * A raw list because it mixes PostItem with other entries; only PostItem instances are bound.
     */
    private final List items;
    private final int mode;
    /**
     * Set only by setup, which also sets imageOptions; until then this is 0 and imageOptions is
     * null, so setup must run before the first row is created or bound.
     */
    private int rowLayout;
    private RequestOptions imageOptions;

    public static class PostItem {
        final String title;
        final String imageUrl;
        final String content;

        public PostItem(String title, String imageUrl, String content) {
            this.title = title;
            this.imageUrl = imageUrl;
            this.content = content;
        }
    }

    public PostAdapter(Context context, List items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    /** Picks the row layout for the mode and the image loading options; call before showing. */
    public void setup() {
        // Only mode 1 picks recycler_view_items; every other value, not just 2, gets
        // land_article_container.
        rowLayout = mode == 1 ? R.layout.recycler_view_items : R.layout.land_article_container;
        // ALL keeps both the downloaded and the resized image in Glide's disk cache, so a
        // revisited page does not download its covers again.
        imageOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so post rows and other rows share one view type.
        return new PostViewHolder(LayoutInflater.from(context).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        // Non-post entries return before any view is touched.
        if (!(items.get(position) instanceof PostItem)) {
            return;
        }
        PostItem post = (PostItem) items.get(position);
        holder.titleView.setText(post.title);
        Glide.with(context).load(post.imageUrl).apply(imageOptions).into(holder.imageView);
        // A new listener is set on each bind, so a reused row opens the post bound to it now, not
        // an earlier one.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, desActivity.class);
                intent.putExtra("img", post.imageUrl);
                intent.putExtra("title", post.title);
                intent.putExtra("content", post.content);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Looks the three views up once for each inflated row; the image goes into the view with id
     * textview1.
     */
    static class PostViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout container;
        final TextView titleView;
        final ImageView imageView;

        PostViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container_click);
            titleView = itemView.findViewById(R.id.tv);
            imageView = itemView.findViewById(R.id.textview1);
        }
    }
}
