/*
 * Lists Participant entries with logo, name, location, module, website and email, loading the logo
 * from the participant's image through Glide. The list starts empty, and callers fill it through
 * the public field.
 */
package com.alvora.expomro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvora.expomro.Models.Participant;
import com.alvora.expomro.R;

import java.util.ArrayList;

public class ParticipantsAdapter extends BaseAdapter {

    Context context;
    public ArrayList<Participant> participantArrayList = new ArrayList<>();

    public  ParticipantsAdapter(Context context) {this.context = context;}

    @Override
    public int getCount() {
        return participantArrayList.size();
    }

    @Override
    public Participant getItem(int i) {
        // Returns the typed Participant, so callers need no cast.
        return participantArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.item_participant,null,false);

        Participant participant = participantArrayList.get(i);

        ImageView imgLogo = view.findViewById(R.id.imgLogo);
        // No failure listener is attached here, unlike AgendaAdapter, and txtLetter below is
        // filled whether or not the image loads.
        Glide.with(context).load(participant.getImage()).into(imgLogo);

        TextView txtLetter = (TextView) view.findViewById(R.id.txtLetter);
        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        TextView txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        TextView txtModulo = (TextView) view.findViewById(R.id.txtModulo);
        TextView txtWeb = (TextView) view.findViewById(R.id.txtWeb);
        TextView txtEmail = (TextView) view.findViewById(R.id.txtEmail);

        txtEmail.setText(participant.getEmail());

        // Needs a non-empty name, or substring(0,1) throws.
        txtLetter.setText(participant.getName().substring(0,1));
        txtName.setText(participant.getName());
        txtLocation.setText(participant.getLocation());
        // Module "B12" shows as "Modulo: B12"; a null module shows as "Modulo: null" through
        // string concatenation.
        txtModulo.setText("Modulo: "+participant.getModulo());
        txtWeb.setText(participant.getWebsite());

        return view;
    }
}
