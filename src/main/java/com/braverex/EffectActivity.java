/*
 * Shows an effect choice as radio buttons in a WebView and sends the chosen value through
 * ActivityCommon.setupInfo with code 2315. onCreate reads the stored "Effect" value. A worker
 * thread then reads panel data through RemoteCommon (live or demo, per the "DemoFlg" preference),
 * takes remoteVer when the "put" preferences hold resultFlg 1, and builds the HTML. It posts the
 * result check, page load, setContentView and navigation bar hiding to the main thread in that
 * order. The option list depends on the first three characters of serialNo and, for "JF6", on
 * remoteVer, so getRemoteData must finish before createHtml runs. JSInterface receives the chosen
 * value and Back presses from the page.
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
import android.webkit.WebView;
import android.widget.Toast;

import com.ralsarel.ActivityCommon;
import com.ralsarel.RemoteCommon;

import java.io.UnsupportedEncodingException;

/**
 * 効果アクティビティ
 *
 */
public class EffectActivity extends FragmentActivity
{	
	/** TAG */
	private static final String TAG = "EffectActivity";
	/** WebView */
	private WebView webView;
	/** 製造保証記号 */
	private String serialNo = "";
	/** リモコンバージョン */
	private String remoteVer = "";
	/** FragmentManager */
	private FragmentManager fragmentMng = getSupportFragmentManager();
	
	/**
	 * onCreate
	 * 
	 * @param savedInstanceState
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		Log.d(TAG, "onCreate Start");
		
        super.onCreate(savedInstanceState);

        // JavaScript must be on so the page's scripts can call JSInterface under the name
        // "jsInterface".
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSInterface(),"jsInterface");
        
        // serialNo keys the "_remote" preference file and also picks the option list through its
        // first three characters in createHtml; substring(0,3) throws if it is shorter than three
        // characters.
        serialNo = ActivityCommon.getSerialNo(this);
        
    	// 種類取得
    	SharedPreferences remote_Sp = getApplicationContext().getSharedPreferences(serialNo + "_remote", MODE_PRIVATE);
    	// Defaults to "" when nothing is stored; createHtml then uses "3" as the checked option.
    	final String selectEffect = remote_Sp.getString("Effect", "");
		
		//  WebViewに表示するHTMLを生成
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {

				// DemoFlg defaults to "0"; "0" selects the live panel read, "1" the demo read, and
				// any other value skips both reads.
				String strDemo = getApplicationContext().getSharedPreferences("Demo", MODE_PRIVATE).getString("DemoFlg", "0");
				
				// Reads the panel data on this worker thread, where remoteVer is also assigned before
				// createHtml reads it. The result check is posted to the main thread.
				getRemoteData(strDemo, handler);
				
				// Runs after getRemoteData on the same thread, so remoteVer assigned there is
				// already visible here. The main-thread task that getRemoteData posted may not
				// have run yet, so it has no effect on this page.
				String strHtml = createHtml(selectEffect);
				// If the UTF-8 conversion threw, strUTF would stay "" and an empty page would
				// load; UTF-8 is required on every Java platform, so this is not expected.
				String strUTF = "";
				try {
					//  文字化け防止
					strUTF = new String(strHtml.getBytes( "UTF-8" ), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				Log.d(TAG, "★★★★★★★" + strUTF);
				final String finalStrUTF = strUTF;
				// Queued behind the result-check task that getRemoteData posted, so any error
				// toast is raised before the page is loaded.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// onDestroy nulls webView; a task queued before that returns here, and the
						// inner task checks again because it runs later still.
						if (webView == null) return;
						webView.post(new Runnable() {
							@Override
							public void run() {
								if (webView == null) return;
								//  WebViewにHTMLを表示
								webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null);
							}
						});
					}
				});
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (webView == null) return;
						// Until this runs, the activity shows no content while the remote read and
						// HTML building finish.
						setContentView(webView);
					}
				});
				handler.post(new Runnable() {
					@Override
					public void run() {
						//  ナビゲーションバーを非表示にする
					    ActivityCommon.setNavigationbarHide(EffectActivity.this);
					}
				});
            }
        }).start();
	
	}
	
	/**
	 * リモコンデータ取得
	 * 
	 * @param strDemo 
	 * 					デモフラグ
	 * @param handler 
	 */
	private void getRemoteData(String strDemo, Handler handler) {
		
		Log.d(TAG, "getRemoteData Start");

		// The printer info string is comma-separated; fewer than two fields make the split index
		// throw ArrayIndexOutOfBoundsException.
		String sParam = ActivityCommon.getThisPrinterInfo(this);
		// This follows the same IP-address rule as updClick, taking the second comma-separated
		// field.
		String ipAddress = sParam.split(",")[1];
		
		//　リモートデータ読み取り
		RemoteCommon remote = new RemoteCommon();
		// Context and serial are set on the RemoteCommon instance before either read method is
		// called.
		remote.mContext = this;
		remote.mSerial = serialNo;
    	// When neither branch runs, no read happens and resultFlg below is whatever value is
    	// already stored, or 0 if none.
    	if(strDemo.equals("0")){
    		remote.remotePanelRead(9999, ipAddress, "0000000000000000");
    	} else if(strDemo.equals("1")){
    		remote.remotePanelRead_Demo(9999, ipAddress, "0000000000000000");
    	}
		// Taken on this thread as well, so that createHtml, which runs next on it, sees the version.
		if (getSharedPreferences("put", MODE_PRIVATE).getInt("resultFlg", 0) == 1) {
			// For any resultFlg other than 1, remoteVer keeps its "" initial value, which
			// createHtml parses as version 0.
			remoteVer = getApplicationContext().getSharedPreferences(serialNo + "_remote", MODE_PRIVATE).getString("RemoteVer", "");
		}
		
		//  メインスレッドで処理させる
		handler.post(new Runnable() {
			@Override
			public void run() {   
		        // resultFlg is read again on the main thread. Any value other than 1 shows the
		        // msg_21 toast, and the page is still built and shown.
		        int resultFlg = getSharedPreferences("put", MODE_PRIVATE).getInt("resultFlg", 0);
				if (resultFlg != 1) {
					// エラーメッセージの表示
					String errmsg = getString(R.string.msg_21);
					Toast toast =  Toast.makeText(EffectActivity.this, errmsg, Toast.LENGTH_SHORT);
					toast.show();      
				} else {
					// Reassigns remoteVer from the same preference the worker already read, and
					// logs it; the HTML was built from the worker-thread value.
					SharedPreferences sp = getApplicationContext().getSharedPreferences(serialNo + "_remote", MODE_PRIVATE);
					remoteVer = sp.getString("RemoteVer", "");
					Log.d(TAG, "★★★RemoteVer:" + remoteVer);
				}
            }
		});
	}
	
	/**
	 * HTMLコードを作成する
	 * 
	 * @param selectEffect 
	 * 					選択された効果
	 * @return HTMLコード
	 */
	private String createHtml(String selectEffect) {
		// Fills ChoseSelect.html with the side menu, localized labels, header icons and a radio
		// list for @@@CONTENTSCHOOSE@@@. The list is chosen by serial prefix, and the option whose
		// value equals the current effect is checked.
		Log.d(TAG, "createHtml Start");
		
		// 選択された効果を設定されていなく「-」表示の場合、デフォルト値は「3」とし、固定で出す
		if (selectEffect == null || "".equals(selectEffect) || "-".equals(selectEffect)) {
			// With no stored effect, option "3" is checked by default.
			selectEffect = "3";
		}
		
		// テンプレートファイル読み込み
		String fileName = "ChoseSelect.html";
		String strTemplate = ActivityCommon.readHTMLTemplate(this, fileName);

		// サイドメニュー生成
		String strMenus = ActivityCommon.cleateSideMenu(this, this.getApplicationContext(), strTemplate);

		// Same placeholders as the other setting pages, except that no range text is filled here.
		strTemplate =  strMenus.replace("@@@TITLE@@@", getString(R.string.Effect))
				.replace("@@@CANCEL@@@", this.getString(R.string.Cancel))
				.replace("@@@DECISION@@@", this.getString(R.string.Decision))
				.replace("@@@CFMMSG@@@", this.getString(R.string.dialogUpdateConfirm))
				.replace("@@@YES@@@", this.getString(R.string.yes))
				.replace("@@@NO@@@", this.getString(R.string.no));

		// HTMLヘッダ・メニュー生成
		strTemplate = ActivityCommon.getHeaderIcon(this, strTemplate, serialNo);
		
		// Prefix "JE6" gets seven options, and "JF6" gets six plus option "9" only when remoteVer
		// is at least 20. Any other prefix leaves the buffer empty, so @@@CONTENTSCHOOSE@@@ is
		// replaced by "".
		String strSeroKbn = serialNo.substring(0,3);
		
		StringBuffer contentsSb = new StringBuffer();
		// Each option is a div holding a radio input named "type_select", whose value attribute is
		// the effect code, plus a label tied to it by id. Options are listed as 0, 1, 3, 6, 4, 5,
		// 9 rather than in numeric order.
		if (strSeroKbn.equals("JE6")){
			// 効果【 無し 】
			contentsSb.append("        <div class=\"userDefinition_radio\">");
			// A stored value matching no listed option, e.g. "2", leaves every radio unchecked.
			if (selectEffect.equals("0")) {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"NoneSelect\" checked>");
			} else {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"NoneSelect\">");
			}
			contentsSb.append("            <label for=\"NoneSelect\">");
			contentsSb.append(this.getString(R.string.Effect_Value0));
			contentsSb.append("            </label>");
			contentsSb.append("        </div>");
			// 効果【 ウェーブ 】
			contentsSb.append("        <div class=\"userDefinition_radio\">");
			if (selectEffect.equals("1")) {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"WaveSelect\" checked>");
			} else {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"WaveSelect\">");
			}
			contentsSb.append("            <label for=\"WaveSelect\">");
			contentsSb.append(this.getString(R.string.Effect_Value1));
			contentsSb.append("            </label>");
			contentsSb.append("        </div>");
			// 効果【 微ファズ 】
			contentsSb.append("        <div class=\"userDefinition_radio\">");
			if (selectEffect.equals("3")) {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"Fine&FuzzSelect\" checked>");
			} else {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"Fine&FuzzSelect\">");
			}
			contentsSb.append("            <label for=\"Fine&FuzzSelect\">");
			contentsSb.append(this.getString(R.string.Effect_Value3));
			contentsSb.append("            </label>");
			contentsSb.append("        </div>");
			// 効果【 BS微ウェーブ 】
			contentsSb.append("        <div class=\"userDefinition_radio\">");
			if (selectEffect.equals("6")) {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"6\" id=\"B-S.Fine&WaveSelect\" checked>");
			} else {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"6\" id=\"B-S.Fine&WaveSelect\">");
			}
			contentsSb.append("            <label for=\"B-S.Fine&WaveSelect\">");
			contentsSb.append(this.getString(R.string.Effect_Value6));
			contentsSb.append("            </label>");
			contentsSb.append("        </div>");
			// 効果【 微フォグ 】
			contentsSb.append("        <div class=\"userDefinition_radio\">");
			if (selectEffect.equals("4")) {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"4\" id=\"Fine&FogSelect\" checked>");
			} else {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"4\" id=\"Fine&FogSelect\">");
			}
			contentsSb.append("            <label for=\"Fine&FogSelect\">");
			contentsSb.append(this.getString(R.string.Effect_Value4));
			contentsSb.append("            </label>");
			contentsSb.append("        </div>");
			// 効果【 AS微ウェーブ 】
			contentsSb.append("        <div class=\"userDefinition_radio\">");
			if (selectEffect.equals("5")) {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"5\" id=\"A-S.Fine&WaveSelect\" checked>");
			} else {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"5\" id=\"A-S.Fine&WaveSelect\">");
			}
			contentsSb.append("            <label for=\"A-S.Fine&WaveSelect\">");
			contentsSb.append(this.getString(R.string.Effect_Value5));
			contentsSb.append("            </label>");
			contentsSb.append("        </div>");
			// 効果【 i-Weave 】
			contentsSb.append("        <div class=\"userDefinition_radio\">");
			if (selectEffect.equals("9")) {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"9\" id=\"i-WeaveExSelect\" checked>");
			} else {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"9\" id=\"i-WeaveExSelect\">");
			}
			contentsSb.append("            <label for=\"i-WeaveExSelect\">");
			contentsSb.append(this.getString(R.string.Effect_Value9));
			contentsSb.append("            </label>");
			contentsSb.append("        </div>");
		}else if(strSeroKbn.equals("JF6")){
			// nVer stays 0 when remoteVer is "" or not a number, which hides option "9"; e.g. "21"
			// shows it and "19" hides it.
			int nVer = 0;
			try {
				nVer = Integer.parseInt(this.remoteVer);
			} catch (NumberFormatException e) {
				// リモコンバージョンが取得できなかった場合は0とする
			}
			// 効果【 無し 】
			contentsSb.append("        <div class=\"userDefinition_radio\">");
			if (selectEffect.equals("0")) {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"NoneSelect\" checked>");
			} else {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"NoneSelect\">");
			}
			contentsSb.append("            <label for=\"NoneSelect\">");
			contentsSb.append(this.getString(R.string.Effect_Value0));
			contentsSb.append("            </label>");
			contentsSb.append("        </div>");
			// 効果【 ウェーブ 】
			contentsSb.append("        <div class=\"userDefinition_radio\">");
			if (selectEffect.equals("1")) {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"WaveSelect\" checked>");
			} else {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"WaveSelect\">");
			}
			contentsSb.append("            <label for=\"WaveSelect\">");
			contentsSb.append(this.getString(R.string.Effect_Value1));
			contentsSb.append("            </label>");
			contentsSb.append("        </div>");
			// 効果【 微ファズ 】
			contentsSb.append("        <div class=\"userDefinition_radio\">");
			if (selectEffect.equals("3")) {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"Fine&FuzzSelect\" checked>");
			} else {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"Fine&FuzzSelect\">");
			}
			contentsSb.append("            <label for=\"Fine&FuzzSelect\">");
			contentsSb.append(this.getString(R.string.Effect_Value3));
			contentsSb.append("            </label>");
			contentsSb.append("        </div>");
			// 効果【 BS微ウェーブ 】
			contentsSb.append("        <div class=\"userDefinition_radio\">");
			if (selectEffect.equals("6")) {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"6\" id=\"B-S.Fine&WaveSelect\" checked>");
			} else {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"6\" id=\"B-S.Fine&WaveSelect\">");
			}
			contentsSb.append("            <label for=\"B-S.Fine&WaveSelect\">");
			contentsSb.append(this.getString(R.string.Effect_Value6));
			contentsSb.append("            </label>");
			contentsSb.append("        </div>");
			// 効果【 微フォグ 】
			contentsSb.append("        <div class=\"userDefinition_radio\">");
			if (selectEffect.equals("4")) {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"4\" id=\"Fine&FogSelect\" checked>");
			} else {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"4\" id=\"Fine&FogSelect\">");
			}
			contentsSb.append("            <label for=\"Fine&FogSelect\">");
			contentsSb.append(this.getString(R.string.Effect_Value4));
			contentsSb.append("            </label>");
			contentsSb.append("        </div>");
			// 効果【 AS微ウェーブ 】
			contentsSb.append("        <div class=\"userDefinition_radio\">");
			if (selectEffect.equals("5")) {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"5\" id=\"A-S.Fine&WaveSelect\" checked>");
			} else {
				contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"5\" id=\"A-S.Fine&WaveSelect\">");
			}
			contentsSb.append("            <label for=\"A-S.Fine&WaveSelect\">");
			contentsSb.append(this.getString(R.string.Effect_Value5));
			contentsSb.append("            </label>");
			contentsSb.append("        </div>");
			// 効果【 i-Weave 】
			if (nVer >= 20) {
				// Reached only for "JF6" with nVer of 20 or more; when it is skipped and the
				// stored effect is "9", no radio is checked.
				contentsSb.append("        <div class=\"userDefinition_radio\">");
				if (selectEffect.equals("9")) {
					contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"9\" id=\"i-WeaveExSelect\" checked>");
				} else {
					contentsSb.append("            <input type=\"radio\" name=\"type_select\" value=\"9\" id=\"i-WeaveExSelect\">");
				}
				contentsSb.append("            <label for=\"i-WeaveExSelect\">");
				contentsSb.append(this.getString(R.string.Effect_Value9));
				contentsSb.append("            </label>");
				contentsSb.append("        </div>");
			}
		}

		// Replaced after the header step, so the placeholder must still be present in the header
		// output.
		strTemplate = strTemplate.replace("@@@CONTENTSCHOOSE@@@", contentsSb.toString());

		return strTemplate;
	}
	
	/**
	 * onResume
	 * 
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume Start");

		// The navigation bar is hidden again on each resume, not only in the task posted from
		// onCreate.
		super.onResume() ;
		//  ナビゲーションバーを非表示にする
		ActivityCommon.setNavigationbarHide(this) ;
	}
	
	/*****************
	 *　　    リスナー    　　*
	 *****************/
	/**
	 * onKeyDown
	 * 
	 * @param keyCord
	 *            キーコード
	 * @param event
	 *            キーイベント
	 * @return 常にfalse
	 */
	@Override
	public boolean onKeyDown(int keyCord, KeyEvent event) 
	{
		Log.d(TAG,"onKeyDown Start");
		
		//　KeyCode出力 
		Log.d(TAG,"KeyCode:" + keyCord);
		
		// Back finishes the activity with RESULT_CANCELED and the starting intent; false is
		// returned for every key, Back included.
		if (keyCord == KeyEvent.KEYCODE_BACK) 
		{
			this.setResult(Activity.RESULT_CANCELED, this.getIntent());

			try 
			{
					// A Throwable from this call is only printed, so finish still runs.
					this.finalize();
			} catch (Throwable e) 
			{
				//　例外は無視する
				e.printStackTrace();
			}  
				this.finish();
		}
		
		return false;
	}
	
	/**
	 * finalize
	 * 
	 * @exception Throwable 例外
	 */
	@Override
	protected void finalize() throws Throwable {
		Log.d(TAG, "finalize Start");
		
		super.finalize();
	}
	
	/**
	 * onDestroy
	 * 
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy Start");
		
		super.onDestroy();
		
		// Runs after super.onDestroy; setting webView to null makes queued posted tasks return
		// early.
		ActivityCommon.cleanupWebView(this,this.webView);
    	webView = null;
	}
	
	/*****************
	 *　JS Interface   *
	 *****************/
	/**
	 * JS Interface 
	 * <br>JS Interfaceクラス
	 * 
	 */
    public class JSInterface {
        /**
         * updClick (Javascriptからコールする)
         * 
         * 設定ボタン押下されたときに呼ばれます
         * 
         * @param strVal WebViewから選択された項目の名称(例：1、2)
         */
        @JavascriptInterface
        public void updClick(String strVal) {
        	// strVal is passed on unchanged, with no label-to-"0" mapping as in the dryer page.
        	// JavascriptInterface methods run on a WebView background thread.
        	Log.d(TAG, "updClick Start");

            String sParam = ActivityCommon.getThisPrinterInfo(EffectActivity.this);
            String[] aryParam = new String[] {strVal};

            // The second comma-separated field of the printer info is taken as the IP address, the
            // same rule getRemoteData uses.
            String ipAddress = sParam.split(",")[1];

            // The single selected value is sent as a one-element array together with the fragment
            // manager, serial, this activity and its class.
            ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 2315, ipAddress, "0000000000000000", aryParam, EffectActivity.this, EffectActivity.class);
         
        }

		/**
		 * clickBack (Javascriptからコールする)
		 *
		 * 戻るボタン押下されたときに呼ばれます
		 */
		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG, "clickBack Start");

			// Back from the page is handed to ActivityCommon.activityBack rather than the
			// onKeyDown path.
			ActivityCommon.activityBack(EffectActivity.this);
		}

    }
}
