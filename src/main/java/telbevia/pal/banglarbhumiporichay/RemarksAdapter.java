/*
 * Binds a list of InfoItem remarks into remarks_container rows; PlotListAdapter creates one each
 * time its remarks dialog opens and passes its whole remarks list. onCreateViewHolder inflates a
 * row and finds its four text views once, and onBindViewHolder fills them for a position.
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

public class RemarksAdapter extends RecyclerView.Adapter<RemarksAdapter.RemarksViewHolder> {
    Context context;
    private LayoutInflater inflater;
    private ArrayList<InfoItem> remarks;

    /**
     * Holds the four text views so a reused row can be refilled without new lookups.
     */
    class RemarksViewHolder extends RecyclerView.ViewHolder {
        TextView guardianName,titleNo,ownerArea,plotGroup;

        public RemarksViewHolder(View itemView) {
            super(itemView);

            guardianName = (TextView) itemView.findViewById(R.id.tg);
            titleNo = (TextView) itemView.findViewById(R.id.tn);
            ownerArea = (TextView) itemView.findViewById(R.id.ta);
            plotGroup = (TextView) itemView.findViewById(R.id.pg);


        }
    }

    public RemarksAdapter(Context context, ArrayList<InfoItem> remarks) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.remarks = remarks;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so an empty list leaves the dialog's list blank.
        return remarks.size();
    }

    @Override
    public void onBindViewHolder(RemarksAdapter.RemarksViewHolder holder, int position) {

        // The view names differ from the data: name, owner, khatian and plot go to guardianName,
        // titleNo, ownerArea and plotGroup.
        holder.guardianName.setText(remarks.get(position).getName());
        holder.titleNo.setText(remarks.get(position).getOwner());
        holder.ownerArea.setText(remarks.get(position).getKhatian());
        holder.plotGroup.setText(remarks.get(position).getPlot());
    }

    @Override
    public RemarksAdapter.RemarksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row; parent is given so layout
        // params apply.
        View itemView = inflater.inflate(R.layout.remarks_container, parent, false);
        RemarksAdapter.RemarksViewHolder viewHolder = new RemarksAdapter.RemarksViewHolder(itemView);

        return viewHolder;
    }
}
