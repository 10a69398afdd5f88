/*
 * Builds one row per speaker for a list view from the list the caller assigns to speakerArrayList.
 * Each row shows the speaker's photo loaded by Glide, or the name's first letter when there is no
 * photo or loading fails. It also shows name, organization, job and a description block that a tap
 * on the row shows or hides.
 */
package com.alvora.expomro.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alvora.expomro.Models.Speaker;
import com.alvora.expomro.R;

import java.util.ArrayList;

public class SpeakersAdapter extends BaseAdapter {

    Context context;
    /**
     * Starts out null and must be assigned before the list view asks for a count or a row; the
     * adapter reads it live, so later changes appear once the list is told to refresh.
     */
    public ArrayList<Speaker> speakerArrayList;

    public SpeakersAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return speakerArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return speakerArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused, so each row gets
        // its own Glide request and click listener.
        View view = inflater.inflate(R.layout.item_speaker, null ,false );

        final Speaker speaker = speakerArrayList.get(position);

        final ImageView imgLogo = (ImageView) view.findViewById(R.id.imgLogo);
        final TextView txtLetter = (TextView) view.findViewById(R.id.txtLetter);

        // The literal text "null" marks a speaker without a photo; any other value is handed to
        // Glide as the image source.
        if (! speaker.getImage().equalsIgnoreCase("null") ){
            Glide.with( context )
                    .load(speaker.getImage())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            imgLogo.setVisibility( View.GONE );
                            txtLetter.setVisibility( View.VISIBLE );
                            // On failure the photo is hidden and the upper-cased first letter of
                            // the name is shown, so "ana" gives "A"; the name must not be empty.
                            // Returning false lets Glide go on with its own failure handling.
                            txtLetter.setText( speaker.getName().toUpperCase().substring( 0,1 ) );
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into( imgLogo );
        }
        else{
            txtLetter.setVisibility( View.VISIBLE );
            imgLogo.setVisibility( View.GONE );
            // Here the first letter is shown as stored, without upper-casing.
            txtLetter.setText( speaker.getName().substring( 0,1 ) );
        }

        ((TextView) view.findViewById( R.id.txtName )).setText( speaker.getName() );
        ((TextView) view.findViewById( R.id.txtOrganization )).setText( speaker.getOrganization() );
        ((TextView) view.findViewById( R.id.txtJob )).setText( speaker.getJob() );


        final TextView txtDescription = ((TextView) view.findViewById( R.id.txtDescription ));
        // The description always sits under a bold heading, and its text is parsed as HTML, so
        // tags inside it are rendered.
        txtDescription.setText( Html.fromHtml( "<b>Sinopsis</b><br>"+ speaker.getDescription() ) );

        // Only rows that have a description react to taps.
        if ( ! speaker.getDescription().isEmpty() ){
            view.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toogleVisivility( txtDescription );
                }
            } );
        }

        return view;
    }

    /**
     * Flips a view between VISIBLE and GONE; an INVISIBLE view counts as hidden and becomes
     * VISIBLE.
     */
    public void toogleVisivility( View view ){
        if ( view.getVisibility() == View.VISIBLE ){
            view.setVisibility( View.GONE );
        }
        else{
            view.setVisibility( View.VISIBLE );
        }
    }
}
