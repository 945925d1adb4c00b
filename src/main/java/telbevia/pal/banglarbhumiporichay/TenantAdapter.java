/*
 * Shows a list of KhatianOwner entries, one row per entry, in the tenat_container layout. Each row
 * puts the entry's name, number and address into its three text views. The list passed to the
 * constructor must be non-null, because the row count is read straight from its size.
 */
package telbevia.pal.banglarbhumiporichay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import telbevia.pal.banglarbhumiparichay.R;

public class TenantAdapter extends RecyclerView.Adapter<TenantAdapter.TenantViewHolder>{

    Context context;
    private LayoutInflater inflater;
    private ArrayList<KhatianOwner> items;

    public TenantAdapter(Context c, ArrayList<KhatianOwner> o){
        this.context = c;
        inflater = LayoutInflater.from(c);
        this.items = o;
    }

    @Override
    public int getItemCount() {

        // The list is not null-checked here, unlike in ArticleAdapter, so a null list fails as
        // soon as the RecyclerView asks for the count.
        return items.size();
    }

    @Override
    public void onBindViewHolder(TenantViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).getName());
        holder.numberView.setText(items.get(position).getNumber());
        holder.addressView.setText(items.get(position).getAddress());
    }

    @Override
    public TenantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.tenat_container,parent,false);

        return new TenantViewHolder(view);
    }
    class TenantViewHolder extends RecyclerView.ViewHolder{

        TextView nameView,numberView,addressView;

        public TenantViewHolder(View itemView) {
            super(itemView);
            // The three views are looked up once per holder and reused each time the holder is
            // bound.
            nameView = (TextView)itemView.findViewById(R.id.tg);
            numberView = (TextView)itemView.findViewById(R.id.tn);
            addressView = (TextView)itemView.findViewById(R.id.ta);
        }
    }
}
