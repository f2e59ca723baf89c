/*
 * Shows a four-digit password screen whose UI is built entirely in code: a header with a cancel
 * button and title, three rows of four box images, an error label, and three zero-height numeric
 * editors that take the keyboard input. Each text change in an editor goes to checkpwd, which
 * compares the entry with the Base64 form of the stored password and moves the state in flag
 * through the old, new and double-check boxes. The CheckAction extra selects which boxes are used
 * and in what order, and hideImageBox shows the row for the current flag. On success, or after too
 * many wrong entries, results are written to the MyApp application object and the activity
 * finishes; new passwords are saved Base64-encoded in the "appconfig" preferences.
 */
package com.cynorix.oaeform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynorix.oa.utils.ActivityMgr;

import java.util.Timer;
import java.util.TimerTask;

// 4 digit password screen: check, set, change or reset the stored password
public class PasswordActivity extends Activity {

	//password box for change password or double check
	private static final int OLD_PASSWORD_BOX = 1;
	/**
	 * Values of flag; each one picks a row of images and the hidden editor that feeds it.
	 */
	private static final int NEW_PASSWORD_BOX = 2;
	private static final int DOUBLECHECK_PASWORD_BOX = 3;
	/**
	 * A fifth wrong entry ends the screen through CheckErrorMaxTimes.
	 */
	private static final int MAX_ERROR_TIMES = 5;
	private static final int PASSWORD_LENGTH = 4;
	
	/**
	 * Mode codes matched against the "CheckAction" intent extra; any other value leaves flag at
	 * OLD_PASSWORD_BOX and initHeadText sets no mode texts.
	 */
	private static final String CHECK_PASSWORD = "1";
	private static final String SET_PASSWORD = "2";
	private static final String CHANGE_PASSWORD = "3";
	private static final String RESET_PASSWORD = "4";
	
	private int flag =OLD_PASSWORD_BOX;
	/**
	 * Stored password in its Base64 form, "" when none was saved; it is read once in onCreate and
	 * not reloaded after savePassword.
	 */
	private String PWD;
	/**
	 * The %s placeholder is replaced with the error count; onCreate overwrites this value with a
	 * language string.
	 */
	private String ErrorMsg = "\u5bc6\u78bc\u932f\u8aa4%s\u6b21";
	private String CheckAction;
	
	/**
	 * flPwd holds the confirmed old password in change mode so a new password equal to it can be
	 * refused; slPwd holds the first entry of a new password for the double check.
	 */
	private String flPwd;
	private String slPwd;
	/**
	 * Counts wrong entries; hideImageBox sets it back to 0 on every box switch.
	 */
	private int ErrorTimes =0;

	private LangUtil lang = null;

	private LinearLayout HeadLayout;
	private TextView tvHead;
	private TextView tvError;
	private TextView tvTitle;
	private Button btnCancel = null;
	/**
	 * True when the latest edit removed characters, so checkpwd empties a box instead of filling
	 * one.
	 */
	private Boolean ReducePwd  = false;
	
	private LinearLayout flimgLayout;
	private ImageView[] flImages;
	private ImageView flimg1;
	private ImageView flimg2;
	private ImageView flimg3;
	private ImageView flimg4;

	private ImageView slimg1, slimg2, slimg3, slimg4;
	private LinearLayout slimgLayout;
	private ImageView[] slImages;
	private LinearLayout tlimgLayout;
	private ImageView[] tlImages;
	private ImageView tlimg1;
	private ImageView tlimg2;
	private ImageView tlimg3;
	private ImageView tlimg4;

	private EditText fletHide;
	private EditText sletHide;
	private EditText tletHide;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityMgr.getInstance().pushActivity(this);

		Intent in = getIntent(); // get Intent via getIntent
		// A missing extra becomes an empty string, so the equals checks on CheckAction never run
		// on null.
		String inputChkAction = in.getStringExtra("CheckAction");
		if (inputChkAction != null)
			CheckAction = inputChkAction;
		else
			CheckAction = "";
		
		// get language setting
		SharedPreferences sp = getApplicationContext().getSharedPreferences("appconfig", MODE_PRIVATE);
		String AppLanguage = sp.getString("AppLanguage", NetUtil.getDefaultLang());
		lang = new LangUtil(AppLanguage);
		
		//get stored password and error message
		PWD = sp.getString("MOAPassword", "");
		// ErrorMsg must contain "%s" for the count substitution in checkpwd to show a number.
		ErrorMsg = lang.getLangString(14);
			
		// init must run first: initHeadText and hideImageBox both use views it creates.
		init();
		
		initHeadText();
		
		hideImageBox();
	}
	
	public void init(){
				
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A weight of 3 lets the title take the width left beside the cancel button.
		LinearLayout.LayoutParams tvHeadParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
		
		HeadLayout = new LinearLayout(this);
		HeadLayout.setOrientation(LinearLayout.HORIZONTAL);
		HeadLayout.setGravity(Gravity.CENTER);
		HeadLayout.setPadding(15, 10, 15, 0);
		
		btnCancel = new Button(this);
		btnCancel.setText(lang.getLangString(23));
		btnCancel.setTextSize(14);
		btnCancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		tvHead = new TextView(this);
		tvHead.setText(lang.getLangString(9));
		tvHead.setTextSize(20);
		tvHead.setLayoutParams(tvParams);
		tvHead.setGravity(Gravity.CENTER);

		HeadLayout.addView(btnCancel, btnParams);
		HeadLayout.addView(tvHead, tvHeadParams);
		
		// One pixel high and full width, used as the divider under the header.
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				1);
		
		// one pixel horizontal line
		View lineColor = new View(this);
		lineColor.setBackgroundColor(Color.parseColor("#000000"));
		lineColor.setPadding(15, 10, 15, 0);

		tvTitle = new TextView(this);
		tvTitle.setTextSize(16);
		tvTitle.setLayoutParams(tvParams);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setPadding(0, 10, 0, 0);
		
		/******initial image layout******/
		
		flimgLayout = new LinearLayout(this);
		slimgLayout = new LinearLayout(this);
		tlimgLayout = new LinearLayout(this);
		
		// Weight 1 on each of the four images splits a row's width evenly between them.
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);		
		imgParams.gravity = Gravity.CENTER;
		
		flimg1 = new ImageView(this);
		flimg2 = new ImageView(this);
		flimg3 = new ImageView(this);
		flimg4 = new ImageView(this);
		flImages = new ImageView[] { flimg1, flimg2, flimg3, flimg4 };
		initImgLayout(flimgLayout, flImages, flimg1, flimg2, flimg3, flimg4, imgParams);
		
		slimg1 = new ImageView(this);
		slimg2 = new ImageView(this);
		slimg3 = new ImageView(this);
		slimg4 = new ImageView(this);
		slImages = new ImageView[] { slimg1, slimg2, slimg3, slimg4 };
		initImgLayout(slimgLayout, slImages, slimg1, slimg2, slimg3, slimg4, imgParams);
		
		tlimg1 = new ImageView(this);
		tlimg2 = new ImageView(this);
		tlimg3 = new ImageView(this);
		tlimg4 = new ImageView(this);
		tlImages = new ImageView[] { tlimg1, tlimg2, tlimg3, tlimg4 };
		initImgLayout(tlimgLayout, tlImages, tlimg1, tlimg2, tlimg3, tlimg4, imgParams);
		
		/******initial error text******/
		
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The header row has a fixed height of 80 pixels.
		LinearLayout.LayoutParams headlayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 80);
		
		tvError = new TextView(this);
		tvError.setText("");
		tvError.setLayoutParams(tvParams);
		tvError.setGravity(Gravity.CENTER);
		tvError.setTextColor(Color.WHITE);
		// The label starts empty, so it starts with no background.
		settvErrorBackgroundColor();
		
		LinearLayout tvLayout = new LinearLayout(this);
		tvLayout.setOrientation(LinearLayout.VERTICAL);
		tvLayout.setGravity(Gravity.CENTER);
		tvLayout.setPadding(0, 10, 0, 0);
		tvLayout.addView(tvError, tvParams);
		
		LinearLayout.LayoutParams dPLHeadLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(HeadLayout, headlayoutParam);
		layout.addView(lineColor, lineParams);
		layout.addView(tvTitle, layoutParam);
		layout.addView(flimgLayout, layoutParam);
		layout.addView(slimgLayout, layoutParam);
		layout.addView(tlimgLayout, layoutParam);
		layout.addView(tvLayout, layoutParam);
		
		/******hidden editors receiving the keyboard input******/
		
		fletHide = new EditText(this);
		sletHide = new EditText(this);
		tletHide = new EditText(this);
		setetHide(fletHide);
		setetHide(sletHide);
		setetHide(tletHide);
		
		// Hidden editors are 100 wide and 0 high: they only hold focus and receive typed digits.
		LinearLayout.LayoutParams hideParam = new LinearLayout.LayoutParams(100, 0);

		addContentView(layout, layoutParam);
		//hidden editors have zero height
		addContentView(fletHide, hideParam);
		addContentView(sletHide, hideParam);
		addContentView(tletHide, hideParam);

		// TimerTask runs off the UI thread, so after the 500 ms delay the keyboard request is
		// posted back with runOnUiThread; cancelling inside run ends the timer after its single
		// use.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override          
			public void run() {
				timer.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						OpenKeyboard();
					}
				});
			}				
		}, 500);
	}
	//initial head text
	private void initHeadText() {

		// Check mode uses only the old box; set and reset go new box then double check; change
		// goes old, new, then double check; cancel is shown only in change mode.
		if (CheckAction.equals(CHECK_PASSWORD)) {
			btnCancel.setVisibility(View.GONE);
			flag =OLD_PASSWORD_BOX;
			tvHead.setText(lang.getLangString(12));
			tvTitle.setText(lang.getLangString(17));
		} 
		else if (CheckAction.equals(SET_PASSWORD)) {
			btnCancel.setVisibility(View.GONE);
			flag =NEW_PASSWORD_BOX;			
			tvHead.setText(lang.getLangString(11));
			tvTitle.setText(lang.getLangString(18));
		} 
		else if (CheckAction.equals(CHANGE_PASSWORD)) {
			btnCancel.setVisibility(View.VISIBLE);
			flag =OLD_PASSWORD_BOX;
			tvHead.setText(lang.getLangString(10));
			tvTitle.setText(lang.getLangString(20));
		} 
		else if (CheckAction.equals(RESET_PASSWORD)) {
			btnCancel.setVisibility(View.GONE);
			flag =NEW_PASSWORD_BOX;			
			tvHead.setText(lang.getLangString(24));
			tvTitle.setText(lang.getLangString(21));
		}
	}
	
	/**
	 * Drops leading blocks of four characters while the string is longer than four, e.g. "12345"
	 * gives "5" and "12345678" gives "5678".
	 */
	private String getlastpwd(String pwd){
		 	
		String tString = pwd;
		
		while (tString.length() > PASSWORD_LENGTH)
		{
			tString = tString.substring(PASSWORD_LENGTH);
		}
		return tString;
	}
	
	//password check function
	private void checkpwd(String Pwd) {
		
		String pwdStr = Pwd;
		
		// Editors are not cleared when a box is reused, so a reused editor can hold more than four
		// digits; only the part after the last full block counts.
		if (Pwd.length() > PASSWORD_LENGTH){
			pwdStr = getlastpwd(pwdStr);
		}
		
		// Only a complete four-digit entry is evaluated; shorter entries skip to the box drawing
		// at the end.
		if (pwdStr.length() == PASSWORD_LENGTH) {
			//stored password is kept Base64-encoded
			String encryptpwdStr = BASE64Encoder.encode(pwdStr.getBytes());
			if (CheckAction.equals(CHECK_PASSWORD)) 
			{
				// On a wrong entry the editor is emptied; that setText re-enters checkpwd through
				// the watcher with an empty string before the boxes are cleared here.
				if (!PWD.equals(encryptpwdStr))
				{
					ErrorTimes++;
					tvError.setText(ErrorMsg.replaceAll("%s", String.valueOf(ErrorTimes)));
					settvErrorBackgroundColor();
					pwdStr = "";
					fletHide.setText(pwdStr);
					for (int i = 0; i < flImages.length; i++) {
						flImages[i].setImageResource(R.drawable.box_empty);
					}
					
					CheckErrorMaxTimes(ErrorTimes);
					return;
				}
				else
				{
					// Execution continues after this call; only the box drawing below still
					// applies in check mode.
					ReturnCheckOK();
				}
			}
			
			// In set or reset mode flag starts at NEW_PASSWORD_BOX; the first full entry is kept
			// in slPwd and the double-check row is shown, and a mismatching second entry sends the
			// user back to the new box.
			if (CheckAction.equals(SET_PASSWORD) || CheckAction.equals(RESET_PASSWORD)
					) 
			{
				if (flag==NEW_PASSWORD_BOX) 
				{
					slPwd = pwdStr;
					tvTitle.setText(lang.getLangString(19));
					flag=DOUBLECHECK_PASWORD_BOX;					
					hideImageBox();
					return;
				}
				else  {
					if (!slPwd.equals(pwdStr))
					{
						tvTitle.setText(lang.getLangString(18));
						tvError.setText(lang.getLangString(15));
						settvErrorBackgroundColor();
						flag=NEW_PASSWORD_BOX;
						
						hideImageBox();
						return;
					}
					else 
					{
						savePassword(pwdStr);
						ReturnCheckOK();					
					}
				}
			}
			
			if (CheckAction.equals(CHANGE_PASSWORD)) 
			{
				// Old box in change mode: a match moves on to the new box, otherwise the error
				// count rises.
				if (flag == OLD_PASSWORD_BOX) 
				{					
					if (PWD.equals(encryptpwdStr)) 
					{
						flPwd = pwdStr;
						flag=NEW_PASSWORD_BOX;
						
						hideImageBox();
						tvTitle.setText(lang.getLangString(21));
						if (!tvError.toString().equals(""))
						{
							tvError.setText("");
							settvErrorBackgroundColor();
						}
						return;
					}
					else 
					{
						if (ErrorTimes < MAX_ERROR_TIMES)
						{
							ErrorTimes++;
							tvError.setText(ErrorMsg.replaceAll("%s", String.valueOf(ErrorTimes)));
							settvErrorBackgroundColor();
						
							// On the failure that reaches the limit the editor is left as is,
							// because CheckErrorMaxTimes finishes the screen right after.
							if (ErrorTimes < MAX_ERROR_TIMES) 
							{
								pwdStr = "";
								fletHide.setText(pwdStr);
							} 
							
							for (int i = 0; i < flImages.length; i++) 
							{
								flImages[i].setImageResource(R.drawable.box_empty);
							}
							CheckErrorMaxTimes(ErrorTimes);
						}
						return;
					}

				} 
				else if (flag == NEW_PASSWORD_BOX) 
				{
					// A new password equal to the old one is refused: the new row is emptied and
					// flag stays at NEW_PASSWORD_BOX.
					if (flPwd.equals(pwdStr)) 
					{
						pwdStr = "";
						sletHide.setText(pwdStr);
						
						for (int i = 0; i < slImages.length; i++) 
						{
							slImages[i].setImageResource(R.drawable.box_empty);
						}
						
						tvError.setText(lang.getLangString(16));
						settvErrorBackgroundColor();
						return;
					} 
					else 
					{
						slPwd = pwdStr;
						
						flag= DOUBLECHECK_PASWORD_BOX;						
						hideImageBox();
						tvTitle.setText(lang.getLangString(22));
						if (!tvError.toString().equals(""))
						{
							tvError.setText("");
							settvErrorBackgroundColor();
						}
						return;
					}
				} 
				else if (flag == DOUBLECHECK_PASWORD_BOX) 
				{
					// A mismatch in the double check returns to the new box, and hideImageBox
					// empties its images.
					if (!slPwd.equals(pwdStr))
					{
						tvTitle.setText(lang.getLangString(21));
						tvError.setText(lang.getLangString(15));
						settvErrorBackgroundColor();
						
						flag = NEW_PASSWORD_BOX;
						hideImageBox();
						return;
					}
					else 
					{
						savePassword(pwdStr);
						ReturnCheckOK();
					}
				}
			}
		}

		// Draws the entry length in the active row: adding the third digit gives len 3 and fills
		// index 2, and deleting back to two digits gives len 2 and empties index 2.
		if (pwdStr.length() >= 0 && pwdStr.length() <= PASSWORD_LENGTH) 
		{
			int len = pwdStr.length();
			if (!ReducePwd){
				if (flag == OLD_PASSWORD_BOX) 
				{
					flImages[len-1].setImageResource(R.drawable.box_filled);
				} 
				else if (flag == NEW_PASSWORD_BOX) 
				{
						slImages[len-1]	.setImageResource(R.drawable.box_filled);
				} 
				else if (flag == DOUBLECHECK_PASWORD_BOX) 
				{
					tlImages[len-1].setImageResource(R.drawable.box_filled);
				}
			}
			else
			{
				if (flag == OLD_PASSWORD_BOX) 
				{
					flImages[len].setImageResource(R.drawable.box_empty);
				} 
				else if (flag == NEW_PASSWORD_BOX) 
				{
					slImages[len].setImageResource(R.drawable.box_empty);
				} 
				else if (flag == DOUBLECHECK_PASWORD_BOX) 
				{
					tlImages[len].setImageResource(R.drawable.box_empty);
				}
					
			}
				
			
		}
	}
	private void CheckErrorMaxTimes(int ErrTimes) {
		// Clears the show-password flag and sets the max-errors flag on MyApp before closing, so
		// whatever runs next can react to the lockout.
		if (ErrTimes >= MAX_ERROR_TIMES) {

			MyApp appState = ((MyApp) getApplicationContext());
			appState.setShowPassword(false);
			appState.setErrorMaxTimes(true);
			finish();
		}
	}

	//return check action
	private void ReturnCheckOK() {
		// Records success and the mode that succeeded on MyApp, then closes the screen.
		MyApp appState = ((MyApp) getApplicationContext());
		appState.setShowPassword(false);
		appState.setCheckOK(true);
		appState.setPswAction(CheckAction);
		finish();
	}

	
	//store password to preferences
	private void savePassword(String _Pwd) {
		
		// Saves in the same Base64 form that checkpwd compares against; commit writes
		// synchronously before the screen closes.
		SharedPreferences sp = getApplicationContext().getSharedPreferences("appconfig", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("MOAPassword", BASE64Encoder.encode(_Pwd.getBytes()));
		editor.commit();
	}

	//switch the background color for error text only on non-empty
	private void settvErrorBackgroundColor() {
		// Must follow every tvError.setText so the error background appears only while the label
		// has text.
		if (tvError.getText().toString().equals(""))
			tvError.setBackgroundDrawable(null);
		else
			tvError.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.errorbackground));
	}

	//open input method
	private void OpenKeyboard() {

		// Shows the soft keyboard for whichever hidden editor belongs to the current flag.
		if (flag == OLD_PASSWORD_BOX) {
			InputMethodManager m = (InputMethodManager) fletHide.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (!m.isActive(fletHide))
				fletHide.setFocusable(true);
			m.showSoftInput(fletHide, 0);

		} else if (flag == NEW_PASSWORD_BOX) {
			InputMethodManager m = (InputMethodManager) sletHide.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (!m.isActive(sletHide))
				sletHide.setFocusable(true);
			m.showSoftInput(sletHide, 0);
		} else if (flag ==DOUBLECHECK_PASWORD_BOX) {
			InputMethodManager m = (InputMethodManager) tletHide.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (!m.isActive(tletHide))
				tletHide.setFocusable(true);
			m.showSoftInput(tletHide, 0);
		}
	}


	public boolean onTouchEvent(MotionEvent event) {
		// Touching anywhere on the screen reopens the keyboard for the active box.
		OpenKeyboard();
		return super.onTouchEvent(event);
	}

	//disable back button
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the screen cannot be left with the back key; other keys return false
		// without going to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}
	//initial layout
	private void initImgLayout(LinearLayout lnLayout, ImageView[] Images,
			ImageView img1, ImageView img2, ImageView img3, ImageView img4,
			LinearLayout.LayoutParams imgParams) {

		// Lays out the four images of one row in the given order, all starting as empty boxes.
		lnLayout.setOrientation(LinearLayout.HORIZONTAL);
		lnLayout.setGravity(Gravity.CENTER);
		lnLayout.setPadding(15, 15, 15, 0);

		img1.setImageResource(R.drawable.box_empty);
		img1.setLayoutParams(imgParams);
		img1.setContentDescription(null);

		img2.setImageResource(R.drawable.box_empty);
		img2.setLayoutParams(imgParams);
		img2.setContentDescription(null);

		img3.setImageResource(R.drawable.box_empty);
		img3.setLayoutParams(imgParams);
		img3.setContentDescription(null);

		img4.setImageResource(R.drawable.box_empty);
		img4.setLayoutParams(imgParams);
		img4.setContentDescription(null);

		lnLayout.addView(img1);
		lnLayout.addView(img2);
		lnLayout.addView(img3);
		lnLayout.addView(img4);

	}

	private void setetHide(EditText etHide) {

		// A numeric input type asks the input method for a digit keyboard.
		etHide.setInputType(InputType.TYPE_CLASS_NUMBER);
		etHide.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// before is the number of characters replaced and count the number inserted, so a
				// larger before means text was removed.
				if (before <=count){
					ReducePwd = false;
				}
				else
				{
					ReducePwd = true;
				}
				
				if (s.toString() != "")
					checkpwd(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}
    private void hideImageBox()
    {
    	// Switching boxes always resets the error count, including the initial call from onCreate.
    	ErrorTimes = 0;

    	// Shows only the row for the current flag, empties its images and moves focus to its
    	// editor, so typing goes to the right box.
    	switch (flag)
    	{
    		case OLD_PASSWORD_BOX:
    			flimgLayout.setVisibility(View.VISIBLE);
    			slimgLayout.setVisibility(View.GONE);
    			tlimgLayout.setVisibility(View.GONE);
    			for (int i = 0; i < flImages.length; i++) {
    				flImages[i].setImageResource(R.drawable.box_empty);
    			}
    			setFocus(fletHide);
    			break;
    		case NEW_PASSWORD_BOX:    			
    			flimgLayout.setVisibility(View.GONE);
    			slimgLayout.setVisibility(View.VISIBLE);    			
    			tlimgLayout.setVisibility(View.GONE);
    			for (int i = 0; i < slImages.length; i++) {
    				slImages[i].setImageResource(R.drawable.box_empty);
    			}
    			setFocus(sletHide);
    			break;
    		case DOUBLECHECK_PASWORD_BOX:
    			flimgLayout.setVisibility(View.GONE);
    			slimgLayout.setVisibility(View.GONE);
    			tlimgLayout.setVisibility(View.VISIBLE);
    			for (int i = 0; i < tlImages.length; i++) {
    				tlImages[i].setImageResource(R.drawable.box_empty);
    			}
    			setFocus(tletHide);
    			break;
    	}
    	
    }
    private void setFocus(EditText et)
    {
    	// Focusable in touch mode is needed too, or requestFocus may not move focus while the
    	// device is in touch mode.
    	et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
    }
}
