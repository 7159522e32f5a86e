/*
 * Builds a confirm-or-cancel price dialog whose confirm button closes it and sends an SMS through
 * Utility. onViewCreated picks one of three setups from the isFromCompte flag and the runtime type
 * of the parcel stored under extra_intent_parcel. Each setup fills the cost text and wires both
 * buttons, and cancel only dismisses.
 */
package com.aldenor.ogplay.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldenor.ogplay.R;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.ChatShowsResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.CompetitionShowsResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.Shows;
import com.aldenor.ogplay.model.api_get_voting_shows.VotingShowsResponse;
import com.aldenor.ogplay.utility.Utility;

/**
 * Confirms a price and then sends an SMS. It covers three argument shapes: chat or competition
 * show, voting show, or ring-back tone.
 */
public class SubscribeDialogFragment extends DialogFragment {
    /**
     * False unless the isFromCompte argument is present; while false, the dialog always takes the
     * ring-back tone branch.
     */
    boolean isFromCompte;
    ChatShowsResponse.ShowsModel showsModel;
    @Override
    public void onResume() {
        super.onResume();
        // Resizes the dialog window each time the fragment resumes.
        Utility.modifyDialogBounds2(getDialog());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscribe_dialog, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments().containsKey("isFromCompte")) {
            isFromCompte = getArguments().getBoolean("isFromCompte");
        }
        // Chat and competition show models are both read as Shows in this branch, and the label
        // changes to "Participate".
        if (isFromCompte && (getArguments().getParcelable("extra_intent_parcel") instanceof ChatShowsResponse.ShowsModel
                || getArguments().getParcelable("extra_intent_parcel") instanceof CompetitionShowsResponse.ShowsModel)) {
            final Shows rbtsModel = getArguments().getParcelable("extra_intent_parcel");
            TextView subsCostTv = (TextView) view.findViewById(R.id.subscription_cost);
            TextView participateTv= (TextView) view.findViewById(R.id.subScribe_text);
            participateTv.setText("Participate");
            // The cost text is the price, a space, then the currency id preference; for example,
            // price 5 with currency USD reads "5 USD".
            subsCostTv.setText(rbtsModel.getPrice() + " "
                    + Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
            view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                    // Chat and competition entries are sent with an empty user message.
                    Utility.sendCompSms(getActivity(), rbtsModel,"");
                }
            });
            view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }  else if (isFromCompte && getArguments().getParcelable("extra_intent_parcel") instanceof VotingShowsResponse.ShowsModel) {
            final VotingShowsResponse.ShowsModel rbtsModel = getArguments().getParcelable("extra_intent_parcel");
            // The voting branch also reads the userMsg argument and forwards it unchanged to
            // sendCompSms.
            final String userMsg= getArguments().getString("userMsg");
            TextView subsCostTv = (TextView) view.findViewById(R.id.subscription_cost);
            TextView participateTv= (TextView) view.findViewById(R.id.subScribe_text);
            participateTv.setText("Participate");
            subsCostTv.setText(rbtsModel.getPrice() + " "
                    + Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
            view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                    Utility.sendCompSms(getActivity(), rbtsModel,userMsg);
                }
            });
            view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // Every other case reaches this branch, so the parcel must be an RBTSModel or this
            // assignment throws ClassCastException; the label keeps its layout text.
            final RbtsResponse.RBTSModel rbtsModel = getArguments().getParcelable("extra_intent_parcel");
            TextView subsCostTv = (TextView) view.findViewById(R.id.subscription_cost);
            subsCostTv.setText(rbtsModel.getPrice() + " "
                    + Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
            view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the SMS is sent.
                    getDialog().dismiss();
                    Utility.sendRbtSms(getActivity(), rbtsModel);
                    // send rbt
                }
            });
            view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }


    }


}
