/*
 * Hosts the sign-in and registration flow. A FragmentNavigator in main_content shows LoginFragment
 * first and pushes the registration and agreement pages on request. Fragments call its network
 * helpers, which show the shared progress dialog and pass the request to ParkApi with a callback
 * holding this activity; requestOtp, login and register first check input lengths. A 60-second
 * CountdownTimer and the static otpLocked flag gate repeated OTP requests. finishWithResult hands
 * a result code back to the caller and closes the activity.
 */
package com.evvilio.eGoPark;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.ContextHolder;
import com.evvilio.libeskygo.CountdownTimer;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.FragmentNavigator;
import com.evvilio.libeskygo.LoadingDialog;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.UiUtil;
import com.evvilio.libeskygo.WeakHandler;
import com.evvilio.libeskygo.axButton;

public class LoginActivity extends FragmentActivity implements OnClickListener
{
	private static final String	__kTag = "LoginActivity";

	static LoginActivity		instance;

	/**
	 * Static copy of MainActivity.instance, taken in onCreate, holding whatever that field held at
	 * the time.
	 */
	static MainActivity		mainActivity;
	
	/**
	 * showPage(page) indexes this array, so page must be 0 to 3. Anything else throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static final FragmentNavigator.FragmentEntry[] pages = new FragmentNavigator.FragmentEntry[] {
		new FragmentNavigator.FragmentEntry(0, "Login", LoginFragment.class, null),
		new FragmentNavigator.FragmentEntry(1, "Register", RegisterPhoneFragment.class, null),
		new FragmentNavigator.FragmentEntry(2, "Register2", RegisterCarFragment.class, null),
		new FragmentNavigator.FragmentEntry(3, "Agree", AgreeFragment.class, null)
	};
	
	WeakHandler controller;
	
	FragmentNavigator navigator;

	ButtonDialog dialog;
	LoadingDialog progress;
	
	/**
	 * Created in onCreate with 60 seconds and set to null by releaseTimer in onDestroy; the timer
	 * methods use it without a null check.
	 */
	CountdownTimer countdown;
	/**
	 * Static, so it is shared by every LoginActivity; requestOtp refuses while it is true.
	 */
	static boolean otpLocked;

	public LoginActivity()
	{
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mainActivity = MainActivity.instance;
		instance = this;
		ContextHolder.init(getApplicationContext(), Log.INFO, false);
		
		Logger.info(__kTag, "+: atx=%s, time=%s, args=%s", instance.toString(), TimeUtil.formatMillis(TimeUtil.markStart()),
			getIntent().getExtras());

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			boolean auto = extras.getBoolean("auto");
			Logger.info(__kTag, "auto=%s", auto);
			if (auto)
			{
				// Re-validates the stored login: users/self, then the cars, then result 1; a
				// rejected token logs out (UserInfoCallback/CarListCallback).
		        checkAccount(ParkData.getUser().getUid());
			}
		}
		
		UiUtil.requestFeature(this, Window.FEATURE_NO_TITLE);
		UiUtil.setWindowFlags(this, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
        setContentView(R.layout.login);
        
        // On the auto path checkAccount runs earlier in onCreate, while progress is still null, so
        // its showProgress shows nothing.
        progress = new LoadingDialog(this);

        controller = new LoginHandler(this, this);
        
        this.navigator = new FragmentNavigator(this, R.id.main_content);
        // OP_DEFAULT places the login page as the start page; the animations are set after this
        // first transaction, for the pushes and backs that follow.
        this.navigator.performTransaction(FragmentNavigator.OP_DEFAULT, pages[0], null);
        this.navigator.setAnimations(
        	R.anim.next_slide_in_from_right, R.anim.next_slide_out_to_left,
        	R.anim.back_slide_in_from_left, R.anim.back_slide_out_to_right
        );
        
        this.createTimer(60);

		Logger.info(__kTag, "-: time=%d ms", TimeUtil.lapMillis(false));
	}
	
	@Override
	protected void onDestroy()
	{
		Logger.info(__kTag, "+");
		super.onDestroy();
		
		if (progress != null)
		{
			progress.forceDismiss();
			progress = null;
		}
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}

		this.releaseTimer();
	}
	
	@Override
	public void onBackPressed()
	{
		Logger.debug(__kTag, "+: <BACK_BUTTON>");

		super.onBackPressed();
	}

	@Override
	public void onClick(View view)
	{
		// When UiUtil.throttleClick returns false, the click is dropped before it is logged.
		if (!UiUtil.throttleClick(view))
			return;
		
		int id = view.getId();
		Logger.info(__kTag, "<CLICK> id=0x%x", id);

		switch (id)
		{
		default:
			Logger.error(__kTag, "Unknown id, id=0x%x", id);
			break;
		}
	}
	
	public void setBackButton(View view)
	{
		axButton v = (axButton)view.findViewById(R.id.iv_head_menu);
		if (v == null)
		{
			Logger.error(__kTag, "<iv_head_menu> not found!");
			return;
		}

		Drawable backIcon = getResources().getDrawable(R.drawable.btn_back);
		v.setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null, null);
	}

	public void showProgress()
	{
		if (progress != null)
			progress.show();
	}
	
	public void hideProgress()
	{
		if (progress != null)
			progress.hide();
	}
	
	public void goBack()
	{
		this.navigator.performTransaction(FragmentNavigator.OP_BACK, null, null);
	}
	
	public void showPage(int page)
	{
		showPage(page, null);
	}

	/**
	 * The page is chosen by its pages index. OP_PUSH is used here, while goBack uses OP_BACK
	 * with no entry.
	 */
	public void showPage(int page, Bundle extras)
	{
		FragmentNavigator.FragmentEntry entry = pages[page];
		this.navigator.performTransaction(FragmentNavigator.OP_PUSH, entry, extras);
	}

	/**
	 * setResult comes before finish so the code is delivered to the activity that started this
	 * one.
	 */
	public void finishWithResult(int result)
	{
		Logger.info(__kTag, "result=%d", result);
		setResult(result);
		finish();
	}

	public boolean isTimerRunning()
	{
		// After releaseTimer sets countdown to null, this throws NullPointerException.
		return countdown.isRunning();
	}
	
	public void createTimer(int seconds)
	{
		// Seconds become milliseconds; onCreate passes 60, giving 60000 ms.
		countdown = new CountdownTimer(seconds * 1000);
	}
	
	public void startTimer()
	{
		Logger.info(__kTag, "+");
		// A call while the countdown runs is ignored, so the countdown is not restarted.
		if (!isTimerRunning())
			countdown.startTimer();
	}

	public void stopTimer()
	{
		Logger.info(__kTag, "+");
		if (isTimerRunning())
			countdown.cancelTimer();
	}

	public void releaseTimer()
	{
		stopTimer();
		countdown = null;
	}

	public int getRemainingSeconds()
	{
		return countdown.getSecondsLeft();
	}

	public void requestOtp(String cell, final OtpCallback callback)
	{
		Logger.info(__kTag, "+");

		// Only the length is checked: exactly 11 characters. A failure shows an error dialog and
		// sends nothing.
		if (cell.length() != 11)
		{
			dialog = ButtonDialog.createDialog(this,
				controller, getString(R.string.dlg_login_err),
				getString(R.string.msg_cell_err), 0, R.style.MyDialog,
				new int[] { 2 }, new int[] { R.string.btn_yes }, null, null
			);
			dialog.show();
			Logger.error(__kTag, "Invalid mobile number!");
			return;
		}
		
		// Checks run in order of length, lock, then a running timer, so the first failing one
		// picks the message.
		if (otpLocked)
		{
			dialog = ButtonDialog.createDialog(this,
				controller, getString(R.string.dlg_login_err),
				getString(R.string.err_0x42900012), 0, R.style.MyDialog,
				new int[] { 2 }, new int[] { R.string.btn_yes }, null, null
			);
			dialog.show();
			Logger.error(__kTag, "OTP out of request!");
			return;
		}

		// While the countdown runs, a dialog shows the seconds left and no request is sent; this
		// dialog is not kept in the dialog field.
		if (this.isTimerRunning())
		{
			ButtonDialog.createDialog(this,
				null, "",
				FormatUtil.format(getString(R.string.text_otp_timer), getRemainingSeconds()),
				0, R.style.MyDialog,
				new int[] { 2 }, new int[] { R.string.btn_yes }, null, null
			).show();
			return;
		}

		showProgress();

		ContentValues params = new ContentValues();
		params.put("otp_type", "sms");
		params.put("target", cell);
		params.put("type", "android");
		params.put("identity", UiUtil.getMacAddress(this));

		ParkApi.requestOtp(params, new OtpRequestCallback(this, callback));
	}

	public void login(String cell, String otp, boolean force)
	{
		Logger.info(__kTag, "+");
		
		if (force)
		{
			// A forced login only logs and sends no request
			Logger.info(__kTag, "Force login!");
			return;
		}
		else
		{
			// Cell must be 11 characters and OTP 6; when both are wrong, the cell message is
			// chosen. Example: a 10-character cell with a 6-character OTP shows msg_cell_err.
			if (cell.length() != 11 || otp.length() != 6)
			{
				dialog = ButtonDialog.createDialog(this,
					controller, getString(R.string.dlg_login_err),
					getString((cell.length() != 11)? R.string.msg_cell_err: R.string.msg_otp_err), 0, R.style.MyDialog,
					new int[] { 2 }, new int[] { R.string.btn_yes }, null, null
				);
				dialog.show();
				Logger.error(__kTag, "Invalid cell or pass!");
				return;
			}
		}

		showProgress();

		ContentValues params = new ContentValues();
		params.put("mobile", cell);
		params.put("otp", otp);
		params.put("type", "android");
		params.put("identity", UiUtil.getMacAddress(this));

		ParkApi.signIn(params, new LoginCallback(this, cell));
	}

	public void checkAccount(String uid)
	{
		Logger.info(__kTag, "+");

		showProgress();

		ContentValues params = new ContentValues();
		params.put("id", uid);

		// Only the user id is sent; UserInfoCallback handles the reply.
		ParkApi.getSelf(params, new UserInfoCallback(this));
	}

	public void checkSession()
	{
		Logger.info(__kTag, "+");

		showProgress();

		ContentValues params = new ContentValues();
		ParkApi.listCars(params, new CarListCallback(this));
	}

	public void register(ContentValues fields, final ParkData.ParkCallback listener)
	{
		Logger.info(__kTag, "+");

		// Keys that are absent read as empty strings and so pass as lengths of 0.
		String cell = fields.containsKey("mobile") ? fields.getAsString("mobile") : "";
		String otp = fields.containsKey("otp") ? fields.getAsString("otp") : "";
		String code = (fields.containsKey("invitationCode") ? fields.getAsString("invitationCode") : "").toUpperCase();
		String car = fields.containsKey("carid") ? fields.getAsString("carid") : "";
		
		// Cell and OTP are required at 11 and 6 characters; invitation code and car id are
		// optional but must be 5 and 7 characters when given. Example: a valid cell and OTP with
		// the code "AB12" (4 characters) shows msg_register_err.
		if (
			cell.length() != 11 || otp.length() != 6
			|| (code != null && code.length() > 0 && code.length() != 5)
			|| (car != null && car.length() > 0 && car.length() != 7)
		)
		{
			int msgId = (cell.length() != 11)
				? R.string.msg_cell_err
				: (otp.length() != 6)
					? R.string.msg_otp_err
					: R.string.msg_register_err;
			dialog = ButtonDialog.createDialog(this,
				controller, getString(R.string.dlg_register_err),
				getString(msgId), 0, R.style.MyDialog,
				new int[] { 2 }, new int[] { R.string.btn_yes }, null, null
			);
			dialog.show();
			Logger.error(__kTag, "Invalid parameters!");
			return;
		}
		
		showProgress();
			
		// fields is sent as given, so the upper-cased code is used only for the length check.
		ParkApi.signUp(fields, new RegisterCallback(this, cell, car, listener));
	}

	public interface OtpCallback
	{
		public void onResult(String otp);
	}

	public void registerCar(String car, boolean skip, final ParkData.ParkCallback listener)
	{
		Logger.info(__kTag, "+: car_id=%s", car);

		// The first two characters are the registered area and the rest the serial; a 7-character
		// id splits 2 + 5. An id shorter than 2 characters throws StringIndexOutOfBoundsException.
		String area = car.substring(0, 2);
		String serial = car.substring(2);
		
		showProgress();

		ContentValues params = new ContentValues();
		params.put("registeredArea", area);
		params.put("serial", serial);
		ParkApi.addCar(params, new AddCarCallback(this, car, listener, skip));
	}
}
