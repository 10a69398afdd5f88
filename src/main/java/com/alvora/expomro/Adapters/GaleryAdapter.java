/*
 * Presents in-memory Bitmaps as photo rows, one item_photo view per bitmap. The list arrives
 * through setArrayList and starts null, so it must be set before getCount or getView is called.
 */
package com.alvora.expomro.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvora.expomro.R;

import java.util.ArrayList;

public class GaleryAdapter extends BaseAdapter {

    Context context;
    ArrayList<Bitmap> arrayList;

    public GaleryAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<Bitmap> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<Bitmap> arrayList) {
        // Keeps the caller's list reference, so later changes to that list show after
        // notifyDataSetChanged.
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Bitmap getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.item_photo,null, false);

        ImageView imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);

        // Goes through getItem, which returns the bitmap at this position; an index out of range
        // throws there.
        imgPhoto.setImageBitmap(getItem(i));


        return view;
    }
}
