/*
 * Shows Conference items as image-only rows: each position inflates item_image and loads the
 * item's speaker image URL into an AdjustableImageView through Glide. conferencesArrayList starts
 * null and must be assigned before the list queries the adapter.
 */
package com.alvora.expomro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.alvora.expomro.Models.Conference;
import com.alvora.expomro.R;

import java.util.ArrayList;

public class ConferencesAdapter extends BaseAdapter {

    Context context;
    public ArrayList<Conference> conferencesArrayList;

    public ConferencesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return conferencesArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return conferencesArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout_* attributes on the row's root element are not applied when
        // inflating.
        view = layoutInflater.inflate(R.layout.item_image,null, false);

        Conference conference = conferencesArrayList.get(i);

        AdjustableImageView imgContent = (AdjustableImageView) view.findViewById(R.id.imgContent);
        Glide.with(context).load(conference.getSpeakerImgUrl()).into(imgContent);
        // Lets the view fit its bounds to the loaded image's aspect ratio instead of a fixed box.
        imgContent.setAdjustViewBounds(true);


        return view;
    }
}
