/*
 * Shows search results, either artists or channels, in one shared row layout; the mType string
 * given at construction picks which of the two lists is read. Binding fills the image, a name and
 * a second line from that list. A row click opens the artist's albums or the channel's detail
 * screen for the tapped entry. getItemCount chooses its list by null checks, not by mType, so the
 * list that does not match the mode should be null.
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
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.activity.ArtistsAlbumsListActivity;
import com.aldenor.ogplay.activity.ServiceDetailActivity;
import com.aldenor.ogplay.fragments.SearchFragment;
import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<RbtsResponse.RBTSModel> searchModelList = null;
    private ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> serviceChannelsModelArrayList = null;
    /**
     * Expected to be "artists" or "channels". Any other value binds nothing and makes taps do
     * nothing, and a null value throws NullPointerException, as any switch on a null String does.
     */
    private String mType;

    public ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> getServiceChannelsModelArrayList() {
        return serviceChannelsModelArrayList;
    }


    public SearchAdapter(Context context, ArrayList<RbtsResponse.RBTSModel> searchModelList, ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> serviceChannelsModelArrayList, String type) {
        this.mContext = context;
        this.mType = type;
        this.searchModelList = searchModelList;
        this.serviceChannelsModelArrayList = serviceChannelsModelArrayList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_albums_category_row, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (mType) {

            case "artists":
                Glide.with(mContext).
                        load(searchModelList.get(position).getImageurl().trim())
                        .asBitmap()
                        .into(holder.img);
                holder.serviceNameTv.setText(searchModelList.get(position).getArtistname());

                // rbtcount arrives as text; a null or non-numeric value leaves trackCount at 0 and
                // prints the stack trace instead of failing the bind.
                int trackCount = 0;
                try {
                    String rbtcount = searchModelList.get(position).getRbtcount();
                    trackCount = Integer.parseInt(rbtcount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only counts above 1 take the plural: 5 shows "5 tracks", while 1 and 0 both use
                // the singular, e.g. "0 track".
                if (trackCount > 1)
                    holder.serviceDescTv.setText(trackCount + " " + mContext.getString(R.string.tracks));
                else
                    holder.serviceDescTv.setText(trackCount + " " + mContext.getString(R.string.track));
                break;

            case "channels":
                Glide.with(mContext).
                        load(serviceChannelsModelArrayList.get(position).getImageURL().trim())
                        .asBitmap()
                        .into(holder.img);
                // Channel name and description are shown as received, with no translation lookup.
                holder.serviceNameTv.setText(serviceChannelsModelArrayList.get(position).getChannelName());
                holder.serviceDescTv.setText(serviceChannelsModelArrayList.get(position).getChannelDesc());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Prefers searchModelList whenever it is non-null, so in "channels" mode a non-null artist
        // list would set the count. With both lists null the count is 0.
        return searchModelList != null ? searchModelList.size() : serviceChannelsModelArrayList != null ? serviceChannelsModelArrayList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        private TextView serviceNameTv, serviceDescTv;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    switch (mType) {
                        case "artists":
                            RbtsResponse.RBTSModel rbtsModel = searchModelList.get(getAdapterPosition());
                            Intent intent = new Intent(mContext, ArtistsAlbumsListActivity.class);
                            intent.putExtra("extra_intent_parcel", rbtsModel);
                            mContext.startActivity(intent);
                            break;
                        case "channels":
                            SubServiceChannelsResponse.ServiceChannelsModel serviceChannelsModel = serviceChannelsModelArrayList.get(getAdapterPosition());
                            // The channel detail screen also receives the tapped position and
                            // "SearchFragment" as origin; the artist screen gets the model alone.
                            Intent intentChannels = new Intent(mContext, ServiceDetailActivity.class);
                            intentChannels.putExtra("extra_intent_parcel", serviceChannelsModel);
                            intentChannels.putExtra("extra_intent_string", getAdapterPosition());
                            intentChannels.putExtra("extra_intent_from", SearchFragment.class.getSimpleName());
                            mContext.startActivity(intentChannels);
                            break;
                    }
                }
            });
            img = (ImageView) itemView.findViewById(R.id.imageView1);
            serviceNameTv = (TextView) itemView.findViewById(R.id.service_name_tv);
            serviceDescTv = (TextView) itemView.findViewById(R.id.service_desc_tv);
        }
    }
}
