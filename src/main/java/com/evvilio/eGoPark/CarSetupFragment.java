/*
 * Shows the user's cars in a list that is sized to show every row, with header, login, charge and
 * logout buttons. On view creation it binds the user's current car list to an adapter whose rows
 * come from CarRowFactory. When the user is logged in, it also asks the activity to fetch cars,
 * and CarListRefresher then calls reloadCarList. Row switches call updateCar, and
 * CarUpdateCallback handles the server reply.
 */
package com.evvilio.eGoPark;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.eGoPark.ParkData.CarInfo;
import com.evvilio.eGoPark.ParkData.Config;
import com.evvilio.eGoPark.ParkData.ParkCallback;
import com.evvilio.eGoPark.ParkData.User;
import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

import java.util.ArrayList;

public class CarSetupFragment extends Fragment implements View.OnClickListener {
	MainActivity activity;
	Config config;
	User user;
	ArrayList<CarInfo> cars;
	CustomArrayAdapter carAdapter;
	ListView carList;
	View rootView;
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = MainActivity.instance;
		Logger.info("SetupFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis( TimeUtil.markStart()));
		if( getArguments() != null ){
			Logger.info("SetupFragment", "+");
		}
		rootView = inflater.inflate(R.layout.setup_fragment, container, false);
		// Registers this fragment as click listener on views under ll_layout whose types match
		// these names; ids that onClick does not handle reach the default branch and are logged as
		// errors.
		AppUtil.setClickListenersByNames( 
	    		(ViewGroup)rootView.findViewById(R.id.ll_layout), 
	    		new String[]{"ViewGroup", "Button", "ImageView", "ImageButton", "TextView"},
	    		this);
		// The back arrow is hidden on this screen, though its id is still handled in onClick.
		rootView.findViewById(R.id.iv_head_back).setVisibility(View.INVISIBLE);
		user = ParkData.getUser();
		config = ParkData.getConfig();
		cars = user.getCarIds();
		((TextView)rootView.findViewById(R.id.tv_head_text)).setText(getString(R.string.head_setup));
		Logger.info("SetupFragment","count=%d", cars.size() );
		for( int i=0; i<cars.size(); i++)
			Logger.debug("SetupFragment","Car#%d: id=%s, auto=%s", i, cars.get(i).carId, cars.get(i).autoBind);
		
		carAdapter = new CustomArrayAdapter(activity, R.layout.carid_row2, cars);
		carAdapter.setViewProvider( new CarRowFactory(this) );
		
		carList = (ListView)rootView.findViewById(R.id.lv_list);
		carList.setAdapter(carAdapter);
		carList.setEmptyView(rootView.findViewById(android.R.id.empty));
		carList.setOnItemClickListener( new CarSetupItemClickListener(this) );
		// Must come after the adapter and list are set up, because for a logged-in user it starts
		// a fetch whose callback runs reloadCarList, which uses carAdapter and carList.
		updateLogoutVisibility();
	    Logger.info("SetupFragment", "-: time=%d ms", TimeUtil.lapMillis(false));
	    return rootView;
	}
	@Override public void onDestroyView (){
		super.onDestroyView ();
		Logger.info("SetupFragment", "+");
	}
	@Override public void onClick(View v) {
		int id = v.getId();
		Logger.info("SetupFragment", "<CLICK> id=0x%x", id);
		switch (id){
			case R.id.iv_head_menu:
				Logger.info("SetupFragment", "<iv_head_menu>");
				activity.openMenu();
				break;
				
			case R.id.tv_head_text:
				break;
				
			case R.id.iv_head_back:
			case R.id.bn_head_back:
				Logger.info("SetupFragment", "<tv_head_back>");
				activity.navigateBack();
				break;
				
				
			case R.id.ib_set_login:
				goToLogin();
				break;
				
			case R.id.ib_set_charge:
				goToCharge();
				break;
				
			case R.id.ib_set_logout:
				confirmLogout();
				break;
				
			default:
				Logger.error("SetupFragment", "Unknown id, id=0x%x", id);
				break;
		}
	}
	public void updateLogoutVisibility(){
		rootView.findViewById(R.id.ll_logout).setVisibility(
				ParkData.getUser().isLoggedIn()? View.VISIBLE:View.GONE );
		if ( user.isLoggedIn() )
			activity.getMyCars( new CarListRefresher(this) );
	}
	/**
	 * Re-reads the cars from the user, hands them to the adapter and sets the ListView height so
	 * every row fits without scrolling.
	 */
	public void reloadCarList(){
		cars = user.getCarIds();
		carAdapter.setItems(cars);
		carAdapter.notifyDataSetChanged();
		
		// Size the list so that all rows show without scrolling
		int totalHeight = 0;
		if( cars.size() > 0 ) {
			// Only the first row is measured, so the height assumes every row is as tall as it.
			View firstRow = carAdapter.getView(0, null, carList);
			// Passing 0 for both specs means MeasureSpec UNSPECIFIED, so the row reports its
			// natural height.
			firstRow.measure(0, 0);
			totalHeight = firstRow.getMeasuredHeight();
		}
		int count = cars.size();
		// Height is count times (row height plus divider); e.g. 3 rows of 120 px with a 2 px
		// divider give 3*(120+2)=366 px, and no cars give 0.
		totalHeight = count*(totalHeight+carList.getDividerHeight());

		ViewGroup.LayoutParams params = carList.getLayoutParams();
		params.height = totalHeight;
		carList.setLayoutParams(params);
		carList.requestLayout();
	}
	/**
	 * Shows the loading indicator and sends id as cid and check as autoPayment; CarUpdateCallback
	 * hides the indicator and calls callback, which may be null, only on success.
	 */
	public void updateCar(String id, String carNumber, boolean check, ParkCallback callback){
		Logger.info("SetupFragment", "+");
		activity.showLoading();
		
		ContentValues args = new ContentValues();
		args.put("cid", id);
		args.put("autoPayment", check);
		ParkApi.updateCar( args, new CarUpdateCallback(this, callback) );
	}
	public void goToLogin(){
		activity.clearFragments();
	}
	public void goToCharge(){
		activity.clearFragments();
		activity.navigate( 7 );
	}
	public void confirmLogout(){
		Logger.info("SetupFragment", "+");
		// Builds a two-button dialog, cancel and yes, paired with codes 0 and 2;
		// LogoutDialogListener receives the choice.
		ButtonDialog d = ButtonDialog.createDialog(activity, null,
				getString(R.string.head_logout), getString(R.string.text_logout),
				0, R.style.MyDialog, 
				new int[]{0, 2}, 
				new int[]{R.string.btn_cancel, R.string.btn_yes}, 
				null, null);
		d.setButtonListener( new LogoutDialogListener(this) );
		d.show();
	}
}
