/*
 * Shows a list of payment result records as simple rows of reference number, name, response title
 * and amount text. The record list is kept by reference and read on each bind. The response text
 * turns crimson only when the record's amount is exactly "0".
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.RecordData;

import com.draveren.psppark.R;

import java.util.List;

public class SuccessAdapter extends RecyclerView.Adapter<SuccessAdapter.SuccessViewHolder>{

    public LayoutInflater inflater;
    public List<RecordData> successItems;
    public Context context;

    public SuccessAdapter(Context context, List<RecordData> successItems){
        this.inflater = LayoutInflater.from(context);
        this.successItems = successItems;
        this.context = context;
    }

    /**
     * Each bind sets both the text and the colour, so a recycled row never carries over the
     * previous record's crimson or black.
     */
    @Override
    public void onBindViewHolder(SuccessViewHolder holder, int position) {
        String refno = successItems.get(position).getRefNo();
        String dateTime = successItems.get(position).getDate();
        String status = successItems.get(position).getStatus();
        String label = successItems.get(position).getName();
        String resp = successItems.get(position).getTitle();
        String amount = "";

        // A null amount stays as the empty string, so it reaches the comparison below safely and
        // displays in black.
        if(successItems.get(position).getAmount() != null){
            amount = successItems.get(position).getAmount();
        }

        holder.refNoText.setText(refno);
        holder.dateTimeText.setText(label);

        // The comparison is on exact text, so "0" gives crimson while "0.00" or "00" gives black.
        if(amount.equals("0")){
            holder.statusText.setTextColor(context.getResources().getColor(R.color.Crimson));
        } else {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.Black));
        }

        holder.statusText.setText(resp);
        holder.amountText.setText("RM " + status);
    }

    @Override
    public SuccessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_of_success_compound, parent, false);
        return new SuccessViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        if (successItems != null)
            return successItems.size();
        return 0;
    }

    public class SuccessViewHolder extends RecyclerView.ViewHolder{

        public TextView refNoText, dateTimeText, statusText, amountText;

        public SuccessViewHolder(View itemView) {
            super(itemView);

            refNoText = itemView.findViewById(R.id.ntkSuccesRefNo);
            dateTimeText = itemView.findViewById(R.id.ntkDateTimeLabel);
            statusText = itemView.findViewById(R.id.ntkPayStatusLabel);
            amountText = itemView.findViewById(R.id.ntkSuccessAmount);
        }
    }
}
