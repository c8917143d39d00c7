/*
 * Hosts ImpressionFragment in its own child container, shows the stored balance and, when a
 * network is reported, two banner ads. It makes no network request itself; the child fragment is
 * placed through the child fragment manager each time the view is created. Selecting the home
 * option starts MainActivity and finishes the current activity.
 */
package com.bridenia.creadit2018.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.fragments.ImpressionFragment;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.mApp;

public class MyTaskFragment extends Fragment {
    int pageIndex = 0;
    private View rootView;
    private boolean isVisible = true;
    /**
     * Because it is static, it points to the TextView from the most recent onCreateView of any
     * instance.
     */
    public static TextView balanceText;

    public MyTaskFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_my_task, container, false);
        if (CommonUtils.isNetworkConnected(getActivity())) {

            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            RelativeLayout adContainer = (RelativeLayout) rootView.findViewById(R.id.adView_View);
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            AdRequest adRequest = adRequestBuilder.build();
            adView.loadAd(adRequest);
            adContainer.addView(adView);

            // The second banner uses the same ad unit in adView_View1. It needs its own AdView
            // because a View can have only one parent.
            com.google.android.gms.ads.AdView secondAdView = new com.google.android.gms.ads.AdView(getActivity());
            secondAdView.setAdSize(AdSize.BANNER);
            secondAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            RelativeLayout secondAdContainer = (RelativeLayout) rootView.findViewById(R.id.adView_View1);
            AdRequest.Builder secondAdRequestBuilder = new AdRequest.Builder();
            secondAdRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            AdRequest secondAdRequest = secondAdRequestBuilder.build();
            secondAdView.loadAd(secondAdRequest);
            secondAdContainer.addView(secondAdView);




        }
        balanceText = (TextView) rootView.findViewById(R.id.tvBalance);
        balanceText.setText(mApp.getBalance());
        // Runs on every onCreateView, replacing what is in myContainer105 and adding another back
        // stack entry each time.
        showFragment(new ImpressionFragment());


        return rootView;
    }

    private void showFragment(Fragment fragment) {
        // The child manager keeps ImpressionFragment, and its back stack entry, with this
        // fragment and the container it owns.
        getChildFragmentManager().beginTransaction().replace(R.id.myContainer105, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up button. The method still returns the superclass
        // result, which is false for the base Fragment, so the activity may also handle the item.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
