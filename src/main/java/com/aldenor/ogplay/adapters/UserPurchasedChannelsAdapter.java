/*
 * Lists channel models in the shared albums-category row layout, titling each row with its
 * service's name localized through the Utility helper. A row tap opens
 * UserPurchasedChannelsContentActivity with that channel as its only extra.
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
import com.aldenor.ogplay.activity.UserPurchasedChannelsContentActivity;
import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.utility.Utility;

import java.util.ArrayList;

public class UserPurchasedChannelsAdapter extends RecyclerView.Adapter<UserPurchasedChannelsAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Must be non-null once the list is shown, since getItemCount reads its size with no null
     * check.
     */
    ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> rbtsModelList = null;

    Utility uc;
    Gson gson;
    int selectedLanguage;
    String lang;


    public UserPurchasedChannelsAdapter(Context mContext, ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> rbtsModelList) {
        this.mContext = mContext;
        this.rbtsModelList = rbtsModelList;
        uc = new Utility();
        gson = new Gson();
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

        // A fresh Gson replaces the constructor's instance on every bind.
        gson = new Gson();
        String tran = gson.toJson(rbtsModelList.get(position).getTranslations());
        // The title is the name from the nested services object, not the channel name, so
        // getServices() must be non-null. The translations JSON and lang that localize it come
        // from the channel itself.
        holder.serviceNameTv.setText(uc.getString(rbtsModelList.get(position).getServices().getServiceName(),tran,lang));
        // The description line is always blanked, so a reused row never keeps earlier text.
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

                    // The entry at the row's current position, read at tap time, is the only extra
                    // sent.
                    Intent intent = new Intent(mContext, UserPurchasedChannelsContentActivity.class);
                    intent.putExtra("extra_intent_parcel", rbtsModelList.get(getAdapterPosition()));
                    mContext.startActivity(intent);
                }
            });
            img = (ImageView) itemView.findViewById(R.id.imageView1);
            serviceNameTv = (TextView) itemView.findViewById(R.id.service_name_tv);
            serviceDescTv = (TextView) itemView.findViewById(R.id.service_desc_tv);
        }
    }
}
