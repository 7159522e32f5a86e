/*
 * Shows the albums of one category as rows, each with a cover image and a localized album name,
 * and opens the album listing screen for a tapped row. The constructor only stores the context and
 * the list. Gson, Utility and the language code are set in onCreateViewHolder, and RecyclerView
 * always runs that before any onBindViewHolder that reads them. A row tap reads the list at tap
 * time and passes the chosen album to RbtsAlbumsListActivity.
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
import com.aldenor.ogplay.activity.RbtsAlbumsListActivity;
import com.aldenor.ogplay.model.api_get_albums_for_category.GetAlbumsForCategoryResponse;
import com.aldenor.ogplay.utility.Utility;

import java.util.ArrayList;

public class AlbumsCategoryAdapter extends RecyclerView.Adapter<AlbumsCategoryAdapter.ViewHolder> {

    /**
     * The backing list is stored by reference, so the row count and tap lookups reflect whatever
     * the caller puts in it.
     */
    ArrayList<GetAlbumsForCategoryResponse.ResponseEntity.Albums> rbtsModelList;
    Gson gson;
    Utility uc;
    int selectedLanguage;
    String lang;
    private Context mContext;

    public AlbumsCategoryAdapter(Context mContext, ArrayList<GetAlbumsForCategoryResponse.ResponseEntity.Albums> rbtsModelList) {
        this.mContext = mContext;
        this.rbtsModelList = rbtsModelList;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        gson = new Gson();
        uc = new Utility();
        // A stored value of 1 selects English, and any other value selects Arabic; the preference
        // is read again for each new holder.
        selectedLanguage = Utility.getIntFromSharedPreference(mContext, "selectedLanguage");
        if (selectedLanguage == 1) {
            lang = "en";
        } else
            lang = "ar";
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_albums_category_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(mContext).load(rbtsModelList.get(position).getImageurl().trim()).asBitmap().into(holder.img);
        String tran = gson.toJson(rbtsModelList.get(position).getTranslations());
        // The name shown comes from Utility.getString, given the default album name, the
        // translations serialized to JSON and the language code.
        holder.serviceNameTv.setText(uc.getString(rbtsModelList.get(position).getAlbumname(), tran, lang));
        // The description line is always left blank for albums.
        holder.serviceDescTv.setText("");


    }

    @Override
    public int getItemCount() {
        return rbtsModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        private final View itemView;
        private TextView serviceNameTv;
        private TextView serviceDescTv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so a list that has shifted still opens the
                    // album that was tapped.
                    GetAlbumsForCategoryResponse.ResponseEntity.Albums rbtsModel = rbtsModelList.get(getAdapterPosition());
                    Intent intent = new Intent(mContext, RbtsAlbumsListActivity.class);
                    intent.putExtra("extra_intent_parcel", rbtsModel);
                    mContext.startActivity(intent);
                }
            });
            this.itemView = itemView;
            img = itemView.findViewById(R.id.imageView1);
            serviceNameTv = itemView.findViewById(R.id.service_name_tv);
            serviceDescTv = itemView.findViewById(R.id.service_desc_tv);

        }

    }
}
