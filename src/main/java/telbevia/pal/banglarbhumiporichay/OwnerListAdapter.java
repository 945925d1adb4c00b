/*
 * Binds a list of KhatianOwner objects to a RecyclerView, one plot_container row per owner. The
 * RecyclerView calls onCreateViewHolder to inflate a row and find its five text views once, then
 * onBindViewHolder to fill them for a position, reusing holders as rows scroll. The list is kept
 * by reference, so later changes to it appear only once the adapter is notified.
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

public class OwnerListAdapter extends RecyclerView.Adapter<OwnerListAdapter.OwnerViewHolder> {
    Context context;
    private LayoutInflater inflater;
    private ArrayList<KhatianOwner> owners;


    /**
     * Caches the row's text views so each rebind skips findViewById.
     */
    class OwnerViewHolder extends RecyclerView.ViewHolder {
        TextView guardianName,ownerName,khatiyanShareArea,khatiyanNo,khatiyanShare;

        public OwnerViewHolder(View itemView) {
            super(itemView);

            guardianName = (TextView) itemView.findViewById(R.id.gurdian_name);
            ownerName = (TextView) itemView.findViewById(R.id.owner_name);
            khatiyanShareArea = (TextView) itemView.findViewById(R.id.khatiyan_share_area);
            khatiyanNo = (TextView) itemView.findViewById(R.id.khatiyan_no);
            khatiyanShare = (TextView) itemView.findViewById(R.id.khatiyan_share);
        }
    }

    /**
     * The inflater is made once from the context and reused for every row.
     */
    public OwnerListAdapter(Context context, ArrayList<KhatianOwner> ownerNames) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.owners = ownerNames;
    }

    @Override
    public int getItemCount() {
        return owners.size();
    }

    @Override
    public void onBindViewHolder(final OwnerListAdapter.OwnerViewHolder holder, int position) {

        // Every bind sets all five views, so a reused holder never keeps text from its previous
        // owner.
        holder.guardianName.setText(owners.get(position).getGuardianName());
        holder.ownerName.setText(owners.get(position).getOwnerName());
        holder.khatiyanShareArea.setText(owners.get(position).getShareArea());
        holder.khatiyanNo.setText(owners.get(position).getKhatianNo());
        holder.khatiyanShare.setText(owners.get(position).getShare());
    }

    @Override
    public OwnerListAdapter.OwnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the layout params are applied.
        View itemView = inflater.inflate(R.layout.plot_container, parent, false);
        OwnerListAdapter.OwnerViewHolder viewHolder = new OwnerListAdapter.OwnerViewHolder(itemView);
        return viewHolder;
    }
}
