/*
 * Renders Contacto entries as staff rows showing name, company, email and an initial taken from
 * the name. The list starts empty, so an adapter with nothing added reports zero rows instead of
 * failing.
 */
package com.alvora.expomro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvora.expomro.Models.Contacto;
import com.alvora.expomro.R;

import java.util.ArrayList;

public class ContactosAdapter extends BaseAdapter {

    Context context;
    public ArrayList<Contacto> contactosArrayList = new ArrayList<>();

    public ContactosAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return contactosArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return contactosArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        view = LayoutInflater.from(context).inflate(R.layout.item_staff, null, false);

        Contacto contacto = contactosArrayList.get(i);

        TextView txtName = view.findViewById(R.id.txtName);
        TextView txtJob = view.findViewById(R.id.txtJob);
        TextView txtLetter = view.findViewById(R.id.txtLetter);
        TextView txtContactEmail = view.findViewById(R.id.txtContactEmail);

        txtName.setText(contacto.getName());
        // The company value is shown in the txtJob field.
        txtJob.setText(contacto.getCompany());
        // Takes the first character as is, without uppercasing it; an empty name makes substring
        // throw.
        txtLetter.setText(contacto.getName().substring(0,1));
        txtContactEmail.setText(contacto.getEmail());

        return view;
    }
}
