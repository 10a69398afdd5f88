/*
 * Binds a list of Agenda items to list rows, inflating a fresh item_agenda view for each position
 * and filling its text fields from that item. The speaker image loads through Glide. If the load
 * fails, the image is hidden and the speaker name's first letter, uppercased, is shown in its
 * place. Each row also queries the local reminders table by the item's id to tint the assist
 * button, then wires that button to MyGlobals' scheduling dialog and the locate button to a map
 * intent. A caller must assign agendaArrayList before the list asks for counts or views.
 */
package com.alvora.expomro.Adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alvora.expomro.Models.Agenda;
import com.alvora.expomro.MyDataBaseHelper;
import com.alvora.expomro.MyGlobals;
import com.alvora.expomro.R;

import java.util.ArrayList;

public class AgendaAdapter extends BaseAdapter {

    Context context;
    /**
     * Public and left null by the constructor, so getCount and getView throw NullPointerException
     * until a caller assigns a list.
     */
    public ArrayList<Agenda> agendaArrayList;

    public AgendaAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return agendaArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return agendaArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0; the list's click callbacks get no item identity from it,
        // only the position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed-in view is never reused, so every call inflates a new row and no values from
        // an earlier row can carry over.
        view = inflater.inflate(R.layout.item_agenda, null, false);

        final Agenda agenda = agendaArrayList.get(i);

        //region Setting the values in the view
        ((TextView)view.findViewById(R.id.txtDate)).setText(agenda.getDay());
        ((TextView)view.findViewById(R.id.txtFrom)).setText(agenda.getTime_from());
        ((TextView)view.findViewById(R.id.txtTo)).setText(agenda.getTime_to());
        ((TextView)view.findViewById(R.id.txtTitle)).setText(agenda.getTitle());
        ((TextView)view.findViewById(R.id.txtDescription)).setText(agenda.getDescription());
        ((TextView)view.findViewById(R.id.txtName)).setText(agenda.getSpeakerName());
        ((TextView)view.findViewById(R.id.txtParticipant)).setText(agenda.getExpositor());
        TextView txtLocation = view.findViewById(R.id.txtLocation);
        // A place stored as the text "null", in any case, leaves the location field as the layout
        // defines it. getPlace must return a non-null String, or equalsIgnoreCase throws.
        if(!agenda.getPlace().equalsIgnoreCase("null"))txtLocation.setText(agenda.getPlace());
        //endregion

        //region Setting image or letter instead of image
        final TextView txtLetter = view.findViewById(R.id.txtLetter);
        final ImageView imgLogo = view.findViewById(R.id.imgLogo);

        // Both callbacks return false, so Glide still does its own handling of the result on
        // imgLogo after the listener runs.
        Glide.with(context).load(agenda.getSpeakerImgUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                imgLogo.setVisibility(View.GONE);
                txtLetter.setVisibility(View.VISIBLE);
                // Needs a non-empty speaker name; with an empty one, substring(0,1) throws inside
                // the failure callback.
                txtLetter.setText(agenda.getSpeakerName().substring(0,1).toUpperCase());

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(imgLogo);


        //endregion

        //region Calling behaviour to buttons
        Button btnLocate = (Button) view.findViewById(R.id.btnLocate);
        final Button btnAssist = (Button) view.findViewById(R.id.btnAssist);

        btnLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same fixed coordinates and label are used for every row; nothing from the
                // agenda item goes into the map query.
                Uri gmmIntentUri = Uri.parse("geo:31.735888,-106.394825?q=31.735888,-106.394825(Centro de convenciones Cuatro Siglos)");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                context.startActivity(mapIntent);
            }
        });

        MyDataBaseHelper myDataBaseHelper = new MyDataBaseHelper(context);
        SQLiteDatabase sqLiteDatabase = myDataBaseHelper.getReadableDatabase();
        // The row counts as having a reminder when any reminders row has event_id equal to this
        // item's id.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM reminders WHERE event_id="+agenda.getId(),null);

        // Only the reminder case changes the background. Otherwise the layout's default stays,
        // which holds because the row is always freshly inflated.
        if(cursor.getCount() > 0){
            btnAssist.setBackgroundResource(R.drawable.accent_shape);
        }
        // The cursor and helper are closed before returning, because this query runs again each
        // time a row is built.
        cursor.close();
        myDataBaseHelper.close();

        btnAssist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The dialog receives the text "<title> de <day> de <from> a <to>", e.g. "Taller
                // de Jueves de 10:00 a 11:00", together with the item id that the reminders query
                // above matches by event_id.
                MyGlobals.makeScheduleNotificationDialog(context,inflater,agenda.getTitle()+" de "+agenda.getDay()+" de "+agenda.getTime_from()+" a "+agenda.getTime_to(),agenda.getId());


            }
        });



        //endregion

        return view;
    }
}
