/*
 * Lists transaction history rows whose data comes from Profile getters and opens ViewHistory2 when
 * a row is tapped. onBindViewHolder uses the postcode and landline values to choose the channel
 * label, the amount sign and whether the extra lines are visible. historyType is fixed at
 * construction; it sets the starting visibility of the subs line and decides which set of extras
 * the tap intent carries.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draveren.psppark.R;
import com.draveren.psppark.activities.ViewHistory2;

import app.model.Profile;

import java.util.List;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder> {

    public List<Profile> items;
    public LayoutInflater inflater;
    /**
     * A value of 1 makes the subs line visible when the holder is created; a value of 0 selects
     * the first set of extras on click; any other value selects the second set.
     */
    public int historyType;

    public TransactionHistoryAdapter(Context context, List<Profile> items, int historyType) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.historyType = historyType;
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = this.inflater.inflate(R.layout.history_item_list, parent, false);
        return new TransactionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        // With a non-empty postcode, only the channel and amount text are set; subs and nextPrint
        // keep whatever visibility the holder already had, which may come from an earlier row on a
        // recycled holder.
        if (!items.get(position).getPostcode().equalsIgnoreCase("")) {
            holder.channelView.setText(items.get(position).getMobile());
            holder.amountView.setText(items.get(position).getStreet());
        } else {
            // A landline of "9010" prefixes the amount with "+" and "9011" prefixes it with "-";
            // any other value gives a RELOAD label and "+ " with a space, e.g. a street value of
            // "10.00" becomes "+10.00", "-10.00" or "+ 10.00".
            if(items.get(position).getLandline().equalsIgnoreCase("9010"))
            {
                holder.channelView.setText(items.get(position).getMobile() + " [ " +items.get(position).getNationality()+ " ]");
                holder.amountView.setText("+"+items.get(position).getStreet());
                holder.subsView.setText(items.get(position).getGender());
                holder.subsView.setVisibility(View.VISIBLE);
                holder.nextPrintView.setVisibility(View.VISIBLE);
            }
            else
            if(items.get(position).getLandline().equalsIgnoreCase("9011"))
            {
                holder.channelView.setText(items.get(position).getMobile() + " [ " +items.get(position).getNationality()+ " ]");
                holder.amountView.setText("-"+items.get(position).getStreet());
                holder.subsView.setText(items.get(position).getGender());
                holder.subsView.setVisibility(View.VISIBLE);
                holder.nextPrintView.setVisibility(View.VISIBLE);
            }
            else
            //RELOAD
            {
                holder.channelView.setText("RELOAD [ "+items.get(position).getLastName()+ " ]");
                holder.amountView.setText("+ "+items.get(position).getStreet());
                holder.subsView.setVisibility(View.GONE);
                holder.nextPrintView.setVisibility(View.GONE);
            }

        }

        // Every row shows the city value as its date.
        holder.dateView.setText(items.get(position).getCity());
    }

    @Override
    public int getItemCount() {
        int noItem = 0;
        if (this.items != null) {
            noItem = this.items.size();
        }

        return noItem;
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        public TextView channelView;
        public TextView dateView, amountView,subsView, nextPrintView;

        public TransactionViewHolder(final View itemView) {
            super(itemView);

            this.channelView = (TextView) itemView.findViewById(R.id.topChannel);
            this.dateView = (TextView) itemView.findViewById(R.id.topDate);
            this.amountView = (TextView) itemView.findViewById(R.id.topAmt);
            this.subsView = (TextView) itemView.findViewById(R.id.topSubs);
            nextPrintView = (TextView) itemView.findViewById(R.id.nextPrint);

            // Taken from the item view so that the click listener can start the activity.
            final Context context = itemView.getContext();

            // Only the starting visibility comes from this check; onBindViewHolder can change it
            // for each row.
            if(historyType == 1)
            {
                subsView.setVisibility(View.VISIBLE);
            }
            else
            {
                subsView.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // For type 0, the intent carries transRef, transRow, transMajlis and REQ_CODE
                    // 1001, and obuPhone comes from the birth date. Otherwise it carries
                    // transRowNo and REQ_CODE 1002, and obuPhone comes from nationality.
                    if(historyType == 0) {
                        intent = new Intent(context, ViewHistory2.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Add data via intent
                        intent.putExtra("transRef", items.get(getAdapterPosition()).getCountry());
                        intent.putExtra("transTrx", items.get(getAdapterPosition()).getLastName());
                        intent.putExtra("transDate", items.get(getAdapterPosition()).getCity());
                        intent.putExtra("transAmt", items.get(getAdapterPosition()).getStreet());
                        intent.putExtra("transRow", items.get(getAdapterPosition()).getFirstName());
                        intent.putExtra("obuPhone", items.get(getAdapterPosition()).getBirthDate());
                        intent.putExtra("transMajlis", items.get(getAdapterPosition()).getPostcode());
                        intent.putExtra("REQ_CODE",1001);
                        context.startActivity(intent);
                    }
                    else{
                        intent = new Intent(context,ViewHistory2.class);
                        intent.putExtra("obuPhone", items.get(getAdapterPosition()).getNationality());
                        intent.putExtra("transDate", items.get(getAdapterPosition()).getCity());
                        intent.putExtra("transAmt", items.get(getAdapterPosition()).getStreet());
                        intent.putExtra("transTrx", items.get(getAdapterPosition()).getLandline());
                        intent.putExtra("transRowNo", items.get(getAdapterPosition()).getFirstName());
                        intent.putExtra("REQ_CODE",1002);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
