/* Stand-in for the Google Maps Android API (see GoogleMap): the fragment's view is the map. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private FrameLayout view;
	private GoogleMap map;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState ) {
		return view = new FrameLayout( getActivity() );
	}

	public final GoogleMap getMap() {
		if ( map == null && view != null )
			map = new GoogleMap( view );
		return map;
	}
}
