/*
 * Turns a list of staff members into list rows, each showing name, job, contact email and the
 * name's first letter, inflated fresh from the staff row layout on every call.
 */
package com.alvora.expomro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvora.expomro.Models.Staff;
import com.alvora.expomro.R;

import java.util.ArrayList;

public class StaffAdapter extends BaseAdapter {

    Context context;
    /**
     * Starts empty, so the list shows no rows until callers add entries.
     */
    public ArrayList<Staff> staffArrayList = new ArrayList<Staff>();

    public StaffAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return staffArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return staffArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vista = LayoutInflater.from( this.context ).inflate( R.layout.item_staff, null ,false );
        final Staff staff = this.staffArrayList.get( position );

        TextView txtName = (TextView) vista.findViewById( R.id.txtName );
        TextView txtJob = (TextView) vista.findViewById( R.id.txtJob );
        TextView txtLetter = (TextView) vista.findViewById( R.id.txtLetter );
        TextView txtEmail = (TextView) vista.findViewById( R.id.txtContactEmail );

        txtName.setText( staff.getName() );
        txtJob.setText( staff.getJob() );
        // The first character is shown as stored, without upper-casing; an empty name makes
        // substring throw.
        txtLetter.setText( staff.getName().substring( 0,1 ) );
        txtEmail.setText( staff.getContactEmail() );

        return vista;
    }

}
