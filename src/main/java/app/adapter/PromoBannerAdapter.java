/*
 * Shows promotional banners in a RecyclerView and opens each banner's link when it is tapped.
 * onBindViewHolder loads the image with Glide, falling back to a placeholder drawable. It also
 * writes the link into a text view and shows the more-info row only when the link is non-empty.
 * Both click listeners in the view holder read the link back from that text view and open it with
 * an ACTION_VIEW intent.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.draveren.psppark.R;

import com.bumptech.glide.Glide;
import app.model.CodeLabel;

import java.util.ArrayList;

public class PromoBannerAdapter extends RecyclerView.Adapter<PromoBannerAdapter.PromoViewHolder> {

    /**
     * May be null; getItemCount then reports 0 items.
     */
    public ArrayList<CodeLabel> promos;
    public Context context;

    public PromoBannerAdapter(Context context, ArrayList<CodeLabel> promos) {
        this.promos = promos;
        this.context=context;
    }

    @Override
    public PromoBannerAdapter.PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_item_list, parent, false);
        return new PromoBannerAdapter.PromoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PromoViewHolder holder, int position) {

        String myImgUrl = promos.get(position).getPromoImage();

        // null, an empty string and the literal text "null" all count as having no image, so the
        // placeholder drawable is loaded instead.
        if (myImgUrl == null || myImgUrl.equals("") || myImgUrl.equals("null")) {
            Glide.with(context).load(R.drawable.ic_empty_state).fitCenter().into(holder.bannerImage);
        } else {
            Glide.with(context).load(myImgUrl).into(holder.bannerImage);
        }

        // The text view also stores the link that the holder's click handlers read later.
        holder.urlText.setText(promos.get(position).getPromoImageHostUrl());
        // An empty link hides the more-info row; a tap on the banner card then does nothing,
        // because the click handler skips empty text.
        if(promos.get(position).getPromoImageHostUrl().equals("")) {
            holder.moreInfoLayout.setVisibility(View.GONE);
        }
        else{
            holder.moreInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        int noItem = 0;
        if (promos != null) {
            noItem = promos.size();
        }

        return noItem;
    }

    public class PromoViewHolder extends RecyclerView.ViewHolder {
        public ImageView bannerImage;
        public LinearLayout moreInfoLayout;
        public TextView urlText;
        public CardView bannerCard;

        public PromoViewHolder(final View itemView) {
            super(itemView);

            bannerImage = (ImageView) itemView.findViewById(R.id.imageview12);
            moreInfoLayout=(LinearLayout) itemView.findViewById(R.id.layoutMoreInfo);
            urlText=(TextView) itemView.findViewById(R.id.buttonUrl12);
            bannerCard=(CardView) itemView.findViewById(R.id.cvBannerImage);

            moreInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    try {
                        String url = urlText.getText().toString();
                        // getText().toString() never returns null, so the empty check is what
                        // blocks a blank link.
                        if (url != null && !url.isEmpty()) {
                            Uri webAddress = Uri.parse(url);

                            Intent goToLink = new Intent(Intent.ACTION_VIEW, webAddress);
                            // FLAG_ACTIVITY_NEW_TASK is required when the stored context is not an
                            // Activity; failures such as a missing handler are caught and logged.
                            goToLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(goToLink);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // Tapping the card behaves exactly like tapping the more-info row.
            bannerCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    try {
                        String url = urlText.getText().toString();
                        if (url != null && !url.isEmpty()) {
                            Uri webAddress = Uri.parse(url);

                            Intent goToLink = new Intent(Intent.ACTION_VIEW, webAddress);
                            goToLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(goToLink);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
