/*
 * Fetches an event file from a printer over TFTP, puts a generated binary header in front of it,
 * posts the result to an HTTP upload endpoint, and reports the outcome in a toast.
 * printerDataUpload copies its arguments into static fields, shows a progress dialog and starts a
 * background thread that runs runnableDT, which reads those fields. runnableDT saves event.iq in
 * the app files directory, writes rdi.header, joins both into a .dt file named from the serial
 * number and a timestamp, and uploads it as multipart form data. setInternetRetCode turns the HTTP
 * status and reply body into a result code, and retCode and retMsg carry the outcome to the final
 * toast.
 */
package com.ralsarel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.braverex.R;
import com.quaremex.GetTftpFileSample;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * All state is static, so one upload can run at a time: a second call to printerDataUpload before
 * the first finishes replaces the activity, credentials and dialog that the running thread reads.
 */
public class FileUpload {
	// ログ用のタグ
	private static String TAG = "FileUpload";
	/**
	 * This name is used both for the file requested from the printer's TFTP server and for the
	 * local copy in the app files directory.
	 */
	private static String OUT_FILE_NAME = "event.iq";
	/**
	 * This file holds the generated header bytes, which are written ahead of the downloaded file
	 * in the merged .dt file.
	 */
	private static String OUT_HEADER_FILE_NAME = "rdi.header";
	// 処理結果コード
	public static int retCode = 1;
	// 処理結果メッセージ
	public static String retMsg = "";
	// プログレスダイアログ
	static ProgressDialog progressDialog;
	// シリアルNo
	static String mfgNo = "";
	// IPアドレス
	static String ipAddress = "";
	// ツールバージョン
	static String toolVer = "";
	// ログインID
	static String loginId = "";
	// パスワード
	static String passwd = "";
	// 画面Activityオブジェクト
	static Activity activity;
	// 描画処理などを呼び出すためにハンドラをインスタンス化
	static Handler handler = new Handler();

	/**
	 * プリンタデータアップロード
	 */
	public static void printerDataUpload(
			Activity activity,
			String mfgNo,				// シリアルNo
			String ipAddress,			// IPアドレス
			String toolVer,				// ツールバージョン
			String loginId,				// ログインID
			String passwd,				// パスワード
			FragmentManager fragmentManager) {	// フラグメントマネージャ
		// 画面Activityオブジェクト
		FileUpload.activity = activity;
		// シリアルNo
		FileUpload.mfgNo = mfgNo;
		// IPアドレス
		FileUpload.ipAddress = ipAddress;
		// ツールバージョン
		FileUpload.toolVer = toolVer;
		// ログインID
		FileUpload.loginId = loginId;
		// パスワード
		FileUpload.passwd = passwd;

		// The dialog is kept in a static field so that the worker thread's finally block can
		// dismiss it when the transfer ends, whether it succeeded or failed.
		FileUpload.progressDialog = ProgressDialog.newInstance(activity.getString(R.string.connecting));
		FileUpload.progressDialog.show(fragmentManager, "Tag");

		Thread thread = null;
		// The TFTP transfer, the file copies and the HTTP upload all block, so they run off the
		// calling thread, and this method returns as soon as the thread starts.
		thread = new Thread(runnableDT);
		// ファイル転送用スレッド開始
		thread.start();
	}

	private static int statusCode;


	/**
	 * Maps the HTTP status and the joined reply body to a result code and sets retMsg. Any status
	 * above 200 gives -400, with the status added to the message. With status 200 the body is
	 * searched for the markers in the order listed, and the first match decides; for example, a
	 * body containing "retcode_-310" returns -310. A status below 200, or a 200 reply with no
	 * known marker, falls through to -400 and leaves retMsg unchanged.
	 */
	public static int setInternetRetCode(Context context, int statusCd, String inetSrc) {
		Log.d(TAG, "setInternetRetCode start");
		Log.d(TAG, "  statusCd:" + statusCd);
		Log.d(TAG, "  inetSrc :" + inetSrc);

		if (statusCd > HttpURLConnection.HTTP_OK) {
			// ステータスコードエラー
			retMsg = context.getString(R.string.upload_msg_2) + String.valueOf(statusCd) + "\n";
			return -400;
		}
		if (statusCd == HttpURLConnection.HTTP_OK) {
			if (inetSrc.indexOf("retcode_0") != -1) {
				retMsg = context.getString(R.string.upload_msg_3);
				return 0;
			} else if (inetSrc.indexOf("retcode_100") != -1) {
				retMsg = context.getString(R.string.upload_msg_3);
				return 100;
			} else if (inetSrc.indexOf("retcode_101") != -1) {
				retMsg = context.getString(R.string.upload_msg_3);
				return 101;
			} else if (inetSrc.indexOf("retcode_-200") != -1) {
				retMsg = context.getString(R.string.upload_msg_4);
				return -200;
			} else if (inetSrc.indexOf("retcode_-210") != -1) {
				retMsg = context.getString(R.string.upload_msg_5);
				return -210;
			} else if (inetSrc.indexOf("retcode_-220") != -1) {
				retMsg = context.getString(R.string.upload_msg_5);
				return -220;
			} else if (inetSrc.indexOf("retcode_-230") != -1) {
				retMsg = context.getString(R.string.upload_msg_5);
				return -230;
			} else if (inetSrc.indexOf("retcode_-310") != -1) {
				retMsg = context.getString(R.string.upload_msg_6);
				return -310;
			} else if (inetSrc.indexOf("retcode_-325") != -1) {
				retMsg = context.getString(R.string.upload_msg_7);
				return -325;
			} else if (inetSrc.indexOf("retcode_-500") != -1) {
				retMsg = context.getString(R.string.upload_msg_8);
				return -500;
			}
		}
	return -400;
	}

	/**
	 * 別スレッドで実行したい処理を実装
	 */
	private static Runnable runnableDT = new Runnable () {

		// The while loop runs at most once and acts as a block that any step can leave with break.
		// Each failure sets retCode to -1 and retMsg to upload_msg_0, and the success path breaks
		// after setting upload_msg_1.
		public void run() {
			try {
				Context context = FileUpload.activity.getApplicationContext();
				FileOutputStream fos = null;
				// ファイル取得に成功したかどうか判定
				boolean success = false;

				String outFileName;
				// One timestamp is taken before the loop, so the .dt file name and the header's
				// date fields describe the same moment.
				Date date = new Date();

				// プリンターからOUT_FILE_NAMEを取得して、/data/data/com.braverex/files/に保存する。
				while (true) {

					// dt受信ファイル名
					outFileName = mfgNo + "_" +
							new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(date) + ".dt";
					Log.d(TAG, "dtファイル名：" + outFileName);
					try {
						// openFileOutput writes into the app's private files directory, and the
						// later checks reach that directory through a fixed path.
						fos = context.openFileOutput(OUT_FILE_NAME, Context.MODE_PRIVATE);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Log.d(TAG, "rdi.dt取得失敗1");
						retMsg = context.getString(R.string.upload_msg_0);
						retCode = -1;
						break;
					}

					String[] args = new String[4];
					args[0] = "-r";		// リードモード
					args[1] = FileUpload.ipAddress;	// IPアドレス
					args[2] = OUT_FILE_NAME;		// TFTPサーバから取得するファイル名
					args[3] = OUT_FILE_NAME;		// TFTPクライアントに出力されるファイル名

					GetTftpFileSample getTftpFile = new GetTftpFileSample(args);

					// Up to five attempts are made with the same stream. After a failed attempt
					// the thread waits 500 ms, then 1500 ms, then 5000 ms for each attempt after
					// that, so five failures add 17 s of waiting.
					for (int i=0; i < 5; i++) {
						// プリンターからのファイル取得
						success = getTftpFile.tftpConnect(fos);
						// 取得に成功した場合はループ終了
						if (success) {
							break;
						}
						try {
							if (i == 0) {
								Thread.sleep(500);
							} else if (i == 1) {
								Thread.sleep(1500);
							} else {
								Thread.sleep(5000);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// The stream is closed before the existence check and the later re-read, so
					// the downloaded bytes are on disk by then.
					if (fos != null) {
						// fileoutputstream を閉じる
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (!success) {
						Log.d(TAG, "rdi.dt取得失敗2");
						retMsg = context.getString(R.string.upload_msg_0);
						retCode = -1;
						break;
					}

					// 取得ファイルの存在チェック
					File file=new File("/data/data/com.braverex/files/" + OUT_FILE_NAME);
					if(!file.exists()){
						Log.d(TAG, "rdi.dtファイル存在しない");
						retMsg = context.getString(R.string.upload_msg_0);
						retCode = -1;
						break;
					} else {
						Log.d(TAG, "rdi.dtファイル存在 ファイルサイズ：" + file.length());
					}

					// rdi.header作成
					String hed = "";
					// The header is built as a hex string with two digits per byte. The year takes
					// two bytes, and the month, day, hour, minute and second take one byte each,
					// so a month of 12 becomes "0C".
					hed = String.format("%04X", Integer.parseInt(new SimpleDateFormat("yyyy").format(date)));
					hed += String.format("%02X", Integer.parseInt(new SimpleDateFormat("MM").format(date)));
					hed += String.format("%02X", Integer.parseInt(new SimpleDateFormat("dd").format(date)));
					hed += String.format("%02X", Integer.parseInt(new SimpleDateFormat("HH").format(date)));
					hed += String.format("%02X", Integer.parseInt(new SimpleDateFormat("mm").format(date)));
					hed += String.format("%02X", Integer.parseInt(new SimpleDateFormat("ss").format(date)));

					hed += String.format("%02X", 100);	// 予備（0x64固定）
					hed += String.format("%02X", 2);		// DTファイルタイプ（0x02）

					// The tool version is prefixed with its length and uses one byte per
					// character; for example, "1.0" becomes "03312E30".
					hed += String.format("%02X", FileUpload.toolVer.length());	// ツールバージョン情報文字数
					for (int cnt=0; cnt < FileUpload.toolVer.length(); cnt++) {
						hed += String.format("%02X", (int) FileUpload.toolVer.charAt(cnt));	// ツールバージョン情報
					}
					// The serial number field is 12 bytes: the characters, then zero bytes. A
					// serial of 12 or more characters gets no padding.
					for (int cnt=0; cnt < FileUpload.mfgNo.length(); cnt++) {
						hed += String.format("%02X", (int) FileUpload.mfgNo.charAt(cnt));	// プリンター個別情報
					}
					for (int cnt=0; cnt < 12 - FileUpload.mfgNo.length(); cnt++) {
						hed += String.format("%02X", 0);	// プリンター個別情報
					}
					// The user ID is prefixed with its length like the tool version, and it has no
					// fixed width.
					hed += String.format("%02X", FileUpload.loginId.length());	// ユーザID文字数
					for (int cnt=0; cnt < FileUpload.loginId.length(); cnt++) {
						hed += String.format("%02X", (int) FileUpload.loginId.charAt(cnt));	// ユーザID
					}
					// 残りの部分は「0x00」を書き込む
					int cnt = 192 - hed.length() - 10;
					// cnt counts hex digits, not bytes, so the zeros pad the string to 182 digits
					// (91 bytes). If the fields are already longer, cnt is negative and nothing is
					// added.
					for (int i = 0; i < cnt; i++) {
						hed += String.format("%01X", 0);
					}
					// 末尾に乱数5バイトを付加
					Random r = new Random();
					// Five random bytes add 10 digits, which gives a 192-digit string that decodes
					// to a 96-byte header whenever padding was applied.
					cnt = 5;
					for (int i = 0; i < cnt; i ++) {
						// nextInt(0x100) yields 0 to 255.
						hed += String.format("%02X", r.nextInt(0x100));
					}
					Log.d(TAG, "ヘッダ情報：" + hed);
					FileOutputStream hedfos = null;
					try {
						hedfos = new FileOutputStream("/data/data/com.braverex/files/" + OUT_HEADER_FILE_NAME);
						// decodeHex turns each pair of digits back into one byte before the header
						// is written.
						hedfos.write(Hex.decodeHex(hed.toCharArray()));
						hedfos.flush();
					} catch (DecoderException e) {
						Log.d(TAG, "ヘッダ情報の作成に失敗1");
						e.printStackTrace();
						retMsg = context.getString(R.string.upload_msg_0);
						retCode = -1;
						break;
					} catch (IOException e) {
						Log.d(TAG, "ヘッダ情報の作成に失敗2");
						e.printStackTrace();
						retMsg = context.getString(R.string.upload_msg_0);
						retCode = -1;
						break;
					} finally {
						if (hedfos != null) {
							// ストリームを閉じる
							try {
								hedfos.close();
								hedfos = null;
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// rdi.header のファイル存在チェック
					File hedfile=new File("/data/data/com.braverex/files/" + OUT_HEADER_FILE_NAME);
					if(!hedfile.exists()) {
						Log.d(TAG, "rdi.dtヘッダファイル存在しない");
						retMsg = context.getString(R.string.upload_msg_0);
						retCode = -1;
						break;
					} else {
						Log.d(TAG, "rdi.dtヘッダファイル存在 ファイルサイズ：" + hedfile.length());
					}

					// rdi.headerと取得ファイルの結合

					// 格納用バッファ
					byte[] src = new byte[1024];
					int bytes = 0;
					FileOutputStream out = null;
					BufferedInputStream buf_in = null;
					BufferedInputStream in = null;
					try{
						// The merged file is the header bytes followed by the downloaded file,
						// both copied through a 1 KB buffer. Each copy stops when read returns -1.
						out = new FileOutputStream("/data/data/com.braverex/files/" + outFileName);
						buf_in = new BufferedInputStream(new FileInputStream("/data/data/com.braverex/files/" + OUT_HEADER_FILE_NAME));
						while((bytes = buf_in.read(src)) != -1){
							out.write(src, 0, bytes);
						}
						out.flush();

						in = new BufferedInputStream(new FileInputStream("/data/data/com.braverex/files/" + OUT_FILE_NAME));
						while ((bytes = in.read(src)) != -1) {
							out.write(src, 0, bytes);
						}
						out.flush();
					}catch(IOException e){
						Log.d(TAG, "ヘッダ情報ファイルとrdi.dtファイルの結合に失敗");
						e.printStackTrace();
						retMsg = context.getString(R.string.upload_msg_0);
						retCode = -1;
						break;
					} finally {
						// 出力ストリームを閉じる
						if (out != null) {
							try {
								out.close();
								out = null;
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (buf_in != null) {
							try {
								buf_in.close();
								buf_in = null;
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (in != null) {
							try {
								in.close();
								in = null;
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// 結合ファイルのサイズ確認
					File file2=new File("/data/data/com.braverex/files/" + outFileName);
					Log.d(TAG, "ファイルサイズ：" + file2.length());

					// The endpoint can be overridden through the com.braverex.uploadUrl system
					// property.
					String upurl = System.getProperty("com.braverex.uploadUrl", "https://upload.example/printer/user/DLLPrinterDataAction.do?method=dtUpload");       //URL指定（設定com.braverex.uploadUrlで変更可）
					String charset = "UTF-8";//キャラセット指定

					MultipartUtility http =new MultipartUtility(upurl,charset);

					//POSTデータ追加
					http.addFormField("p1", FileUpload.loginId);
					// Form fields p1 and p2 carry the login ID and password, p3 a fixed system
					// code, and pfile the merged .dt file.
					http.addFormField("p2", FileUpload.passwd);
					http.addFormField("p3", "MSM001");	// システムコード
					// ファイルを添付
					http.addFilePart("pfile",new File("/data/data/com.braverex/files/" + outFileName));

					// 送信してレスポンスを取得
					List<String> response = http.finish();

					// レスポンス出力
					String inetSrc = "";
					Log.d(TAG,"SERVER REPLIED:");
					// The lines are joined with no separator, which is enough for the marker
					// substring search in setInternetRetCode.
					for (String line : response) {
						Log.d(TAG,"FileUpload Response:::"+line);
						inetSrc += line;
					}

					// Only negative codes count as failure, so 0, 100 and 101 all go on to the
					// success message.
					if (setInternetRetCode(context, http.responseCode, inetSrc) < 0) {
						Log.d(TAG, "サーブレットへのアクセス不可もしくはサーブレット側の処理失敗");
						retMsg = context.getString(R.string.upload_msg_0);
						retCode = -1;
						break;
					}

					retMsg = context.getString(R.string.upload_msg_1);
					Log.d(TAG, "response    :" + inetSrc);
					Log.d(TAG, "statusCode  :" + statusCode);
					Log.d(TAG, "retCode     :" + retCode);
					Log.d(TAG, "retMsg      :" + retMsg);

					break;
				}
			} catch (Exception e) {
				// Catches any other exception from the steps above, including those thrown by the
				// upload, so the same failure message is shown.
				e.printStackTrace();
				retMsg = FileUpload.activity.getString(R.string.upload_msg_0);
				retCode = -1;
			} finally {
				// Runs on every path. The dialog is dismissed only if it is showing as a dialog,
				// and the dismissal is delayed by 500 ms.
				if (FileUpload.progressDialog != null && FileUpload.progressDialog.getShowsDialog()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// プログレスダイアログを終了させる
					FileUpload.progressDialog.onDismiss(
					FileUpload.progressDialog.getDialog());
				}

				// アップロード通信の結果表示
				Thread thread = null;
				// The toast is posted through the static Handler, which is bound to the looper of
				// the thread that initialised this class, because a Toast needs a looper thread
				// and this worker thread has none.
				thread = new Thread(new Runnable() {
					@Override
					public void run() {

						// UIスレッドで描画処理
						handler.post(new Runnable() {
							@Override
							public void run() {
								// メッセージを表示
								Toast.makeText(activity.getApplicationContext(), retMsg, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
				thread.start();
			}
		}
	};

}
