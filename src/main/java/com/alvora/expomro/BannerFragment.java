/*
 * Footer fragment with a logo, three social icons, two text links and a fixed version label, where
 * each icon and link opens a fixed web address in another app. onCreateView attaches the single
 * clickListener to all six views, and that listener maps the clicked view's id to a URL and hands
 * it to openLink.
 */
package com.alvora.expomro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class BannerFragment extends Fragment {

    /**
     * Attaches an empty argument Bundle; the fragment reads no arguments.
     */
    public static BannerFragment newInstance() {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment, for example
     * after a configuration change.
     */
    public BannerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_banner, container, false);
        ImageView imgIot = (ImageView) v.findViewById(R.id.imgIOT);
        ImageView imgFacebook = (ImageView) v.findViewById(R.id.ibtnFaceboock);
        ImageView imgYoutube = (ImageView) v.findViewById(R.id.ibtnYoutube);
        ImageView imgTwitter = (ImageView) v.findViewById(R.id.ibtnTwitter);
        TextView txtWebsite = (TextView) v.findViewById(R.id.txtWebsite);
        TextView txtPrivacy = (TextView) v.findViewById(R.id.txtPrivacy);
        imgIot.setOnClickListener(clickListener);
        imgFacebook.setOnClickListener(clickListener);
        imgYoutube.setOnClickListener(clickListener);
        imgTwitter.setOnClickListener(clickListener);
        txtWebsite.setOnClickListener(clickListener);
        txtPrivacy.setOnClickListener(clickListener);
        TextView txtVersion = (TextView) v.findViewById(R.id.txtVersion);
        // Fixed text that is not read from the package's version info.
        txtVersion.setText("Ver. 3.0.1");
        return v;
    }

    /**
     * Shared by every clickable view; ids that are not listed do nothing, and ibtnExpo falls
     * through to the YouTube link.
     */
    public View.OnClickListener clickListener = new View.OnClickListener(){
      @Override
      public void onClick(View view){
          switch (view.getId()){
              case R.id.imgIOT:
                    openLink("http://sponsor.example/software");
                    break;
              case R.id.ibtnFaceboock:
                  openLink("https://www.facebook.com/SampleFair");
                  break;
              case R.id.ibtnExpo:
              case R.id.ibtnYoutube:
                  openLink("https://www.youtube.com/user/SampleFair");
                  break;
              case R.id.ibtnTwitter:
                  openLink("https://twitter.com/SampleFair");
                  break;
              case R.id.txtWebsite:
                  openLink("https://fair.example/");
                  break;
              case R.id.txtPrivacy:
                  openLink("http://organizer.example/aviso-de-privacidad/");
                  break;

          }
      }
    };

    /**
     * Starts an ACTION_VIEW intent for the URL and lets the system choose the app; startActivity
     * throws ActivityNotFoundException if no installed app can open it.
     */
    public void openLink(String url){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
