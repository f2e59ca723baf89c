/*
 * Holds process-wide state that activities reach by casting getApplicationContext() to MyApp:
 * notice type, passcode flags, the pending passcode action, and the deep-link Uri and DeepShare
 * parameters. onCreate resolves the install id once, so it is cached before any activity runs.
 */
package com.cynorix.oaeform;

import android.net.Uri;

import com.cynorix.oa.BaseApplication;

import org.json.JSONObject;

public class MyApp extends BaseApplication {
    private int _NoticeType = 0;
    private boolean _ShowPassword = false;
    private boolean _ErrorMaxTimes = false;
    private boolean _CheckOK = false;
    private String _PswAction = "";
    /**
     * Set to null when the DeepShare callback fails, so callers of getInappParams must handle null.
     */
    private JSONObject _params = null;
    private Uri _openurl;
    /**
     * No default is set, so getTypeUri returns null until setTypeUri is called.
     */
    private String TypeUri;
    
	private boolean _NoticeClick = false;
	public boolean getNoticeClick(){
		return _NoticeClick;
	}

	public void setNoticeClick(boolean nClick){
		this._NoticeClick = nClick;
	}
    public String getTypeUri() {
		return TypeUri;
	}

	/**
	 * A null argument is stored as is.
	 */
	public void setInappParams(JSONObject jobject) {
		this._params = jobject;
	}
	public JSONObject getInappParams() {
		return this._params;
	}
	public void setTypeUri(String typeuri) {
		this.TypeUri = typeuri;
	}

    public Uri getOpenUrl() {
		return _openurl;
	}

	public void setOpenUrl(Uri openurl) {
		this._openurl = openurl;
	}

	@Override
    public void onCreate() {
        super.onCreate();
        // This runs synchronously on the main thread and may do file I/O. The result is ignored
        // here, but Installation caches it for later calls.
        Installation.id(this);
    }

    /**
     * This returns _NoticeType, which starts at 0 on each process start.
     */
    public int getState() {
        return _NoticeType;
    }

    public void setState(int state) {
        this._NoticeType = state;
    }

    public String getPswAction() {
        return _PswAction;
    }

    public void setPswAction(String action) {
        this._PswAction = action;
    }

    public Boolean getShowPassword() {
        return _ShowPassword;
    }

    /**
     * The parameter is a boxed Boolean stored into a primitive field, so passing null throws
     * NullPointerException. The same holds for setErrorMaxTimes and setCheckOK.
     */
    public void setShowPassword(Boolean show) {
        this._ShowPassword = show;
    }

    public Boolean getErrorMaxTimes() {
        return _ErrorMaxTimes;
    }

    public void setErrorMaxTimes(Boolean ErrorMaxTimes) {
        this._ErrorMaxTimes = ErrorMaxTimes;
    }

    public Boolean getCheckOK() {
        return _CheckOK;
    }

    public void setCheckOK(Boolean CheckOK) {
        this._CheckOK = CheckOK;
    }

}
