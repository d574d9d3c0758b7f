/*
 * Binds a list of compound records to expandable RecyclerView rows that show category, status,
 * offence details and charge, with a checkbox for selecting each record and a photo link. The
 * adapter's `compounds` list is the shared state: `onBindViewHolder` reads each item's selected
 * and expanded flags to restore a recycled row, and the click listeners in the view holder write
 * those flags back to the same item at the row's current adapter position. Selection, photo click
 * and photo long-press events go to the `ResponseListener` with that position, so the caller
 * decides what they do.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.TopupDetails;
import app.net.ResponseListener;

import com.draveren.psppark.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each row is filled in full on every bind, because a holder recycled from another record keeps
 * whatever visibility, text and check state it last had.
 */
public class CompoundAdapter extends RecyclerView.Adapter<CompoundAdapter.CompoundViewHolder>{

    /**
     * Receives `onCheckChanged`, `onDetails` and `onLongPress` from the row listeners, each with
     * the row's adapter position.
     */
    public ResponseListener callback;

    public LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, not copied, so the selected and expanded flags set
     * here are visible to the caller. A null list gives zero rows in `getItemCount`.
     */
    public List<TopupDetails> compounds;
    public Context context;
    public Boolean selectable;
    public JSONArray jsonArray;
    /**
     * Compared against one literal code in `updateCheckVisibility` to decide whether a
     * payable-status row may show its checkbox.
     */
    public String agency;

    /**
     * Only the inflater, agency, list, selectable flag, context and callback are stored. The
     * inflater is created once here and reused for every row in `onCreateViewHolder`.
     */
    public CompoundAdapter(Context context, String agency, String refno, String label,
                           List<TopupDetails> compounds, Boolean selectable, String licPlate, final ResponseListener callback){

        this.inflater = LayoutInflater.from(context);
        this.agency = agency;
        this.compounds = compounds;
        this.selectable = selectable;
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void onBindViewHolder(CompoundViewHolder holder, int position) {
        if(selectable == false)
            holder.checkBox.setChecked(false);
        else
            holder.checkBox.setChecked(true);

        // The final tick comes from the item's own selected flag, which the checkbox listener
        // updates. A recycled row therefore shows its own record's choice, not the previous
        // record's.
        if(compounds.get(position).isSelected())
            holder.checkBox.setChecked(true);
        else
            holder.checkBox.setChecked(false);

        // `bindStatus` runs after the check state is set and may hide the checkbox. It first
        // resets the checkbox to visible, so a row hidden for one record is shown again for the
        // next.
        bindCategory(holder, position);
        bindStatus(holder, position);

        //Offence date / time
        String dateAndTime = compounds.get(position).getOffenceDate() + " / " + compounds.get(position).getOffenceTime();
        holder.dateTimeText.setText(dateAndTime);

        //Zone / Lot No.
        if (compounds.get(position).getCategoryCode().equals("TLK")) {
            String zoneAndLot = compounds.get(position).getZone() + " / " + compounds.get(position).getLot();
            holder.zoneLotLabel.setText(context.getResources().getString(R.string.zoneLotLabel));
            holder.zoneLotText.setText(zoneAndLot);
        } else {
            holder.zoneLotLabel.setText(context.getResources().getString(R.string.location));
            holder.zoneLotText.setText(compounds.get(position).getZone());
        }

        //Vehicle model / colour
        String modelAndColour = compounds.get(position).getModel() + " / " + compounds.get(position).getColor();
        holder.vehTypeText.setText(modelAndColour);

        //Hide vehicle type
        if(!compounds.get(position).getCategoryCode().equals("TLK")){
            holder.vehTypeText.setVisibility(View.GONE);
            holder.vehTypeLayout.setVisibility(View.GONE);
        } else {
            holder.vehTypeText.setVisibility(View.VISIBLE);
            holder.vehTypeLayout.setVisibility(View.VISIBLE);
        }

        //Offence code / description
        String offenceCodeAndDesc = compounds.get(position).getOffenceCode() + " / " + compounds.get(position).getOffenceDesc();
        holder.offenceText.setText(offenceCodeAndDesc);

        //Charge
        String charge = "RM" + compounds.get(position).getCharge();
        holder.chargeText.setText(charge);

        //Photo link
        holder.photoText.setPaintFlags(holder.photoText.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        // INVISIBLE rather than GONE hides the photo card for these three codes but keeps its
        // space, so the row layout does not shift between categories.
        if(compounds.get(position).getCategoryCode().equals("KPT") || compounds.get(position).getCategoryCode().equals("TND")
            || compounds.get(position).getCategoryCode().equals("KST")){
            holder.photoCard.setVisibility(View.INVISIBLE);
        } else {
            holder.photoCard.setVisibility(View.VISIBLE);
        }

        //Set tag for photo link; tag different for TLK compounds
        if(compounds.get(position).getCategoryCode().equals("TLK"))
            holder.photoText.setTag(compounds.get(position).getRefNo());
        else
            holder.photoText.setTag(compounds.get(position).getLot());

        //Set state expanded / unexpanded
        if(compounds.get(position).isExpanded())
            setExpanded(holder, true);
        else
            setExpanded(holder, false);
    }

    @Override
    public CompoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the inflated row itself, while
        // the parent still supplies the layout params.
        View view = inflater.inflate(R.layout.list_of_compound, parent, false);
        return new CompoundViewHolder(view);
    }

    /**
     * The holder is an inner class so its listeners can reach the adapter's `compounds`,
     * `callback` and `context`. The listeners are set once per holder and look up the item by
     * `getAdapterPosition()` at click time, not by the position bound earlier.
     */
    public class CompoundViewHolder extends RecyclerView.ViewHolder {

        public TextView typeText, refNoText, dateTimeText, zoneLotLabel, zoneLotText, vehTypeText, offenceText,
                 chargeText,photoText, statusText, viewMoreBtn;
        public CheckBox checkBox, viewMoreCheckBox;
        public CardView photoCard;
        public LinearLayout vehTypeLayout, moreDetailsLayout;

        public CompoundViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.ntkCat);
            refNoText = (TextView) itemView.findViewById(R.id.compRefno);
            dateTimeText = (TextView) itemView.findViewById(R.id.compDateTime);
            zoneLotLabel = itemView.findViewById(R.id.zoneLotLabel);
            zoneLotText = (TextView) itemView.findViewById(R.id.compZoneLot);
            vehTypeText = (TextView) itemView.findViewById(R.id.compVehType);
            offenceText = (TextView) itemView.findViewById(R.id.compOffence);
            chargeText = (TextView) itemView.findViewById(R.id.compCharge);
            photoText = (TextView) itemView.findViewById(R.id.compPhoto);
            statusText = (TextView) itemView.findViewById(R.id.compStatus);
            vehTypeLayout = (LinearLayout) itemView.findViewById(R.id.layoutCompVehType);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBoxCompound);
            photoCard = (CardView) itemView.findViewById(R.id.cvCompPhoto);
            viewMoreBtn = (TextView) itemView.findViewById(R.id.viewMoreBtn);
            moreDetailsLayout = (LinearLayout) itemView.findViewById(R.id.moreCompoundDetails);
            viewMoreCheckBox = (CheckBox) itemView.findViewById(R.id.viewMoreCheckBox);

            checkBox.setTextAppearance(context, R.style.BlueCheck);
            jsonArray = new JSONArray();

            final Context viewContext = itemView.getContext();

            // The hidden `viewMoreCheckBox` holds the toggle state. Each press flips it, shows or
            // hides the details section and its arrow icon, and stores the new state on the item
            // so `onBindViewHolder` can restore it.
            viewMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { //to open more details when view more button is pressed
                    if (!viewMoreCheckBox.isChecked()) {
                        viewMoreCheckBox.setChecked(true);
                        moreDetailsLayout.setVisibility(View.VISIBLE);
                        viewMoreBtn.setBackground(ContextCompat.getDrawable(viewContext, R.drawable.ic_outline_expand_less_black_48));
                        compounds.get(getAdapterPosition()).setExpanded(true); //set state expanded
                    }
                    else {
                        viewMoreCheckBox.setChecked(false);
                        moreDetailsLayout.setVisibility(View.GONE);
                        viewMoreBtn.setBackground(ContextCompat.getDrawable(viewContext, R.drawable.ic_outline_expand_more_black_48));
                        compounds.get(getAdapterPosition()).setExpanded(false); //set state not expanded
                    }
                }
            });

            // Returning true consumes the long press, so the photo's click listener does not also
            // fire when the finger lifts.
            photoText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) { //when long pressed on the 'photo' button
                    callback.onLongPress(getAdapterPosition());
                    return true;
                }
            });

            //to open details when 'photo' button is clicked
            photoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item fields are read when the click happens, using the row's current
                    // position, so they match the record now shown in that row.
                    int i = getAdapterPosition();
                    String offDate = compounds.get(i).getOffenceDate();
                    String refNo = compounds.get(i).getRefNo();
                    String category = compounds.get(i).getCategoryCode();
                    String lot = compounds.get(i).getLot();
                    String tag = photoText.getTag().toString();

                    callback.onDetails(getAdapterPosition(), offDate, refNo, category, lot, tag);
                }
            });

            //set checkbox for selecting/de-selecting the compound
            checkBox.setOnClickListener(new View.OnClickListener() {
                @SuppressLint({"UseCompatLoadingForColorStateLists", "ResourceType"})
                @Override
                public void onClick(View view) {
                    int i = getAdapterPosition();
                    String refNo = compounds.get(i).getRefNo();

                    // A CheckBox toggles itself before its click listener runs, so `isChecked()`
                    // here is already the new state the user chose.
                    if (checkBox.isChecked()) {
                        // The try block can throw JSONException. It is only printed, so the item
                        // keeps its new selected flag even when that happens.
                        try {
                            compounds.get(i).setSelected(true); //select compound for payment
                            callback.onCheckChanged(getAdapterPosition(), refNo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            compounds.get(i).setSelected(false); //unselect compound
                            callback.onCheckChanged(getAdapterPosition(), refNo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * This is the bind-time counterpart of the view-more listener. It sets the details visibility
     * and arrow icon from a given state but does not touch `viewMoreCheckBox`.
     */
    public final void setExpanded(CompoundViewHolder holder, boolean state){ //set layout to show/hide more details
        if(state) {
            holder.moreDetailsLayout.setVisibility(View.VISIBLE);
            holder.viewMoreBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_outline_expand_less_black_48));
        } else {
            holder.moreDetailsLayout.setVisibility(View.GONE);
            holder.viewMoreBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_outline_expand_more_black_48));
        }
    }

    /**
     * Matches the item's category description, not its code, against fixed strings in order and
     * shows the matching localized label. Any description that matches none of them shows the
     * generic other-compound label. The reference number is set here as well.
     */
    public final void bindCategory(CompoundViewHolder holder, int i) { //show compound category
        if (compounds.get(i).getCategoryDesc().equals("Tempat Letak Kereta"))
            holder.typeText.setText(context.getResources().getString(R.string.tlk));
        else if (compounds.get(i).getCategoryDesc().equals("Warden Trafik"))
            holder.typeText.setText(context.getResources().getString(R.string.wtf));
        else if (compounds.get(i).getCategoryDesc().equals("Kapit"))
            holder.typeText.setText(context.getResources().getString(R.string.kpt));
        else if (compounds.get(i).getCategoryDesc().equals("Tunda"))
            holder.typeText.setText(context.getResources().getString(R.string.tnd));
        else if (compounds.get(i).getCategoryDesc().equals("Pelesenan"))
            holder.typeText.setText(context.getResources().getString(R.string.pln));
        else if (compounds.get(i).getCategoryDesc().equals("Perkhidmatan Perbandaran"))
            holder.typeText.setText(context.getResources().getString(R.string.jpp));
        else if (compounds.get(i).getCategoryDesc().equals("Veterinar"))
            holder.typeText.setText(context.getResources().getString(R.string.vtr));
        else if (compounds.get(i).getCategoryDesc().equals("Bangunan"))
            holder.typeText.setText(context.getResources().getString(R.string.bgn));
        else if (compounds.get(i).getCategoryDesc().equals("Vektor"))
            holder.typeText.setText(context.getResources().getString(R.string.kst));
        else if (compounds.get(i).getCategoryDesc().equals("Perancangan Pembangunan"))
            holder.typeText.setText(context.getResources().getString(R.string.pbn));
        else if (compounds.get(i).getCategoryDesc().equals("Kejuruteraan"))
            holder.typeText.setText(context.getResources().getString(R.string.jtr));
        else if(compounds.get(i).getCategoryDesc().equals("Umum"))
            holder.typeText.setText(context.getResources().getString(R.string.generalCompound));
        else
            holder.typeText.setText(context.getResources().getString(R.string.otherCompound));

        holder.refNoText.setText(compounds.get(i).getRefNo());
    }

    /**
     * Maps the status code to a display text and decides checkbox visibility. Codes "11", "12",
     * "15" and "16" reuse the "01" text, and they and "05" defer visibility to
     * `updateCheckVisibility`. "06" always hides the checkbox. A code that matches no branch
     * leaves the status text empty and the checkbox visible.
     */
    public final void bindStatus(CompoundViewHolder holder, int i){ //show compound status
        String status = "";
        holder.checkBox.setVisibility(View.VISIBLE);

        //display different status messages according to the status code
        if(compounds.get(i).getStatus().equals("01")) {
            status = context.getResources().getString(R.string.compStatusDesc01);
        }
        else if (compounds.get(i).getStatus().equals("00")) {
            status = context.getResources().getString(R.string.compStatusDesc00);
        }
        else if(compounds.get(i).getStatus().equals("02")) {
            status = context.getResources().getString(R.string.compStatusDesc02);
        }
        else if(compounds.get(i).getStatus().equals("03")){
            status = context.getResources().getString(R.string.compStatusDesc03);
        }
        else if(compounds.get(i).getStatus().equals("05")) {
            status = context.getResources().getString(R.string.compStatusDesc05);
            updateCheckVisibility(holder, i);
        }
        else if(compounds.get(i).getStatus().equals("06")) {
            status = context.getResources().getString(R.string.compStatusDesc06);
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        else if(compounds.get(i).getStatus().equals("99")) {
            status = context.getResources().getString(R.string.compStatusDesc99);
        }
        else if(compounds.get(i).getStatus().equals("11")) {
            status = context.getResources().getString(R.string.compStatusDesc01);
            updateCheckVisibility(holder, i);
        }
        else if(compounds.get(i).getStatus().equals("12")) {
            status = context.getResources().getString(R.string.compStatusDesc01);
            updateCheckVisibility(holder, i);
        }
        else if(compounds.get(i).getStatus().equals("15")) {
            status = context.getResources().getString(R.string.compStatusDesc01);
            updateCheckVisibility(holder, i);
        }
        else if(compounds.get(i).getStatus().equals("16")) {
            status = context.getResources().getString(R.string.compStatusDesc01);
            updateCheckVisibility(holder, i);
        }

        holder.statusText.setText(status);
    }

    /**
     * INVISIBLE keeps the checkbox's space in the row. Any agency other than the one checked here
     * keeps the checkbox visible.
     */
    public final void updateCheckVisibility(CompoundViewHolder holder, int i) { //hide or show checkbox for paying
            if (agency.equals("MPSP"))
                holder.checkBox.setVisibility(View.INVISIBLE);
            else
                holder.checkBox.setVisibility(View.VISIBLE);
    }

    /**
     * A null list is treated as empty instead of failing when the RecyclerView asks for a count.
     */
    @Override
    public int getItemCount() {
        if (compounds != null)
            return compounds.size();
        return 0;
    }
}
