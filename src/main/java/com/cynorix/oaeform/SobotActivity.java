package com.cynorix.oaeform;

import com.cynorix.oa.dm.DMWebViewActivity;

/**
 * The web screen GeneralPlugin's openUrl opens (extras url and title): the same screen as
 * DMWebViewActivity.
 */
public class SobotActivity extends DMWebViewActivity {
}
