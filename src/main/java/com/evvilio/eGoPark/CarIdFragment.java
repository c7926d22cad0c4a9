/*
 * Screen for managing the user's registered cars. A plate prefix, chosen through province and
 * letter indexes, plus a typed five-character serial is added through ParkApi; listed cars have
 * delete buttons, and a spinner picks the active car. Requests return through callback classes
 * that hide the loading indicator and then call fetchCarList, which ends in refreshCarList
 * rebuilding the spinner and list from ParkData.getUser().getCarIds(). provinceIndex and
 * letterIndex are shared with CarIdPickerCallback, which changes them and then calls
 * updateCarIdText.
 */
package com.evvilio.eGoPark;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.UiUtil;
import com.evvilio.libeskygo.WeakHandler;

import java.util.ArrayList;

public class CarIdFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set from MainActivity.instance in onCreateView rather than from getActivity(); every helper
	 * class reaches the activity through this field.
	 */
	MainActivity activity;
	WeakHandler handler;
	View rootView;
	Spinner carSpinner;
	ArrayList<ParkData.CarInfo> carList;
	CustomArrayAdapter carAdapter;
	/**
	 * provinceIndex and letterIndex start at 0 in each new fragment and select the plate prefix
	 * used by both updateCarIdText and addCarFromInput.
	 */
	int provinceIndex;
	int letterIndex;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = MainActivity.instance;
		Logger.info("CaridFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));
		if(getArguments() != null){ 
			Logger.info("CaridFragment", "+");
		}
		// Created before any dialog can appear, because error dialogs here and in the add and
		// remove callbacks are given this handler.
		handler = new CarIdHandler(this, activity);
		rootView = inflater.inflate(R.layout.carid_fragment, container, false);
		// Registers this fragment as click listener for views of the listed kinds under ll_layout,
		// which routes their clicks into onClick.
		AppUtil.setClickListenersByNames((ViewGroup) rootView.findViewById(R.id.ll_layout), new String[] {
								"ViewGroup", "Button", "ImageView", "ImageButton" }, this);

		TextView textView = (TextView) rootView.findViewById(R.id.tv_head_text);
		textView.setText(getString(R.string.menu_carid));

		// The same list reference is swapped out later in refreshCarList, and CarSpinnerListener
		// indexes into this field by spinner position.
		carList = ParkData.getUser().getCarIds();

		carSpinner = (Spinner)rootView.findViewById(R.id.sp_sel_carid);
		carSpinner.setOnItemSelectedListener(new CarSpinnerListener(this));
		carAdapter = new CustomArrayAdapter(activity, R.layout.carid_row, carList);
		carAdapter.setViewProvider(new CarRowBinder(this));
		ListView listView = (ListView)rootView.findViewById(R.id.lv_list);
		listView.setAdapter(carAdapter);
		listView.setEmptyView(rootView.findViewById(android.R.id.empty));
		listView.setOnItemClickListener(new CarItemClickListener(this));

		// The prefix button gets its text right away, while the spinner stays empty until
		// CarListRefreshCallback runs refreshCarList.
		updateCarIdText();
		fetchCarList();
		
		Logger.info("CaridFragment", "-: time=%d ms", TimeUtil.lapMillis(false));
		return rootView;
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		Logger.info("CaridFragment", "+");
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Logger.info("CaridFragment", "<CLICK> id=0x%x", id);
		switch (id) {
		// The back icon and the back button share one action.
		case R.id.iv_head_back:
		case R.id.bn_head_back:
			Logger.info("CaridFragment", "<tv_head_back>");
			activity.navigateBack();
			break;
		case R.id.iv_head_menu:
			Logger.info("CaridFragment", "<iv_head_menu>");
			activity.openMenu();
			break;
		case R.id.btn_carid:
			showCarIdPicker();
			break;
		case R.id.btn_add_carid:
			Logger.info("CaridFragment", "<btn_add_carid>");
			addCarFromInput();
			break;
		// Ids with no case only log an error and do nothing else.
		default:
			Logger.error("CaridFragment", "Unknown id, id=0x%x", id);
			break;
		}
	}

	public void updateCarIdText(){
		// The prefix is the province name followed directly by the plate letter, with no
		// separator.
		String carIdHead = FormatUtil.format("%s%s", ParkData.getProvinceName(provinceIndex), ParkData.getPlateLetter(letterIndex));
		Button button = (Button) rootView.findViewById(R.id.btn_carid);
		button.setText(carIdHead);
	}

	public void refreshCarList(){
		Logger.verbose("CaridFragment", "+");
		carList = ParkData.getUser().getCarIds();

		// Spinner entries go through formatCarNumber, so the later getPosition lookup for the
		// active id has to use the same formatting to find a match.
		String[] itemList = new String[carList.size()];
		for (int i = 0; i < carList.size(); i++) {
			itemList[i] = ParkData.formatCarNumber(carList.get(i).carId);
		}

		ArrayAdapter spAdapter = new ArrayAdapter<String>(activity, R.layout.spin_carid,
				itemList);
		carSpinner.setAdapter(spAdapter);
		// The list adapter gets the raw CarInfo objects, and CarRowBinder formats each car id
		// itself.
		carAdapter.setItems(carList);
		carAdapter.notifyDataSetChanged();

		String activeCar = ParkData.formatCarNumber(ParkData.getUser().getCarId());
		Logger.info("CaridFragment", "car count=%d, active id='%s'", carList.size(), activeCar);
		for (int i = 0; i < carList.size(); i++) {
			Logger.verbose("CaridFragment", "#%d: %s", i, carList.get(i).carId);
		}
		// Selection is set only for a non-empty active id. getPosition returns -1 if the formatted
		// id is not among the spinner entries.
		if (activeCar != null && activeCar.length() > 0) {
			carSpinner.setSelection(spAdapter.getPosition(activeCar));
		}
	}

	public void addCar(String area, String number, ParkData.ParkCallback callback){
		Logger.info("CaridFragment", "+");
		// Matched by hideLoading at the start of CarAddCallback.onResponse, which runs on both
		// failure and success.
		activity.showLoading();

		ContentValues values = new ContentValues();
		values.put("registeredArea", area);
		// The serial is upper-cased here as well, so callers other than addCarFromInput may pass
		// any case.
		values.put("serial", number.toUpperCase());

		ParkApi.addCar(values, new CarAddCallback(this, callback));
	}

	public void removeCar(String carId, ParkData.ParkCallback callback){
		Logger.info("CaridFragment", "+");
		activity.showLoading();

		ContentValues values = new ContentValues();
		// The server receives the car to delete under the key "cid".
		values.put("cid", carId);

		ParkApi.deleteCar(values, new CarRemoveCallback(this, callback));
	}

	public void fetchCarList(){
		Logger.info("CaridFragment", "+");
		// The result comes back through CarListRefreshCallback, which calls refreshCarList.
		activity.getMyCars(new CarListRefreshCallback(this));
	}

	public void showCarIdPicker(){
		ParkData.showCarIdDialog(activity, new CarIdPickerCallback(this)).show();
	}

	//-- User has input the license, add a car to car list.
	public void addCarFromInput() {
		Logger.info("CaridFragment", "+");
		EditText editor = (EditText)rootView.findViewById(R.id.et_license);
		// Checks run in order: an exact length of 5, then a limit of five stored cars, then a
		// duplicate check. Each failure shows a dialog, moves the cursor to the end of the text
		// and reopens the keyboard.
		String inputText = editor.getText().toString().toUpperCase();
		// For example, "ab12" upper-cases to "AB12", has length 4 and fails here before the car
		// limit is looked at.
		if(inputText.length() != 5){
			//-- Wrong input
			ButtonDialog errDlg = ButtonDialog.createDialog(activity, handler, getString(R.string.dlg_carid_err),
					getString(R.string.msg_carid_err), 0, R.style.MyDialog, new int[] {2},
					new int[] {R.string.btn_yes}, null, null);
			errDlg.show();

			editor.setSelection(editor.getText().length());
			editor.requestFocus();
			UiUtil.showKeyboard(activity, null);
			return;
		}
		// A user already holding 5 cars is refused before any request is made.
		if (ParkData.getUser().getCarIdCount() >= 5) {
			ButtonDialog errDlg = ButtonDialog.createDialog(activity, handler, getString(R.string.dlg_carid_err),
					getString(R.string.msg_carid_exceed), 0, R.style.MyDialog, new int[]{2},
					new int[]{R.string.btn_yes}, null, null);
			errDlg.show();

			editor.setSelection(editor.getText().length());
			editor.requestFocus();
			UiUtil.showKeyboard(activity, null);
			return;
		}
		//-- Check if existed
		String carArea = ParkData.getProvinceName(provinceIndex);
		carArea += ParkData.getPlateLetter(letterIndex);
		// The duplicate check uses the full plate built from both indexes and the serial, while
		// the request sends the prefix and the serial separately.
		String carId = ParkData.formatPlate(provinceIndex, letterIndex, inputText);
		if (ParkData.getUser().hasCarId(carId)) {
			ButtonDialog errDlg = ButtonDialog.createDialog(activity, handler, getString(R.string.dlg_carid_err),
					getString(R.string.msg_carid_existed), 0, R.style.MyDialog, new int[]{2},
					new int[]{R.string.btn_yes}, null, null);
			errDlg.show();

			editor.setSelection(editor.getText().length());
			editor.requestFocus();
			UiUtil.showKeyboard(activity, null);
		}else{
			Logger.info("CaridFragment", "Add car id, id=%s", carId);
			// The field is cleared and the keyboard hidden before the request, so the next entry
			// starts empty.
			editor.setText("");
			UiUtil.hideKeyboard(activity, null);

			// carId is handed to CarAddedCallback so it can become the active car if the user had
			// none.
			addCar(carArea, inputText, new CarAddedCallback(this, carId));
		}
	}

	public void confirmRemoveCar(String carId){
		Logger.info("CaridFragment", "cid=%s", carId);
		// Button ids 0 and 2 carry cancel and yes, and CarDeleteDialogListener acts only on 2.
		ButtonDialog dialog = ButtonDialog.createDialog(activity, handler, getString(R.string.text_delete_head),
				getString(R.string.text_delete_info),
				R.layout.dlg_coupon, R.style.MyDialog, new int[]{0, 2},
				new int[]{R.string.btn_cancel, R.string.btn_yes}, null, null);
		dialog.setButtonListener(new CarDeleteDialogListener(this, carId));
		dialog.show();
	}
}
