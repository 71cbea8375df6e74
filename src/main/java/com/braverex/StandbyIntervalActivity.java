/*
 * Shows a WebView page for editing an interval value as four digit drums, with a range of 10 to
 * 1440. onCreate reads the saved "StandbyInterval" value from the printer's serial-number
 * "_remote" preferences and builds the HTML from the DrumFour.html template on a worker thread.
 * The load, setContentView and the hiding of the navigation bar are then posted back to the main
 * thread in that order. Page script reaches the activity through the "jsInterface" bridge, where
 * updClick sends the chosen value to the printer and clickBack leaves. onDestroy cleans up the
 * WebView and nulls the field, and each posted step checks for null first.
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

public class StandbyIntervalActivity extends FragmentActivity {
    private static final String TAG = "StandbyIntervalActivity";
    private String serialNo = "";
    private WebView webView;
    private final FragmentManager fragmentMng = getSupportFragmentManager();

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate Start");

        super.onCreate(savedInstanceState);

        // The bridge object is registered before any page loads, so the template's script can call
        // updClick and clickBack from the start.
        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");
        SharedPreferences prefs;
        serialNo = ActivityCommon.getSerialNo(this);
        // The preferences file is named by serial number, so serial "A123" reads the "A123_remote"
        // file.
        prefs = getApplicationContext().getSharedPreferences(serialNo + "_remote", Activity.MODE_PRIVATE);
        // An unset key gives "", which createHtml replaces with "0360".
        final String selectStandbyInterval = prefs.getString("StandbyInterval", "");
        // Created on the main thread, so the worker's posts run on the UI thread one after another
        // in the order they were posted.
        final Handler handler = new Handler();
        new Thread(new Runnable(){
            public void run(){
                // Template reading and string lookups run off the main thread. Only the finished
                // HTML crosses back to it.
                final String strUTF = createHtml(selectStandbyInterval);
                String strUTF8 = "";
                try {
                    // The round trip through UTF-8 bytes returns the same text for a well-formed
                    // string. If it threw, strUTF8 would stay "" and an empty page would load.
                    strUTF8 = new String(strUTF.getBytes("UTF-8"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d(TAG,"★★★★★★★"+strUTF8);
                final String finalStrUTF = strUTF8;

                handler.post(new Runnable(){
                    public void run(){
                        // onDestroy sets webView to null, so a post that arrives after destruction
                        // does nothing.
                        if (webView == null) return;
                        webView.post(new Runnable() {
                            public void run() {
                                if (webView == null) return;
                                // The base URL points at the app's www assets, so relative links
                                // in the template resolve there.
                                webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null);
                            }
                        });
                    }
                });

                handler.post(new Runnable(){
                    public void run(){
                        if (webView == null) return;
                        // The WebView becomes the whole content view only here, so no layout shows
                        // until the worker has finished.
                        setContentView(webView);
                    }
                });

                handler.post(new Runnable(){
                    public void run(){
                        // Hides the navigation bar again after the content view has been replaced.
                        ActivityCommon.setNavigationbarHide(StandbyIntervalActivity.this);
                    }
                });
            }

        }).start();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume Start");

        super.onResume();
        // Hides the navigation bar every time the screen returns to the foreground, not only at
        // creation.
        ActivityCommon.setNavigationbarHide(this);
    }

    /**
     * Fills the template's placeholders with titles, limits, drum markup and the starting page of
     * each drum, and returns the finished HTML.
     */
    private String createHtml(String selectStandbyInterval) {
        Log.d(TAG, "createHtml Start");

        String standbyInterval = selectStandbyInterval;
        // Null, "" or "-" fall back to "0360", which shows the drums as 0, 3, 6 and 0.
        if (standbyInterval == null || "".equals(standbyInterval) || "-".equals(standbyInterval)) {
            standbyInterval = "0360";
        }

        String sideBaseStr = ActivityCommon.readHTMLTemplate(this, "DrumFour.html");
        String sideStr = ActivityCommon.cleateSideMenu(this, getApplicationContext(), sideBaseStr);
        StringBuffer sbDrum = new StringBuffer();
        String minDrum = "";
        String beforeThreeDrum = "";
        String beforeTwoDrum = "";
        String beforeNowDrum = standbyInterval;

        // Split the value into one digit per drum, right-aligned
        if(standbyInterval.length() != 1) {
            // For example, "45" puts 4 on drum three and 5 on drum four and leaves the first two
            // digits empty.
            if (standbyInterval.length() == 2) {
                beforeTwoDrum = standbyInterval.substring(0, 1);
                beforeNowDrum = standbyInterval.substring(1, 2);
            } else if (standbyInterval.length() == 3) {
                beforeThreeDrum = standbyInterval.substring(0, 1);
                beforeTwoDrum = standbyInterval.substring(1, 2);
                beforeNowDrum = standbyInterval.substring(2, 3);
            } else if (standbyInterval.length() == 4) {
                minDrum = standbyInterval.substring(0, 1);
                beforeThreeDrum = standbyInterval.substring(1, 2);
                beforeTwoDrum = standbyInterval.substring(2, 3);
                beforeNowDrum = standbyInterval.substring(3, 4);
            } else {
                // A value of five or more characters leaves every digit empty, so all four drums
                // start on page 1.
                beforeNowDrum = "";
            }
        }
        // The range label uses the RemoteUnit_5 string as its unit. LOWER and UPPER give the page
        // 10 and 1440 as its numeric limits. getHeaderIcon also receives serialNo.
        sideStr = ActivityCommon.getHeaderIcon(this, sideStr.replace("@@@TITLE@@@", getString(R.string.CleaningInterval))
                .replace("@@@RANGE@@@", "10-1440[" + getString(R.string.RemoteUnit_5) + "]")
                .replace("@@@CANCEL@@@", getString(R.string.Cancel))
                .replace("@@@DECISION@@@", getString(R.string.Decision))
                .replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm))
                .replace("@@@YES@@@", getString(R.string.yes))
                .replace("@@@NO@@@", getString(R.string.no))
                .replace("@@@LOWER@@@", "10")
                .replace("@@@UPPER@@@", "1440"), serialNo);
        // Drum one lists only 0 and 1, which matches the first digit of the 1440 upper limit. Its
        // page is the digit plus one: "1" gives 2, and empty or anything else gives 1.
        sideStr = sideStr.replace("@@@CONTENTSDRUM1@@@", sbDrum.append("          <li><div class=\"Drum\">0</div></li>")
                        .append("          <li><div class=\"Drum\">1</div></li>")
                        .toString()
                )
                .replace("@@@DATAPAGE1@@@", (!minDrum.equals("")
                        ?(minDrum.equals("0")
                        ?"1"
                        :(minDrum.equals("1")
                        ?"2"
                        :"1"))
                        :"1"));

        // A fresh buffer lists digits 0 to 9, and the same markup fills drums two, three and four.
        sbDrum = new StringBuffer();
        for(int i = 0;i <= 9;i++){
            sbDrum.append("          <li><div class=\"Drum\">" + i + "</div></li>");
        }
        // An empty digit (a value of fewer than four digits) shows 0 on its drum. A non-digit value
        // falls back to pages 4, 7 and 1 on drums two, three and four.
        sideStr = sideStr.replace("@@@CONTENTSDRUM2@@@", sbDrum.toString())
                .replace("@@@DATAPAGE2@@@", (!beforeThreeDrum.equals("")
                        ?(beforeThreeDrum.equals("0")
                        ?"1"
                        :(beforeThreeDrum.equals("1")
                        ?"2"
                        :(beforeThreeDrum.equals("2")
                        ?"3"
                        :(beforeThreeDrum.equals("3")
                        ?"4"
                        :(beforeThreeDrum.equals("4")
                        ?"5"
                        :(beforeThreeDrum.equals("5")
                        ?"6"
                        :(beforeThreeDrum.equals("6")
                        ?"7"
                        :(beforeThreeDrum.equals("7")
                        ?"8"
                        :(beforeThreeDrum.equals("8")
                        ?"9"
                        :(beforeThreeDrum.equals("9")
                        ?"10"
                        :"4"))))))))))
                        :"1"));
        sideStr = sideStr.replace("@@@CONTENTSDRUM3@@@", sbDrum.toString())
                .replace("@@@DATAPAGE3@@@", (!beforeTwoDrum.equals("")
                        ?(beforeTwoDrum.equals("0")
                        ?"1"
                        :(beforeTwoDrum.equals("1")
                        ?"2"
                        :(beforeTwoDrum.equals("2")
                        ?"3"
                        :(beforeTwoDrum.equals("3")
                        ?"4"
                        :(beforeTwoDrum.equals("4")
                        ?"5"
                        :(beforeTwoDrum.equals("5")
                        ?"6"
                        :(beforeTwoDrum.equals("6")
                        ?"7"
                        :(beforeTwoDrum.equals("7")
                        ?"8"
                        :(beforeTwoDrum.equals("8")
                        ?"9"
                        :(beforeTwoDrum.equals("9")
                        ?"10"
                        :"7"))))))))))
                        :"1"));
        // A one-character value lands only here: "5" opens this drum on page 6 and leaves the
        // other three on page 1.
        sideStr = sideStr.replace("@@@CONTENTSDRUM4@@@", sbDrum.toString())
                .replace("@@@DATAPAGE4@@@",(!beforeNowDrum.equals("")
                        ?(beforeNowDrum.equals("0")
                        ?"1"
                        :(beforeNowDrum.equals("1")
                        ?"2"
                        :(beforeNowDrum.equals("2")
                        ?"3"
                        :(beforeNowDrum.equals("3")
                        ?"4"
                        :(beforeNowDrum.equals("4")
                        ?"5"
                        :(beforeNowDrum.equals("5")
                        ?"6"
                        :(beforeNowDrum.equals("6")
                        ?"7"
                        :(beforeNowDrum.equals("7")
                        ?"8"
                        :(beforeNowDrum.equals("8")
                        ?"9"
                        :(beforeNowDrum.equals("9")
                        ?"10"
                        :"1"))))))))))
                        :"1"));
        return sideStr;
    }

    /**
     * Back sets RESULT_CANCELED with the launching intent and closes the screen. The method
     * returns false for every key, so it never reports a key as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown Start");
        Log.d(TAG, "KeyCode:" + keyCode);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED, getIntent());
            try{
                // Runs the override below, which logs and defers to Object.finalize. Any Throwable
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
        // After cleanup the field is set to null, so the worker's pending posts return early.
        ActivityCommon.cleanupWebView(this, webView);
        webView = null;
    }

    /**
     * Bridge methods are called by the WebView on a background thread, not on the main thread.
     */
    private class JSInterface {

        @JavascriptInterface
        public void updClick(String param)
        {
            Log.d(TAG, "updClick Start");
            // A non-integer param throws NumberFormatException here, before printer info is read
            // or anything is sent.
            Integer.parseInt(param);
            String printerInfo = ActivityCommon.getThisPrinterInfo(StandbyIntervalActivity.this);
            String paramsStr[] = {param};
            // printerInfo must hold at least two comma-separated fields. The second is used as the
            // IP address.
            String ipAddress = printerInfo.split(",")[1];
            // The value goes as a one-element array together with the serial number, IP address
            // and fragment manager. This screen passes 2329, where the type screen passes 2328.
            ActivityCommon.setupInfo(StandbyIntervalActivity.this.getApplicationContext(), fragmentMng, serialNo, 2329, ipAddress, "0000000000000000", paramsStr, StandbyIntervalActivity.this, StandbyIntervalActivity.class);
        }
        @JavascriptInterface
        public void clickBack()
        {
            Log.d(TAG, "clickBack Start");
            ActivityCommon.activityBack(StandbyIntervalActivity.this);
        }
    }
}
