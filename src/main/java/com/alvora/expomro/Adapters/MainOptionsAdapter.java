/*
 * Builds menu rows from MainOption entries, each with a title and an icon decoded from a resource
 * id. An entry's action intent decides how its row behaves. With an intent, tapping the row starts
 * that activity. Without one, the row is drawn at half opacity and taps do nothing.
 */
package com.alvora.expomro.Adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvora.expomro.Models.MainOption;
import com.alvora.expomro.R;

import java.util.ArrayList;

public class MainOptionsAdapter extends BaseAdapter {

    Context context;
    public ArrayList<MainOption> mainOptionsList = new ArrayList<>();


    public MainOptionsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return mainOptionsList.size();
    }

    @Override
    public Object getItem(int i) {
        return mainOptionsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Unlike the other adapters, this passes the parent as root without attaching, so the row
        // keeps the layout params its XML declares.
        view = layoutInflater.inflate(R.layout.item_mainoption, viewGroup, false);

        final MainOption mainOption = mainOptionsList.get(i);

        ((TextView)view.findViewById(R.id.txtTitle)).setText(mainOption.getTitle());

        ImageView imgIcon = (ImageView)view.findViewById(R.id.imgIcon);
        // Decodes the resource into a Bitmap again each time a row is built; getIconInt must name
        // a resource that BitmapFactory can decode.
        imgIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),mainOption.getIconInt()));

        if(mainOption.getActionIntent() == null){
            // Half alpha marks a disabled option, and the click handler below tests the same null
            // condition.
            view.setAlpha(0.5f);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The intent is read again at click time, so an intent set on this same MainOption
                // after binding takes effect on the next tap.
                if(mainOption.getActionIntent() != null) {
                    context.startActivity(mainOption.getActionIntent());

                }

            }
        });

        return view;
    }
}
