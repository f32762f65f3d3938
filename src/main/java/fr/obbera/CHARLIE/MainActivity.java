/*
 * Builds the screen from activity_main and sends clicks on iv_map_user_loc to the fragment with id
 * map, which must therefore be a FragmentMap that implements View.OnClickListener.
 */
package fr.obbera.CHARLIE;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts the map, with the "my location" button over it.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_main );
		findViewById( R.id.iv_map_user_loc ).setOnClickListener(
				(FragmentMap) getSupportFragmentManager().findFragmentById( R.id.map ) );
	}
}
