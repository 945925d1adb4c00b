/*
 * Shows KhatianOwner entries as plot rows in dagertathya_container, with a remarks button on rows
 * whose flag is "1". Tapping that button builds a dialog whose nested RecyclerView lists remarks
 * through RemarksAdapter. The remarks list is one list for the whole adapter, so every flagged row
 * opens the same remarks rather than ones tied to that row.
 */
package telbevia.pal.banglarbhumiporichay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import telbevia.pal.banglarbhumiparichay.R;

public class PlotListAdapter extends RecyclerView.Adapter<PlotListAdapter.PlotViewHolder> {
    Context context;
    private LayoutInflater inflater;
    /**
     * Entries are KhatianOwner objects; onBindViewHolder shows their getters under other labels.
     */
    private ArrayList<KhatianOwner> plots;
    private ArrayList<InfoItem> remarks;


    /**
     * Looks up the row's text views and remarks button once per inflated row.
     */
    class PlotViewHolder extends RecyclerView.ViewHolder {
        TextView ownerType, totalArea, plotNo, khatiyanShareArea, khatiyanShare;
        Button remarksButton;

        public PlotViewHolder(View itemView) {
            super(itemView);

            ownerType = (TextView) itemView.findViewById(R.id.owner_type);
            totalArea = (TextView) itemView.findViewById(R.id.total_area);
            plotNo = (TextView) itemView.findViewById(R.id.plot_no);
            khatiyanShareArea = (TextView) itemView.findViewById(R.id.khatiyan_share_area);
            khatiyanShare = (TextView) itemView.findViewById(R.id.khatiyan_share);
            remarksButton = (Button) itemView.findViewById(R.id.remarks);

        }
    }

    public PlotListAdapter(Context context, ArrayList<KhatianOwner> ownerNames, ArrayList<InfoItem> remarks) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.plots = ownerNames;
        this.remarks = remarks;
    }

    @Override
    public int getItemCount() {
        return plots.size();
    }

    @Override
    public void onBindViewHolder(final PlotListAdapter.PlotViewHolder holder, int position) {
        // Values go into slots not matching their names: khatian number into ownerType, owner name
        // into totalArea, share into plotNo.
        holder.ownerType.setText(plots.get(position).getKhatianNo());
        holder.totalArea.setText(plots.get(position).getOwnerName());
        holder.plotNo.setText(plots.get(position).getShare());
        holder.khatiyanShareArea.setText(plots.get(position).getShareArea());

        // Both branches set visibility because holders are reused; without the GONE branch a row
        // recycled from a flagged entry keeps its button. getRemarksFlag must not return null, or
        // equals throws.
        if(plots.get(position).getRemarksFlag().equals("1")){
            holder.remarksButton.setVisibility(View.VISIBLE);
        } else {
            holder.remarksButton.setVisibility(View.GONE);
        }


        // Each bind replaces the previous listener, and the listener does not read position, so
        // what a recycled holder shows depends only on the shared remarks list.
        holder.remarksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                AlertDialog dialog;

                LayoutInflater li = LayoutInflater.from(context);
                // Inflated with a null root because the dialog supplies the parent.
                final View dialogView = li.inflate(R.layout.tenant_alert, null);
                builder.setView(dialogView);
                RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerview1);
                RemarksAdapter remarksAdapter = new RemarksAdapter(context, remarks);

                // The nested list needs both an adapter and a layout manager before the dialog
                // shows, or it draws no rows.
                recyclerView.setAdapter(remarksAdapter);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL,false);
                recyclerView.setLayoutManager(linearLayoutManager);

                // The empty handler is enough: AlertDialog buttons dismiss the dialog after their
                // handler returns.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                dialog = builder.create();
                // Touching outside does not close it, so only OK or back does.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    @Override
    public PlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; the RecyclerView attaches the row.
        View itemView = inflater.inflate(R.layout.dagertathya_container, parent, false);
        PlotListAdapter.PlotViewHolder viewHolder = new PlotListAdapter.PlotViewHolder(itemView);

        return viewHolder;
    }
}
