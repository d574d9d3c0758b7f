/*
 * Lists saved vehicles as RecyclerView rows, each showing a vehicle number and name, and lets the
 * user delete an entry after confirming. Tapping the number, the name or the delete icon parses
 * the item's id into selectedPosition, looks up the stored owner string through ParkingDatabase,
 * and opens the confirmation dialog. Confirming reads selectedPosition again to fetch the owner
 * and delete the database row, then starts a background registerVehicle call with transaction type
 * "1" and removes the row from items. A tap must therefore come before the dialog's OK handler,
 * which depends on the id the tap left behind.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.draveren.psppark.R;

import app.database.ParkingDatabase;
import app.model.AppState;
import app.model.UrlParts;
import app.parkin.ParkinService;

import java.io.IOException;
import java.util.List;

public class FenceListAdapter extends RecyclerView.Adapter<FenceListAdapter.ViewHolder> {
    public LayoutInflater inflater;
    public List<UrlParts> items;
    /**
     * Holds the record id parsed from the last tapped item, not an adapter index; the OK handler
     * in showDeleteDialog reads it to choose which database row to delete.
     */
    public int selectedPosition=0;
    public Context context;
    public FenceListAdapter(Context context, List<UrlParts> items) {
        this.inflater= LayoutInflater.from(context);
        this.items = items;
        this.context= context;
    }
    /**
     * ownerID is only shown in the message, while pos is the adapter index used to remove the item
     * from items once the deletion is confirmed.
     */
    public void showDeleteDialog(final String ownerID, final int pos) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_notes);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView)dialog.findViewById(R.id.alertBanner);
        TextView message = (TextView)dialog.findViewById(R.id.headerLabel);
        TextView message2 = (TextView)dialog.findViewById(R.id.headerLabel2);
        TextView okBtn = (TextView)dialog.findViewById(R.id.save);
        TextView cancelBtn = (TextView)dialog.findViewById(R.id.cancel);
        title.setText(context.getString(R.string.deleteconfirmation));
        // With an ownerID of ABC123 the message reads as the confirmdelete string, a space, then
        // "ABC123 ?".
        message.setText(context.getString(R.string.confirmdelete)+" "+ ownerID+" ?");
        // The dialog layout has a second label, which this confirmation does not use, so it is
        // hidden.
        message2.setVisibility(View.GONE);
        dialog.show();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParkingDatabase db;
                db = new ParkingDatabase(context);
                try {
                    db.openDatabase();
                } catch (IOException e) {
                    // onClick cannot throw the checked IOException, so the failure is rethrown as
                    // an unchecked Error and escapes the click handler.
                    throw new Error("Unable to open readwrite db");
                }
                Cursor c = null;
                // The owner is read before deleting because the row is removed on the next step,
                // and the value is still needed for the upload afterwards.
                c= db.getKeretaById(selectedPosition);

                String ownerReal="";
                // Column 0 is read only when the cursor has rows; otherwise ownerReal stays empty
                // and is uploaded as the plate anyway.
                if (c.getCount() > 0) {ownerReal=c.getString(0);}
                c.close();

                String undook="";
                // The toast text is chosen by whether deleteKereta reports that it removed a row.
                if (db.deleteKereta(selectedPosition)){undook = context.getString(R.string.delsuccess);}else{ undook = context.getString(R.string.delfailed);}
                db.close();
                // The upload runs whether or not the delete succeeded.
                uploadFence(ownerReal,"1");
                Toast.makeText(context, undook, Toast.LENGTH_SHORT).show();
                // The item is removed from items before notifyItemRemoved is called so that the
                // item count matches the notification. This happens even when the database delete
                // failed.
                items.remove(pos);
                notifyItemRemoved(pos);

                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, so a failing row keeps whatever
        // text the recycled view last showed.
        try {
            holder.numberLabel.setText(items.get(position).getVehicleNo());
            // The tag carries the vehicle number alongside the visible text.
            holder.numberLabel.setTag(items.get(position).getVehicleNo());
            holder.nameLabel.setText(items.get(position).getName());

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public FenceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.car_list, parent, false);
        return new FenceListAdapter.ViewHolder(view);
    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are drawn.
        return items != null ? items.size() : 0;
    }
    /**
     * This is an inner, non-static class so its listeners can read items and context and write the
     * adapter's selectedPosition.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView numberLabel;
        public TextView nameLabel;
        public TextView deleteIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            numberLabel = itemView.findViewById(R.id.nokete);
            nameLabel = (TextView) itemView.findViewById(R.id.namekete);
            deleteIcon = (TextView) itemView.findViewById(R.id.iconDelete);

            // All three listeners run the same sequence: parse the id, read the owner string,
            // close the database, then open the dialog.
            numberLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { numberLabel  = (TextView)v.findViewById(R.id.nokete);
                // parseInt throws NumberFormatException for a non-numeric id. getAdapterPosition
                // returns -1 when the holder is no longer bound, and items.get(-1) then throws.
                selectedPosition = Integer.parseInt(items.get(getAdapterPosition()).getId());
                ParkingDatabase db;
                db = new ParkingDatabase(context);
                try {
                    db.openDatabase();
                } catch (IOException e) {
                    throw new Error("Unable to open readwrite db");
                }
                Cursor c = null;
                c= db.getKeretaById(selectedPosition);
                String ownerReal="";
                if (c.getCount() > 0){ownerReal=c.getString(0);}
                c.close();
                db.close();

                // The current adapter position is passed so the dialog removes the row that was
                // tapped, even if the list has shifted since binding.
                showDeleteDialog(ownerReal,getAdapterPosition() );
                }
            });
            nameLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {nameLabel  = (TextView)v.findViewById(R.id.namekete);

                        selectedPosition = Integer.parseInt(items.get(getAdapterPosition()).getId());
                        ParkingDatabase db;
                        db = new ParkingDatabase(context);
                        try {
                            db.openDatabase();
                        } catch (IOException e) {
                            throw new Error("Unable to open readwrite db");
                        }
                        Cursor c = null;
                        c= db.getKeretaById(selectedPosition);
                        String ownerReal="";
                        if (c.getCount() > 0){ownerReal=c.getString(0);}
                        c.close();
                        db.close();
                        showDeleteDialog(ownerReal,getAdapterPosition() );
                    }
               });
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {deleteIcon  = (TextView)v.findViewById(R.id.iconDelete);
                        selectedPosition = Integer.parseInt(items.get(getAdapterPosition()).getId());
                        ParkingDatabase db;
                        db = new ParkingDatabase(context);
                        try {
                            db.openDatabase();
                        } catch (IOException e) {
                            throw new Error("Unable to open readwrite db");
                        }
                        Cursor c = null;
                        c= db.getKeretaById(selectedPosition);
                        String ownerReal="";
                        if (c.getCount() > 0){ownerReal=c.getString(0);}
                        c.close();
                        db.close();
                        showDeleteDialog(ownerReal,getAdapterPosition() );
                    }
                });

        }
    }
    /**
     * Fires a single AsyncTask so the network call in doInBackground runs off the main thread.
     * Nothing is done with the result.
     */
    public final void uploadFence(final String plate,final String txnType){
        new AsyncTask<Void, Void, String>() {


            @Override
            public void onPreExecute() {


            }


            @Override
            public String doInBackground(Void... voids) {

                // The first argument is a single space. The phone number and server URL come from
                // the AppState singleton at the moment the task runs.
                return ParkinService.registerVehicle(" ",
                        AppState.getInstance().getPhoneNo(), plate, txnType, AppState.getInstance().getServerUrl());
            }

            // The server response is discarded, so a failed upload leaves no trace in the UI.
            @Override
            public void onPostExecute(String response) {


            }
        }.execute((Void[]) null);


    }
}
