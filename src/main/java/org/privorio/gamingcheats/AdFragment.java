/*
 * Base fragment for screens with an ad banner: loadBanner builds a standard-size AdView from the
 * host activity, adds it to the given view's R.id.banner container and requests an ad.
 */
package org.privorio.gamingcheats;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdFragment extends Fragment
{
    /**
     * Puts a banner into the layout's R.id.banner container and loads it.
     */
    protected void loadBanner(View view, String unitId)
    {
        // The fragment must be attached when this is called, because getActivity() supplies the
        // banner's context.
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(unitId);
        ((ViewGroup) view.findViewById(R.id.banner)).addView(adView);
        // The banner is already in the layout before it is asked to load.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
