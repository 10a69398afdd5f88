/*
 * Turns a list of visitants into list rows by reusing the staff row layout: name goes to the name
 * view, company to the job view, email to the contact email view, and the name's first letter to
 * the letter view.
 */
package com.alvora.expomro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvora.expomro.Models.Visitant;
import com.alvora.expomro.R;

import java.util.ArrayList;

public class VisitantesAdapter extends BaseAdapter {

    Context context;
    /**
     * Starts empty; the list shows nothing until entries are added.
     */
    public ArrayList<Visitant> visitantArrayList = new ArrayList<Visitant>();

    public VisitantesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return visitantArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return visitantArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call and convertView is not reused.
        View vista = LayoutInflater.from( this.context ).inflate( R.layout.item_staff, null ,false );
        final Visitant visitant = this.visitantArrayList.get( position );

        ((TextView) vista.findViewById( R.id.txtName )).setText( visitant.getName() );
        ((TextView) vista.findViewById( R.id.txtJob )).setText( visitant.getCompany() );
        ((TextView) vista.findViewById( R.id.txtLetter )).setText( visitant.getName().substring( 0,1 ) );
        ((TextView) vista.findViewById( R.id.txtContactEmail )).setText( visitant.getEmail() );

        return vista;
    }

}
