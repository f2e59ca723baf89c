/*
 * Shows a native date or time picker and sends the chosen value to the page by running
 * datetimeChanged(value, id) in the WebView, not through the callback context. The callback
 * context is used only to report exceptions. Labels come from a LangUtil built from the
 * AppLanguage saved in "appconfig" preferences, or NetUtil's default language. The txtid field
 * holds the id of the field that opened the latest dialog. The listeners read that field only when
 * a value is chosen, so opening a second dialog before the first is answered sends the first
 * dialog's result with the second id.
 */
package com.cynorix.oaeform.plugin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.cynorix.oaeform.LangUtil;
import com.cynorix.oaeform.NetUtil;

import java.util.Calendar;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateTimeDialogPlugin  extends CordovaPlugin{

	Boolean flag = false;
	/**
	 * Set from the last argument of each dialog action and read later by the listeners.
	 */
	String txtid;
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		try{ 
			
			// Mode 0 is MODE_PRIVATE; the same "appconfig" file holds other app settings.
			final SharedPreferences sp=cordova.getActivity().getApplicationContext().getSharedPreferences("appconfig", 0);
			String AppLanguage=sp.getString("AppLanguage", NetUtil.getDefaultLang());
			final LangUtil lang=new LangUtil(AppLanguage);
			
			if (action.equals("showDateDialog")) {
				 // Arguments are strings parsed with Integer.parseInt; if any is empty, today's
				 // date is used, and a non-numeric value throws and lands in the catch below. The
				 // month is passed straight to DatePickerDialog, which counts months from 0.
				 final String mYear = args.getString(0);
				 final String mMonth = args.getString(1);
				 final String mDay = args.getString(2);
				 txtid = args.getString(3);
				 int year, month, day;
				 if(mYear.equals("")||mMonth.equals("")||mDay.equals("")){
					 final Calendar c = Calendar.getInstance();
					 year = c.get(Calendar.YEAR);
					 month = c.get(Calendar.MONTH);
					 day = c.get(Calendar.DAY_OF_MONTH);
				 }
				 else{
					 year = Integer.parseInt(mYear);
					 month = Integer.parseInt(mMonth);
					 day = Integer.parseInt(mDay);
				 }
				 
		        new DatePickerDialog(cordova.getActivity(),
		                new DatePickerDialog.OnDateSetListener() {

		                    public void onDateSet(DatePicker view, int year,
		                            int monthOfYear, int dayOfMonth) {

		                    	// Builds yyyy-MM-dd, adding 1 to the zero-based month and padding
		                    	// with a leading zero, so monthOfYear 2 and dayOfMonth 5 give
		                    	// year-03-05.
		                    	String dateString = year
								+"-"+(monthOfYear + 1<10?"0"+(monthOfYear+1):(monthOfYear+1))
								+"-"+(dayOfMonth<10?"0"+dayOfMonth:dayOfMonth);

		                         
		                         // quote turns the id into an escaped JavaScript string literal;
		                         // the date itself holds only digits and dashes, so plain quotes
		                         // are enough.
		                         webView.sendJavascript("datetimeChanged('"+dateString+"',"+JSONObject.quote(txtid)+");");

		                        

		                    }
		                }, year, month, day).show();  
		        
				// Returns without calling the callback; the value reaches the page only through
				// the script above.
				return true;
						 
			}  
			else if (action.equals("showTimeDialog")) {
				 String mHour = args.getString(0);
				 String mMinute = args.getString(1);
				 txtid = args.getString(2);
				 
				 int hour=0,minutes=0;
				 if(mHour.equals("")||mMinute.equals("")){
					 final Calendar c = Calendar.getInstance();
					 c.setTimeInMillis(System.currentTimeMillis());
					 hour = c.get(Calendar.HOUR_OF_DAY);
					 minutes = c.get(Calendar.MINUTE);
				 }
				 else{
					 hour = Integer.parseInt(mHour);
					 minutes = Integer.parseInt(mMinute);
					 
				 }
				 
				 // A bare TimePicker in an AlertDialog lets the dialog carry its own localized
				 // title and buttons; it is shown in 24-hour form.
				 final TimePicker timePicker= new TimePicker(cordova.getActivity());
				 timePicker.setIs24HourView(true); 
				 timePicker.setCurrentHour(hour);
				 timePicker.setCurrentMinute(minutes);
				 
				 // Never registered on the picker, so it runs only from the positive button. Hours
				 // and minutes are zero-padded, so 9 and 5 give "09:05".
				 final TimePicker.OnTimeChangedListener listener = new TimePicker.OnTimeChangedListener() {
				        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {      
        					String timeString = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)+":"+(minute < 10 ? "0" + minute : minute);

	       					// The page call is deferred 100 ms with setTimeout.
	       					webView.sendJavascript("setTimeout(function() {datetimeChanged('"+timeString+"',"+JSONObject.quote(txtid)+");},100);");
	       					 
				        }
					  };
				 
				 new AlertDialog.Builder(cordova.getActivity())
		         .setTitle(lang.getLangString(30))
		         .setPositiveButton(lang.getLangString(28), new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int which) {
		                     if (listener !=null){
		                             // Clearing focus commits a value still being typed into the
		                             // picker before the hour and minute are read.
		                             timePicker.clearFocus();
		                             listener.onTimeChanged(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		                     }
		             }
		         })
		         .setNegativeButton(lang.getLangString(29),new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int which) {
		            	 // Cancelling sends an empty value so the page still learns the dialog
		            	 // closed for that id.
		            	 webView.sendJavascript("setTimeout(function() {datetimeChanged('',"+JSONObject.quote(txtid)+");},100);");
		             }
		         })
		         .setView(timePicker).show();
				
				return true;
			}  
			
			return false;
		}catch(Exception e){
			// Bad number strings and missing arguments end up here. The error goes to the
			// callback, and true is returned so Cordova does not also report an unknown action.
			callbackContext.error(e.getMessage());
			e.printStackTrace();
		}
		return true;
	}
	

}
