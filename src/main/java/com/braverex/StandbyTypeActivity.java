/*
 * Shows a WebView page for choosing one of four modes as radio buttons, built from the
 * ChoseSelect.html template. onCreate reads the saved "StandbyType" value and builds the HTML on a
 * worker thread. The load, setContentView and the hiding of the navigation bar are then posted to
 * the main thread in that order. Page script uses the "jsInterface" bridge to send the picked
 * value through ActivityCommon.setupInfo, or to go back. onDestroy cleans up the WebView and nulls
 * it, and each posted step checks for null first.
 */
package com.braverex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsarel.ActivityCommon;

import java.io.UnsupportedEncodingException;

public class StandbyTypeActivity extends FragmentActivity {
    private static final String TAG = "StandbyTypeActivity";
    private String serialNo = "";
    private FragmentManager fragmentMng = getSupportFragmentManager();
    private WebView webView;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate Start");
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");
        SharedPreferences prefs;
        serialNo = ActivityCommon.getSerialNo(this);
        // Values come from this printer's serial-number "_remote" file.
        prefs = getApplicationContext().getSharedPreferences(serialNo + "_remote", Activity.MODE_PRIVATE);
        // An unset key gives "". That passes createHtml's null check, so none of the four radios
        // is checked.
        final String selectStandbyType = prefs.getString("StandbyType", "");
        // Created on the main thread, so the three posts below run there in the order they are
        // posted.
        final Handler handler = new Handler();
        new Thread(new Runnable(){
            public void run(){
                final String strUTF = createHtml(selectStandbyType);
                String strUTF8 = "";
                try {
                    // The round trip through UTF-8 bytes returns the same text. If it threw, an
                    // empty page would load.
                    strUTF8 = new String(strUTF.getBytes("UTF-8"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d(TAG,"★★★★★★★"+strUTF8);
                final String finalStrUTF = strUTF8;

                handler.post(new Runnable(){
                    public void run(){
                        // onDestroy nulls webView, so a post that arrives after destruction is
                        // dropped.
                        if (webView == null) return;
                        webView.post(new Runnable() {
                            public void run() {
                                if (webView == null) return;
                                webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null);
                            }
                        });
                    }
                });

                handler.post(new Runnable(){
                    public void run(){
                        if (webView == null) return;
                        // The WebView replaces the content view only once the HTML is ready.
                        setContentView(webView);
                    }
                });

                handler.post(new Runnable(){
                    public void run(){
                        ActivityCommon.setNavigationbarHide(StandbyTypeActivity.this);
                    }
                });
            }
        }).start();
    }

    /**
     * Fills the template's title, button and dialog placeholders, then inserts the four radio
     * blocks. Unlike the interval screen, there are no range or limit placeholders.
     */
    private String createHtml(String selectStandbyType) {
        Log.d(TAG,"createHtml Start");

        String standbyType = selectStandbyType;
        // Only null falls back to "1", which checks NormalSelect. "" is kept as it is.
        if (standbyType == null) {
            standbyType = "1";
        }
        String sideBaseStr = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");
        String sideStr = ActivityCommon.cleateSideMenu(this, getApplicationContext(), sideBaseStr);
        sideStr = ActivityCommon.getHeaderIcon(this, sideStr.replace("@@@TITLE@@@", getString(R.string.CleaningMode))
                .replace("@@@CANCEL@@@", getString(R.string.Cancel))
                .replace("@@@DECISION@@@", getString(R.string.Decision))
                .replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm))
                .replace("@@@YES@@@", getString(R.string.yes))
                .replace("@@@NO@@@", getString(R.string.no)), serialNo);
        // Blocks appear in the order of values 3, 0, 1 and 2, not in numeric order. Exactly one
        // radio is checked when the value is "0" to "3", for example "2" checks StrongSelect. Any
        // other value leaves all four unchecked.
        StringBuffer sbItems = new StringBuffer();
        sbItems.append("        <div class=\"userDefinition_radio\">");
        if(standbyType.equals("3")){
            sbItems.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"OFFSelect\" checked>");
        }else{
            sbItems.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"OFFSelect\">");
        }
        sbItems.append("            <label for=\"OFFSelect\">")
                .append(getString(R.string.CleaningMode_Value3))
                .append("            </label>")
                .append("        </div>")
                .append("        <div class=\"userDefinition_radio\">");
        if(standbyType.equals("0")){
            sbItems.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"LittleSelect\" checked>");
        }else{
            sbItems.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"LittleSelect\">");
        }
        sbItems.append("            <label for=\"LittleSelect\">")
                .append(getString(R.string.CleaningMode_Value0))
                .append("            </label>")
                .append("        </div>")
                .append("        <div class=\"userDefinition_radio\">");
        if(standbyType.equals("1")){
            sbItems.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"NormalSelect\" checked>");
        } else {
            sbItems.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"NormalSelect\">");
        }
        sbItems.append("            <label for=\"NormalSelect\">")
                .append(getString(R.string.CleaningMode_Value1))
                .append("            </label>")
                .append("        </div>")
                .append("        <div class=\"userDefinition_radio\">");
        if(standbyType.equals("2")){
            sbItems.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"StrongSelect\" checked>");
        } else {
            sbItems.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"StrongSelect\">");
        }
        sbItems.append("            <label for=\"StrongSelect\">")
                .append(getString(R.string.CleaningMode_Value2))
                .append("            </label>")
                .append("        </div>");
        // All four blocks replace the single @@@CONTENTSCHOOSE@@@ slot.
        sideStr = sideStr.replace("@@@CONTENTSCHOOSE@@@", sbItems.toString());

        return sideStr;
    }

    @Override
    protected void onResume() {
        Log.d(TAG,"onResume Start");
        super.onResume();
        // Hides the navigation bar again each time the screen comes back to the foreground.
        ActivityCommon.setNavigationbarHide(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG,"onKeyDown Start");
        Log.d(TAG,"KeyCode:" + keyCode);

        // Back sets RESULT_CANCELED with the launching intent and finishes. For every key the
        // method returns false, so no key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED, getIntent());
            try{
                // Calls the override below, which logs and defers to Object.finalize. A Throwable
                // is printed and finish still runs.
                finalize();
            }catch (Throwable t){
                t.printStackTrace();
            }
            finish();
        }

        return false;
    }

    protected void finalize() throws Throwable{
        Log.d(TAG,"finalize Start");
        super.finalize();
    }

    protected void onDestroy() {
        Log.d(TAG,"onDestroy Start");
        super.onDestroy();
        // The null field makes any remaining worker posts return without touching the released
        // view.
        ActivityCommon.cleanupWebView(this, webView);
        webView = null;
    }

    /**
     * The WebView calls these methods on a background thread.
     */
    public class JSInterface {

        @JavascriptInterface
        public void updClick(String param) {
            Log.d(TAG, "updClick Start");
            String printerInfo = ActivityCommon.getThisPrinterInfo(StandbyTypeActivity.this);
            // param is passed on as the page sent it, with no numeric parse.
            String paramsStr[] = {param};
            // printerInfo must hold at least two comma-separated fields. The second is the IP
            // address.
            String ipAddress = printerInfo.split(",")[1];
            // Sends the value with the serial number, IP address and fragment manager. This
            // screen's item is passed as 2328.
            ActivityCommon.setupInfo(StandbyTypeActivity.this.getApplicationContext(),fragmentMng, serialNo, 2328, ipAddress, "0000000000000000", paramsStr, StandbyTypeActivity.this, StandbyTypeActivity.class);
        }
        @JavascriptInterface
        public void clickBack() {
            Log.d(TAG, "clickBack Start");
            ActivityCommon.activityBack(StandbyTypeActivity.this);
        }
    }
}
