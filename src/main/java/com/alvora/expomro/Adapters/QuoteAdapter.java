/*
 * Displays ScanResult items as item_result rows holding the participant name, a description and an
 * image loaded through Glide. The list is supplied through setArrayList and starts null, so it
 * must be set before the list asks for counts or views.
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
import com.alvora.expomro.Models.ScanResult;
import com.alvora.expomro.R;

import java.util.ArrayList;

public class QuoteAdapter extends BaseAdapter {

    Context context;
    ArrayList<ScanResult> arrayList;

    public QuoteAdapter(Context context) {
        this.context = context;
    }


    public ArrayList<ScanResult> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<ScanResult> arrayList) {
        // Stores the reference as given; changes made to the caller's list show on the next
        // refresh.
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public ScanResult getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0, unlike ResultsAdapter, which reports the ScanResult's own
        // id.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.item_result,null,false);

        ScanResult result = arrayList.get(i);

        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);

        ImageView imgLogo = (ImageView) view.findViewById(R.id.imgLogo);

        txtName.setText(result.getParticipantName());
        txtDescription.setText(result.getDescriprion());

        // Glide fills imgLogo whenever its request completes, after the row has already been
        // returned.
        Glide.with(context).load(result.getImageUrl()).into(imgLogo);

        return view;
    }
}
