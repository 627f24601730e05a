/*
 * The concrete call log details screen; it takes all its behaviour from
 * BaseCallLogDetailsActivity.
 */
package com.dortevik.mobile.ui.calllog;

public class CallLogDetailsActivity extends BaseCallLogDetailsActivity {

}
