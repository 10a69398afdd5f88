/*
 * Displays ScanResult items as item_result rows with participant name, description and a
 * Glide-loaded image. Row ids come from each result's own id. The list is supplied through
 * setArrayList and must be set before use, since it starts null.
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

public class ResultsAdapter extends BaseAdapter {

    Context context;
    ArrayList<ScanResult> arrayList;

    public ResultsAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<ScanResult> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<ScanResult> arrayList) {
        // Stores the reference as given, without copying it.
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
        // The id passed to the list's item-click callbacks is the result's own id, not the
        // position; an out-of-range index throws here as it does in getItem.
        return arrayList.get(i).getId();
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

        Glide.with(context).load(result.getImageUrl()).into(imgLogo);


        return view;
    }
}
