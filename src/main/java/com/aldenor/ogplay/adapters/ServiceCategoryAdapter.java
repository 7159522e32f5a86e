/*
 * Lists the channels of a service category in the shared albums-category row layout. Each row
 * shows the channel's image and a name localized through the Utility helper. A row tap opens the
 * service detail screen for the channel at the tapped position, marking the category screen as the
 * origin.
 */
package com.aldenor.ogplay.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.activity.ServiceCategoryActivity;
import com.aldenor.ogplay.activity.ServiceDetailActivity;
import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.utility.Utility;

import java.util.ArrayList;

public class ServiceCategoryAdapter extends RecyclerView.Adapter<ServiceCategoryAdapter.ViewHolder> {
    private Context mContext;

    /**
     * Must be non-null: getItemCount reads its size, and every bind and tap indexes into it.
     */
    ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> rbtsModelList ;

    Gson gson;
    Utility uc;
    int selectedLanguage;
    String lang;


    public ServiceCategoryAdapter(Context context, ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> rbts) {
        this.mContext = context;
        this.rbtsModelList = rbts;
        // One Gson is created here and reused for every bind.
        gson = new Gson();

        uc = new Utility();
        selectedLanguage = Utility.getIntFromSharedPreference(mContext, "selectedLanguage");
        // A stored 1 selects "en"; any other value selects "ar".
        if(selectedLanguage==1)
        {
            lang = "en";
        }else{
            lang = "ar";
        }


    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_albums_category_row, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Glide.with(mContext).
                load(rbtsModelList.get(position).getImageURL().trim())
                .asBitmap()
                .into(holder.img);
        // The channel's translations are serialized to JSON and passed to uc.getString with the
        // default channel name and lang; the result becomes the row title.
        String tran = gson.toJson(rbtsModelList.get(position).getTranslations());
        holder.serviceNameTv.setText(uc.getString(rbtsModelList.get(position).getChannelName(),tran,lang));
        // The description line is blanked on every bind, so a reused row shows no earlier text.
        holder.serviceDescTv.setText("");




    }

    @Override
    public int getItemCount() {
        return rbtsModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        private TextView serviceNameTv, serviceDescTv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubServiceChannelsResponse.ServiceChannelsModel rbtsModel = rbtsModelList.get(getAdapterPosition());
                    Intent intent = new Intent(mContext, ServiceDetailActivity.class);
                    intent.putExtra("extra_intent_parcel", rbtsModel);
                    // Position is read at tap time; the detail screen receives the channel, that
                    // position and "ServiceCategoryActivity" as origin.
                    intent.putExtra("extra_intent_string",getAdapterPosition());
                    intent.putExtra("extra_intent_from",ServiceCategoryActivity.class.getSimpleName());
                    mContext.startActivity(intent);
                }
            });
            img = (ImageView) itemView.findViewById(R.id.imageView1);
            serviceNameTv = (TextView) itemView.findViewById(R.id.service_name_tv);
            serviceDescTv = (TextView) itemView.findViewById(R.id.service_desc_tv);
        }
    }
}
