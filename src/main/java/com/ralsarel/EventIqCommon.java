/*
 * Fetches a printer's binary status file over TFTP into app-private storage, decodes it, and saves
 * the results as SharedPreferences strings for other screens to read. setText downloads the file
 * and calls readFile on success, while setText_Demo and readFile_Demo write a fixed set of values
 * through the same keys without any network access. readFile walks the file with one stream
 * cursor: first a header (serial, versions, controller IDs), then a run of 4-byte fields. Each
 * field becomes a 32-character bit string, and getMessage maps its set bits to text from
 * string-array resources. The text is gathered into three status buckets and five alert buckets,
 * then written to "<serial>_status" along with a printer state code and an overall alert flag.
 */
package com.ralsarel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.Log;

import com.braverex.R;
import com.quaremex.GetTftpFileSample;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Two pieces of state are shared between calls. L_FILE_NAME is the single local file that setText
 * writes and readFile reads back, so a download must finish before parsing starts. mSerNum holds
 * the serial from the last file parsed, or the demo serial, and readFile copies it to the
 * "PrinterInfo" preferences.
 */
@SuppressLint("DefaultLocale")
public class EventIqCommon {

	// event.iq の保存先ファイル名
	private static String L_FILE_NAME = "localfilename";

	private static final String TAG = "EventIqCommon";

	// シリアル№
	public String mSerNum = "";

	/**
	 * event.iqファイルをPrinterから取り出す。
	 *
	 * @param context
	 * @param strIpAdr
	 * @param serialNo
	 */
	@SuppressLint({"WorldWriteableFiles", "WorldReadableFiles"})
	public boolean setText(Context context, String strIpAdr, String serialNo) {

		// Returns true if any of up to three TFTP attempts succeeds. Only when a non-empty
		// serialNo is given does it record the outcome under that serial and, on success, parse
		// the downloaded file into preferences.
		Log.d(TAG, "setText(Context, String, String) Start");

		// 「INTERNAL/MEMORY」からioFileを作成する
		FileOutputStream ioFile = null;
		try {
			// MODE_PRIVATE without append creates the file or truncates an existing one, so bytes
			// from an earlier download never remain in front of the new data.
			ioFile = context.openFileOutput(L_FILE_NAME, // ファイル名
					Context.MODE_PRIVATE);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Command-line style arguments for the TFTP helper: a flag, the printer address, the local
		// file name that readFile later opens, and the remote file name requested from the
		// printer.
		String[] argv = {
				"-r", strIpAdr, L_FILE_NAME, "event.iq"
		};

		GetTftpFileSample hGetTftpFileSample = new GetTftpFileSample(argv);

		boolean blnResult = false;

		// 最大3回まで取得を試みる
		for (int i = 0; i < 3; i++) {
			blnResult = hGetTftpFileSample.tftpConnect(ioFile);
			if (blnResult == true) {
				break;
			}
		}

		// The output stream is closed before readFile reopens the same file for reading, so the
		// file is released before it is parsed.
		if (ioFile != null) {
			try {
				ioFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// With an empty serialNo there is no preference file name to key on, so nothing is saved
		// or parsed and only the return value reports the result.
		if (serialNo.length() > 0) {
			// TFTP結果を保存
			SharedPreferences dataSave_TFTP = context.getSharedPreferences(
					serialNo + "_connect_result", Context.MODE_PRIVATE);

			SharedPreferences.Editor editTFTP = dataSave_TFTP.edit();

			// The result is stored per printer in "<serial>_connect_result" and overwrites the
			// value from any earlier call.
			editTFTP.putBoolean("tftp_result", blnResult);
			// commit writes synchronously, so the true or false is on disk before readFile runs.
			// readFile may replace it with false if the downloaded file turns out to be empty.
			editTFTP.commit();

			if (blnResult == true) {
				// 取得結果のファイルから情報を読み込む
				readFile(context, serialNo);
			}
		}

		return blnResult;
	}

	/**
	 * デモ用
	 *
	 * @param context
	 * @param strIpAdr
	 * @param serialNo
	 */
	@SuppressLint("WorldReadableFiles")
	public boolean setText_Demo(Context context, String strIpAdr, String serialNo) {

		// This is the offline counterpart of setText. It never opens the network or the local
		// file, reports success in every case, and when serialNo is non-empty it saves tftp_result
		// = true and fills the status preferences from fixed demo values.
		Log.d(TAG, "setText_Demo Start");
		// event.iqの取得処理をスキップ
		boolean blnResult = true;

		// The demo fallback serial inside readFile_Demo is never reached from here, because this
		// branch runs only with a non-empty serialNo.
		if (serialNo.length() > 0) {
			// TFTP結果を保存
			SharedPreferences dataSave_TFTP = context.getSharedPreferences(
					serialNo + "_connect_result", Context.MODE_PRIVATE);

			SharedPreferences.Editor editTFTP = dataSave_TFTP.edit();

			editTFTP.putBoolean("tftp_result", blnResult);
			editTFTP.commit();

			// 固定値で情報を保存する
			readFile_Demo(context, serialNo);

		}

		return blnResult;
	}

	/**
	 * Parses the file saved by setText and writes the decoded status to "<serial>_status". Every
	 * read advances one shared cursor, so fields must be read in file order: inserting or removing
	 * a read shifts every later field. A missing file surfaces as an IOException, is caught at the
	 * end of the method, and leaves the preferences unchanged. If serialNo is empty, the serial
	 * found inside the file names the preference files instead.
	 */
	@SuppressLint({"WorldReadableFiles", "DefaultLocale"})
	public void readFile(Context context, String serialNo) {
		Log.d(TAG, "readFile Start");

		try {
			FileInputStream fis = context.openFileInput(L_FILE_NAME);
			// For a local file, available() gives the whole file size. Zero means the transfer
			// produced no content.
			byte[] b = new byte[fis.available()];
			if(b.length == 0) {
				// 取得したevent.iqが空の場合はTFTP結果を失敗として保存
				if (serialNo.length() > 0) {
					SharedPreferences printerinfo = context.getSharedPreferences(serialNo + "_connect_result", Context.MODE_PRIVATE);
					SharedPreferences.Editor pied = printerinfo.edit();
					// clear() removes every key in the connect-result file, so only tftp_result =
					// false remains, overriding the true that setText just saved.
					pied.clear().commit();
					pied.putBoolean("tftp_result", false);
					pied.commit();
				}
				fis.close();
				return;
			}
			fis.read(b);
			fis.close();

			// Field layout by byte offset: 0–1 logged text, 2 skipped, 3 event version, 4–15
			// skipped, 16–31 serial, 32–39 main version, 40–47 and 48–55 the two controller IDs,
			// 56–119 skipped, then 4-byte fields from offset 120 up to 272. On a shorter file,
			// reads past the end fill nothing, so later fields stay all zero and decode as no
			// flags set.
			ByteArrayInputStream bis = new ByteArrayInputStream(b);

			Log.d("event.iq\u30d5\u30a1\u30a4\u30eb\u5185\u5bb9(16\u9032\u8868\u8a18)", asHex(b));

			byte[] arrayByte = new byte[2];
			bis.read(arrayByte, 0, 2);
			Log.v("readString", new String(arrayByte, "UTF-8"));
			// Skips byte 2 so the next read lands on the event version at offset 3.
			bis.skip(1);

			// イベントバージョン 1byte
			arrayByte = new byte[1];
			bis.read(arrayByte, 0, 1);
			String tmp = eventBit(arrayByte);
			// Masking with 0xff reads the byte as unsigned (0–255); for example, 0x12 gives 18
			// instead of a possibly negative Java byte.
			int eventVer = arrayByte[0] & 0xff;

			Log.v(TAG, "eventVer(Bit):" + tmp);
			Log.v(TAG, "eventVer(Int):" + String.valueOf(eventVer));

			// Skips offsets 4–15 so the cursor reaches the serial at offset 16.
			bis.skip(12);

			// シリアルNo 16byte
			arrayByte = new byte[16];
			bis.read(arrayByte, 0, 16);
			String strSerialNo = new String(arrayByte, "UTF-8");
			// Padding bytes such as NUL are below 0x20 and are removed here, so a 10-character
			// serial padded to 16 bytes comes back as 10 characters.
			strSerialNo = deleteControlChars(strSerialNo);

			// mSerNum always takes the serial found in the file, but a caller-supplied serialNo
			// still decides which preference files are written.
			this.mSerNum = strSerialNo;
			if (serialNo.length() <= 0) {
				serialNo = strSerialNo;
			}

			Log.v(TAG, "serialNo:" + serialNo);

			// メインVer 8byte
			arrayByte = new byte[8];
			bis.read(arrayByte, 0, 8);
			String strMainVer = new String(arrayByte, "UTF-8");
			strMainVer = deleteControlChars(strMainVer);
			// Keeps at most four characters. For example, "3.00" stays "3.00", while "12.34"
			// becomes "12.3" before it is parsed.
			if (strMainVer.length() > 4) {
				strMainVer = strMainVer.substring(0, 4);
			}

			double dMainVer = 0.0;
			if (strMainVer.equals("")) {
				strMainVer = "-";
			} else {
				// A non-empty version must parse as a number. A NumberFormatException is not an
				// IOException, so the catch below does not stop it.
				dMainVer = Double.parseDouble(strMainVer);
			}

			Log.v(TAG, "mainVer:" + strMainVer);
			Log.v(TAG, "mainVer(double):" + String.valueOf(dMainVer));

			// ホストコン 8byte（全てFFなら未設定）
			String strHCont = "";
			String bAllF = "";
			arrayByte = new byte[8];
			bis.read(arrayByte, 0, 8);
			// An 8-byte field of all 0xFF means the ID is not set. The check runs before decoding
			// because 0xFF is not valid UTF-8 and would decode to replacement characters that
			// deleteControlChars keeps.
			if (arrayByte.length > 0) {
				StringBuilder sb = new StringBuilder(arrayByte.length * 2);
				for (byte b1 : arrayByte) {
					sb.append(String.format("%02x", b1 & 0xff));
				}
				bAllF = sb.toString();
				if (bAllF.equals("ffffffffffffffff")) {
					bAllF = "true";
					Log.v(TAG, "bAllF(hcont):" + bAllF);
				} else {
					bAllF = "false";
				}
			}

			if (bAllF.equals("true")) {
				strHCont = "";
			} else {
				strHCont = new String(arrayByte, "UTF-8");
				strHCont = deleteControlChars(strHCont);
			}

			// An ID that is unset, or that is empty after control characters are stripped, is
			// stored as "-" so the display never shows a blank value.
			if (strHCont.equals("")) {
				strHCont = "-";
			}

			Log.v(TAG, "hcont:" + strHCont);

			// ビジコン 8byte（全てFFなら未設定）
			String strBCont = "";
			arrayByte = new byte[8];
			// Offsets 48–55 use the same all-0xFF rule as the previous ID. bAllF is reset first so
			// the previous field's result cannot carry over.
			bis.read(arrayByte, 0, 8);
			bAllF = "";
			if (arrayByte.length > 0) {
				StringBuilder sb = new StringBuilder(arrayByte.length * 2);
				for (byte b1 : arrayByte) {
					sb.append(String.format("%02x", b1 & 0xff));
				}
				bAllF = sb.toString();
				if (bAllF.equals("ffffffffffffffff")) {
					bAllF = "true";
					Log.v(TAG, "bAllF(bcont):" + bAllF);
				} else {
					bAllF = "false";
				}
			}

			if (bAllF.equals("true")) {
				strBCont = "";
			} else {
				strBCont = new String(arrayByte, "UTF-8");
				strBCont = deleteControlChars(strBCont);
			}

			if (strBCont.equals("")) {
				strBCont = "-";
			}
			Log.v(TAG, "bcont:" + strBCont);

			// Skips offsets 56–119 so the first 4-byte flag field is read at offset 120.
			bis.skip(64);

			SharedPreferences.Editor shisetext = context.getSharedPreferences(serialNo + "_status", Context.MODE_PRIVATE).edit();
			SharedPreferences.Editor shiseAlert = context.getSharedPreferences(serialNo + "_alert", Context.MODE_PRIVATE).edit();

			final Resources r = context.getResources();

			// Each status_N or alert_N string has a matching detail string. Every entry is added
			// with a leading "||", so a non-empty bucket looks like "||A||B" and an empty one
			// stays "".
			String message = "";
			String message_detail = "";
			String status_1 = "";
			String status_detail_1 = "";
			String status_2 = "";
			String status_detail_2 = "";
			String status_3 = "";
			String status_detail_3 = "";
			String alert_1 = "";
			String alert_detail_1 = "";
			String alert_2 = "";
			String alert_detail_2 = "";
			String alert_3 = "";
			String alert_detail_3 = "";
			String alert_4 = "";
			String alert_detail_4 = "";
			String alert_5 = "";
			String alert_detail_5 = "";

			// The printer state code is "0" (ready, also the default), "1" (printing) or "2" (not
			// ready). It is decided by the printing and printReady fields further down.
			String printer_status = "0";

			// 機種ID（シリアルの先頭3文字）
			String kishuId = serialNo.substring(0, 3);
			String firmUpdateFlg = "0";

			Log.v(TAG, "kishuId=" + kishuId + ",dMainVer=" + String.valueOf(dMainVer) + " -> firmUpdateFlg = " + firmUpdateFlg );
			// The flag is written to the editor now, but like every other value it is only saved
			// by the commit after all fields are read.
			shisetext.putString("firmUpdateFlg", firmUpdateFlg);

			// interLock 4byte
			arrayByte = new byte[4];
			// Offset 120. eventBit turns the 4 bytes into 32 characters, most significant bit
			// first, and getMessage uses each character position as an index into the resource
			// arrays.
			bis.read(arrayByte, 0, 4);
			String interLock = eventBit(arrayByte);
			Log.d(TAG, "interLock:" + interLock);

			// Serials starting with JE6 or JF6 read their texts from the _XPJ arrays; all other
			// models use the general arrays.
			if(kishuId.equals("JE6")||kishuId.equals("JF6")){
				message = getMessage(interLock, r.getStringArray(R.array.interLock_XPJ),r.getStringArray(R.array.interLockDetail_XPJ));
			}else{
				message = getMessage(interLock, r.getStringArray(R.array.interLock),r.getStringArray(R.array.interLockDetail));
			}

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				// getMessage returns "summaries@@details", with items inside each half joined by
				// "||". Index 0 feeds the bucket and index 1 its detail twin, so the two stay
				// aligned entry by entry.
				message = "||"+messageArray[0];
				status_3 += message;
				message_detail = "||"+messageArray[1];
				status_detail_3 += message_detail;
			}

			// inkLow 4byte
			arrayByte = new byte[4];
			// Offset 124. Low-level messages go to alert_5, which is also where the later
			// smartLow, chipLow and near-full waste flags go.
			bis.read(arrayByte, 0, 4);
			String inkLow = eventBit(arrayByte);
			Log.d(TAG, "inkLow:" + inkLow);
			message = getMessage(inkLow, r.getStringArray(R.array.inkLow),r.getStringArray(R.array.inkLowDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				alert_5 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_5 += message_detail;
			}

			// inkEnd 4byte
			arrayByte = new byte[4];
			// Offset 128. End-level messages go to alert_4, the bucket that also receives smartEnd
			// and the combined chipEnd/chipNone text.
			bis.read(arrayByte, 0, 4);
			String inkEnd = eventBit(arrayByte);
			Log.d(TAG, "inkEnd:" + inkEnd);
			message = getMessage(inkEnd, r.getStringArray(R.array.inkEnd),r.getStringArray(R.array.inkEndDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				alert_4 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_4 += message_detail;
			}

			// chipAb 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String chipAb = eventBit(arrayByte);
			Log.d(TAG, "chipAb:" + chipAb);
			message = getMessage(chipAb, r.getStringArray(R.array.chipAb),r.getStringArray(R.array.chipAbDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				alert_3 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_3 += message_detail;
			}

			// cartPulOut 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String cartPulOut = eventBit(arrayByte);
			Log.d(TAG, "cartPulOut:" + cartPulOut);
			message = getMessage(cartPulOut, r.getStringArray(R.array.cartPulOut),r.getStringArray(R.array.cartPulOutDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				alert_3 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_3 += message_detail;
			}

			// fullWasteInk 4byte
			arrayByte = new byte[4];
			// Offset 140. This field is a single flag rather than a bit set: only the exact value
			// 1 (31 zeros then "1") adds the message, and any other non-zero value is ignored.
			bis.read(arrayByte, 0, 4);
			String fullWasteInk = eventBit(arrayByte);
			Log.d(TAG, "wasteFull:" + fullWasteInk);

			if(fullWasteInk.equals("00000000000000000000000000000001")){
				Log.d(TAG, "message:"+r.getString(R.string.fullWasteInk));
				alert_3 += "||"+r.getString(R.string.fullWasteInk);
				alert_detail_3 += "||"+r.getString(R.string.fullWasteInkDetail);
			}

			// noWasteInk 4byte
			arrayByte = new byte[4];
			// Offset 144. This is the same exact-value-1 test as the previous flag and also adds
			// to alert_3.
			bis.read(arrayByte, 0, 4);
			String noWasteInk = eventBit(arrayByte);
			Log.d(TAG, "wastePulOut:" + noWasteInk);

			if(noWasteInk.equals("00000000000000000000000000000001")){
				Log.d(TAG, "message:"+r.getString(R.string.noWasteInk));
				alert_3 += "||"+r.getString(R.string.noWasteInk);
				alert_detail_3 += "||"+r.getString(R.string.noWasteInkDetail);
			}

			// smartLow 4byte
			arrayByte = new byte[4];
			// Offset 148. A value of exactly 1 adds a low-level alert to alert_5.
			bis.read(arrayByte, 0, 4);
			String smartLow = eventBit(arrayByte);
			Log.d(TAG, "smartLow:" + smartLow);

			if(smartLow.equals("00000000000000000000000000000001")){
				Log.d(TAG, "message:"+r.getString(R.string.smartLow));
				alert_5 += "||"+r.getString(R.string.smartLow);
				alert_detail_5 += "||"+r.getString(R.string.smartLowDetail);
			}

			// smartEnd 4byte
			arrayByte = new byte[4];
			// Offset 152. A value of exactly 1 adds an end-level alert to alert_4.
			bis.read(arrayByte, 0, 4);
			String smartEnd = eventBit(arrayByte);
			Log.d(TAG, "smartEnd:" + smartEnd);

			if(smartEnd.equals("00000000000000000000000000000001")){
				Log.d(TAG, "message:"+r.getString(R.string.smartEnd));
				alert_4 += "||"+r.getString(R.string.smartEnd);
				alert_detail_4 += "||"+r.getString(R.string.smartEndDetail);
			}

			// mediaErr 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String mediaErr = eventBit(arrayByte);
			Log.d(TAG, "mediaErr:" + mediaErr);
			message = getMessage(mediaErr, r.getStringArray(R.array.mediaErr),r.getStringArray(R.array.mediaErrDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				alert_3 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_3 += message_detail;
			}

			// busySts1 4byte
			arrayByte = new byte[4];
			// Offsets 160 and 164 hold two busy bit sets. Both add to status_3, not to the alert
			// buckets, so they never raise alertFlg.
			bis.read(arrayByte, 0, 4);
			String busySts1 = eventBit(arrayByte);
			Log.d(TAG, "busySts1:" + busySts1);
			message = getMessage(busySts1, r.getStringArray(R.array.busySts1),r.getStringArray(R.array.busySts1Detail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				status_3 += message;
				message_detail = "||"+messageArray[1];
				status_detail_3 += message_detail;
			}

			// busySts2 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String busySts2 = eventBit(arrayByte);
			Log.d(TAG, "busySts2:" + busySts2);
			message = getMessage(busySts2, r.getStringArray(R.array.busySts2),r.getStringArray(R.array.busySts2Detail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				status_3 += message;
				message_detail = "||"+messageArray[1];
				status_detail_3 += message_detail;
			}

			// inkDry 4byte（秒数）
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String inkDry = eventBit(arrayByte);

			Log.d(TAG, "inkDry2:" + inkDry);
			// Offset 168 is read as a big-endian number of seconds. For example, bytes 00 00 00 1E
			// give 30, which appends the inkDry text followed by "[30" plus the seconds unit
			// string and "]".
			int suti = bytesToInt(arrayByte);
			Log.d(TAG, "suti = " + suti);
			Log.d(TAG, "inkDry:" + Integer.toString(suti));

			if(suti!=0){
				status_3 += "||"+r.getString(R.string.inkDry)+"["+suti+r.getString(R.string.second)+"]";
				status_detail_3 += "||"+r.getString(R.string.inkDryDetail);
			}

			// idlMediaNon 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String idlMediaNon = eventBit(arrayByte);
			Log.d(TAG, "idlMediaNon:" + idlMediaNon);

			// Offset 172. An exact value of 1 adds a status entry, not an alert.
			if(idlMediaNon.equals("00000000000000000000000000000001")){
				Log.d(TAG, "message:"+r.getString(R.string.idlMediaNon));
				status_3 += "||"+r.getString(R.string.idlMediaNon);
				status_detail_3 += "||"+r.getString(R.string.idlMediaNonDetail);
			}

			// idleInkEmpty 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String idleInkEmpty = eventBit(arrayByte);
			Log.d(TAG, "idleInkEmpty:" + idleInkEmpty);
			message = getMessage(idleInkEmpty, r.getStringArray(R.array.idleInkEmpty),r.getStringArray(R.array.idleInkEmptyDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				status_3 += message;
				message_detail = "||"+messageArray[1];
				status_detail_3 += message_detail;
			}

			// printing 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String printing = eventBit(arrayByte);
			Log.d(TAG, "printing:" + printing);

			// Offset 180. A value of exactly 1 marks the printer as printing, and that result
			// decides whether the next field is evaluated at all.
			if(printing.equals("00000000000000000000000000000001")){
				Log.d(TAG, "message:"+r.getString(R.string.printing));
				status_2 += "||"+r.getString(R.string.printing);
				status_detail_2 += "||"+r.getString(R.string.printingDetail);
				printer_status = "1"; // S：印字中
			}

			// printReady 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String printReady = eventBit(arrayByte);
			Log.d(TAG, "printReady:" + printReady);

			// printReady matters only when the printer is not printing. A value of 1 keeps code
			// "0", a value of 0 gives code "2" plus an alert_1 entry, and any other value leaves
			// the code at "0" with no message.
			if(printer_status.equals("1") == false) { // S：印字中ではない
				if(printReady.equals("00000000000000000000000000000001")){
					Log.d(TAG, "message:"+r.getString(R.string.printReady));
					status_1 += "||"+r.getString(R.string.printReady);
					status_detail_1 += "||"+r.getString(R.string.printReadyDetail);
					printer_status = "0"; // R：印字可
				}

				if(printReady.equals("00000000000000000000000000000000")){
					Log.d(TAG, "message:"+r.getString(R.string.noPrintReady));
					alert_1 += "||"+r.getString(R.string.noPrintReady);
					alert_detail_1 += "||"+r.getString(R.string.noPrintReadyDetail);
					printer_status = "2"; // N：印字不可
				}
			}

			// lifeHead 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String lifeHead = eventBit(arrayByte);
			Log.d(TAG, "lifeHead:" + lifeHead);
			// Offset 188 starts a group of life and wear fields: lifeHead, lifeCrM, lifePfM and
			// lifePump. All of them add to alert_2.
			message = getMessage(lifeHead, r.getStringArray(R.array.lifeHead),r.getStringArray(R.array.lifeHeadDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				alert_2 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_2 += message_detail;
			}

			// lifeCrM 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String lifeCrM = eventBit(arrayByte);
			Log.d(TAG, "lifeCrM:" + lifeCrM);

			if(lifeCrM.equals("00000000000000000000000000000001")){
				Log.d(TAG, "message:"+r.getString(R.string.lifeCrM));
				alert_2 += "||"+r.getString(R.string.lifeCrM);
				// lifeCrM and lifePfM both use the same contactDetail string as their detail text.
				alert_detail_2 += "||"+r.getString(R.string.contactDetail);
			}

			// lifePfM 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String lifePfM = eventBit(arrayByte);
			Log.d(TAG, "lifePfM:" + lifePfM);

			if(lifePfM.equals("00000000000000000000000000000001")){
				Log.d(TAG, "message:"+r.getString(R.string.lifePfM));
				alert_2 += "||"+r.getString(R.string.lifePfM);
				alert_detail_2 += "||"+r.getString(R.string.contactDetail);
			}

			// lifePump 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String lifePump = eventBit(arrayByte);
			Log.d(TAG, "lifePump:" + lifePump);
			message = getMessage(lifePump, r.getStringArray(R.array.lifePump),r.getStringArray(R.array.lifePumpDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				alert_2 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_2 += message_detail;
			}

			// mediaWidth 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String mediaWidth = eventBit(arrayByte);
			Log.d(TAG, "mediaWidthValue2:" + mediaWidth);

			// Offset 204 is decoded as a big-endian integer with bytesToInt, and here it is only
			// logged.
			int mediaWidthValue = bytesToInt(arrayByte);
			Log.d(TAG, "suti = " + mediaWidthValue);
			Log.d(TAG, "mediaWidthValue:" + Integer.toString(mediaWidthValue));

			// generalSts 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String generalSts = eventBit(arrayByte);
			Log.d(TAG, "generalSts:" + generalSts);
			// Offset 208. General status bits add to status_3.
			message = getMessage(generalSts, r.getStringArray(R.array.generalSts),r.getStringArray(R.array.generalStsDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				status_3 += message;
				message_detail = "||"+messageArray[1];
				status_detail_3 += message_detail;
			}

			// chipNone 4byte（chipEndと合わせて alert_4 に設定する）
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String chipNone = eventBit(arrayByte);
			Log.d(TAG, "chipNone:" + chipNone);
			// Offset 212. The chipNone text is kept aside instead of being added now, because it
			// is merged with chipEnd below. Its detail text comes from inkEndDetail rather than an
			// array of its own.
			String chipNoneMessage = getMessage(chipNone, r.getStringArray(R.array.chipNone),r.getStringArray(R.array.inkEndDetail));

			// chipLow 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String chipLow = eventBit(arrayByte);
			Log.d(TAG, "chipLow:" + chipLow);
			// Offset 216. chipLow also takes its detail text from inkEndDetail and adds to
			// alert_5.
			message = getMessage(chipLow, r.getStringArray(R.array.chipLow),r.getStringArray(R.array.inkEndDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				alert_5 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_5 += message_detail;
			}

			// chipEnd 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String chipEnd = eventBit(arrayByte);
			Log.d(TAG, "chipEnd:" + chipEnd);
			message = getMessage(chipEnd, r.getStringArray(R.array.chipEnd),r.getStringArray(R.array.inkEndDetail));

			// Offset 220. The chipEnd and chipNone texts are combined into one alert_4 addition.
			// If both are present, the chipEnd items come first, for example "||E1||N1" with the
			// details in the same order. If only one is present, it is added alone, and if neither
			// is present nothing is added.
			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				if(chipNoneMessage.equals("")){
					message = "||"+messageArray[0];
					alert_4 += message;
					message_detail = "||"+messageArray[1];
					alert_detail_4 += message_detail;
				}else{
					String[] messageArray2 = chipNoneMessage.split("@@");
					message = "||"+messageArray[0]+"||"+messageArray2[0];
					alert_4 += message;
					message_detail = "||"+messageArray[1]+"||"+messageArray2[1];
					alert_detail_4 += message_detail;
				}
			}else{
				if(chipNoneMessage.equals("")==false){
					String[] messageArray = chipNoneMessage.split("@@");
					message = "||"+messageArray[0];
					alert_4 += message;
					message_detail = "||"+messageArray[1];
					alert_detail_4 += message_detail;
				}
			}

			// lifeCpump 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String lifeCpump = eventBit(arrayByte);
			Log.d(TAG, "lifeCpump:" + lifeCpump);
			// Offset 224. lifeCpump joins the other wear alerts in alert_2.
			message = getMessage(lifeCpump, r.getStringArray(R.array.lifeCpump),r.getStringArray(R.array.lifeCpumpDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				alert_2 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_2 += message_detail;
			}

			// 当日積算印字面積 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			Log.d(TAG, "dataLen(bit):" + eventBit(arrayByte));
			// Offset 228. The bit string is parsed in base 2 into a long, so all 32 bits count as
			// unsigned. Bytes 00 00 01 2C give 300, and FF FF FF FF gives 4294967295, where
			// bytesToInt would give -1.
			long lDataLen = Long.parseLong(eventBit(arrayByte), 2);
			String strDataLen = String.valueOf(lDataLen);

			Log.d(TAG, "dataLen:" + strDataLen);
			shisetext.putString("dataLen", strDataLen);

			// 当日積算 [紙送り距離] 4byte
			arrayByte = new byte[4];
			// Offset 232 is read in the same unsigned way and stored as a decimal string under
			// "printLen".
			bis.read(arrayByte, 0, 4);
			Log.d(TAG, "printLen(bit):" + eventBit(arrayByte));
			long lPrintLen = Long.parseLong(eventBit(arrayByte), 2);
			String strPrintLen = String.valueOf(lPrintLen);
			Log.d(TAG, "printLen:" + strPrintLen);
			shisetext.putString("printLen", strPrintLen);

			// 当日積算印字時間 4byte
			arrayByte = new byte[4];
			// Offset 236, followed by 4 skipped padding bytes at 240, so the next read starts at
			// offset 244.
			bis.read(arrayByte, 0, 4);
			Log.d(TAG, "printTime(bit):" + eventBit(arrayByte));
			long lPrintTime = Long.parseLong(eventBit(arrayByte), 2);
			String strPrintTime = String.valueOf(lPrintTime);
			Log.d(TAG, "printTime:" + strPrintTime);
			shisetext.putString("printTime", strPrintTime);

			// padding 4byte
			bis.skip(4);

			// lifeUvM 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String lifeUvM = eventBit(arrayByte);
			Log.d(TAG, "lifeUvM:" + lifeUvM);
			// Offset 244. This field reads its texts from the lifeUvL arrays, not from arrays
			// named after the field.
			message = getMessage(lifeUvM, r.getStringArray(R.array.lifeUvL),r.getStringArray(R.array.lifeUvLDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				alert_2 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_2 += message_detail;
			}

			// lifePgM 4byte
			arrayByte = new byte[4];
			// Offsets 248, 252 and 256 are three more wear and maintenance bit sets, each adding
			// to alert_2.
			bis.read(arrayByte, 0, 4);
			String lifePgM = eventBit(arrayByte);
			Log.d(TAG, "lifePgM:" + lifePgM);
			message = getMessage(lifePgM, r.getStringArray(R.array.lifePgM),r.getStringArray(R.array.lifePgMDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				alert_2 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_2 += message_detail;
			}

			// lifeCartPlg 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String lifeCartPlg = eventBit(arrayByte);
			Log.d(TAG, "lifeCartPlg:" + lifeCartPlg);
			message = getMessage(lifeCartPlg, r.getStringArray(R.array.lifeCartPlg),r.getStringArray(R.array.lifeCartPlgDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				alert_2 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_2 += message_detail;
			}

			// cartShuffleRq 4byte
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String cartShuffleRq = eventBit(arrayByte);
			Log.d(TAG, "cartShuffleRq:" + cartShuffleRq);
			message = getMessage(cartShuffleRq, r.getStringArray(R.array.cartShuffleRq),r.getStringArray(R.array.cartShuffleRqDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				alert_2 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_2 += message_detail;
			}

			// mediaRemain 4byte（先頭ビットが0の場合のみ有効）
			arrayByte = new byte[4];
			bis.read(arrayByte, 0, 4);
			String mediaRemain = eventBit(arrayByte);
			Log.d(TAG, "mediaRemainValue2:" + mediaRemain);

			// Offset 260 counts only when the top bit is 0, which guarantees that bytesToInt
			// returns a non-negative value. Zero adds nothing. Values 1 to 99 show "0.1", and
			// larger values are divided by 1000 and rounded down to one decimal place: 12345 gives
			// 12.345, which becomes "12.3".
			if(mediaRemain.substring(0, 1).equals("0")){
				int mediaRemainValue = bytesToInt(arrayByte);
				Log.d(TAG, "suti = " + mediaRemainValue);

				if(mediaRemainValue>=1){
					String mediaRemainValueMsg;
					if (mediaRemainValue >= 1 && mediaRemainValue <= 99) {
						mediaRemainValueMsg = "0.1";
					} else {
						BigDecimal b1 = new BigDecimal(mediaRemainValue);
						BigDecimal b2 = new BigDecimal(1000);
						double dSuti = (b1.divide(b2, 1, BigDecimal.ROUND_DOWN)).doubleValue();
						Log.d(TAG, "dSuti:" + dSuti);
						// "%.1f" follows the default locale, so the decimal separator can be a
						// comma on some devices. The class-level DefaultLocale suppression covers
						// this.
						mediaRemainValueMsg = String.format("%.1f", dSuti);
					}

					Log.d(TAG, "mediaRemainValue:" + mediaRemainValueMsg);

					// Only the detail text carries the number and unit. The summary entry in
					// status_3 is the fixed mediaRemain string.
					status_3 += "||" + r.getString(R.string.mediaRemain);
					status_detail_3 += "||" + r.getString(R.string.mediaRemainDetail)
							+ mediaRemainValueMsg + r.getString(R.string.unit_0);
				}
			}

			// wasteNearFull 4byte
			arrayByte = new byte[4];
			// Offset 264. A value of exactly 1 adds the near-full waste alert to alert_5.
			bis.read(arrayByte, 0, 4);
			String wasteNearFull = eventBit(arrayByte);
			Log.d(TAG, "wasteNearFull:" + wasteNearFull);

			if(wasteNearFull.equals("00000000000000000000000000000001")){
				Log.d(TAG, "message:"+r.getString(R.string.wasteNearFull));
				alert_5 += "||"+r.getString(R.string.wasteNearFull);
				alert_detail_5 += "||"+r.getString(R.string.wasteNearFullDetail);
			}

			// cartUnsupl 4byte
			arrayByte = new byte[4];
			// Offset 268, the last field read, ends the parsed area at offset 272. Its bits add to
			// alert_3.
			bis.read(arrayByte, 0, 4);
			String cartUnsupl = eventBit(arrayByte);
			Log.d(TAG, "cartUnsupl:" + cartUnsupl);
			message = getMessage(cartUnsupl, r.getStringArray(R.array.cartUnsupl),r.getStringArray(R.array.cartUnsuplDetail));

			if(message.equals("")==false){
				String[] messageArray = message.split("@@");
				message = "||"+messageArray[0];
				alert_3 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_3 += message_detail;
			}

			// Every bucket is written even when it is empty, so values left from a previous parse
			// of the same serial are overwritten rather than kept.
			shisetext.putString("status_1", status_1);
			shisetext.putString("status_detail_1", status_detail_1);
			shisetext.putString("status_2", status_2);
			shisetext.putString("status_detail_2", status_detail_2);
			shisetext.putString("status_3", status_3);
			shisetext.putString("status_detail_3", status_detail_3);
			shisetext.putString("alert_1", alert_1);
			shisetext.putString("alert_detail_1", alert_detail_1);
			shisetext.putString("alert_2", alert_2);
			shisetext.putString("alert_detail_2", alert_detail_2);
			shisetext.putString("alert_3", alert_3);
			shisetext.putString("alert_detail_3", alert_detail_3);
			shisetext.putString("alert_4", alert_4);
			shisetext.putString("alert_detail_4", alert_detail_4);
			shisetext.putString("alert_5", alert_5);
			shisetext.putString("alert_detail_5", alert_detail_5);
			Log.d(TAG, "printer_status:" + printer_status);
			shisetext.putString("printer_status", printer_status);

			shisetext.putString("main", strMainVer);
			shisetext.putString("hcont", strHCont);
			shisetext.putString("bcont", strBCont);
			shisetext.putString("event_ver", String.valueOf(eventVer));

			// This single commit saves every key gathered in the editor since the parse began,
			// including firmUpdateFlg and the usage totals.
			shisetext.commit();
			shiseAlert.commit();

			// アラートが1件でもあればalertFlgを1にする
			SharedPreferences preferences = context.getSharedPreferences(serialNo + "_status", Context.MODE_PRIVATE);
			// The alert strings are read back from the same file. This works because the commit
			// above has already finished synchronously. A reader opened before that commit would
			// still return the old values.
			SharedPreferences.Editor shiseEditor = preferences.edit();
			String sAlertFlg = "";
			sAlertFlg += preferences.getString("alert_1", "");
			sAlertFlg += preferences.getString("alert_2", "");
			sAlertFlg += preferences.getString("alert_3", "");
			sAlertFlg += preferences.getString("alert_4", "");
			sAlertFlg += preferences.getString("alert_5", "");
			// alertFlg is "1" if any of the five alert buckets holds text, and "0" otherwise.
			// Status buckets never affect it.
			if (sAlertFlg.trim().equals("")) {
				shiseEditor.putString("alertFlg", "0");
			}else {
				shiseEditor.putString("alertFlg", "1");
			}
			shiseEditor.commit();

			SharedPreferences printer_info = context.getSharedPreferences("PrinterInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor printer_edi = printer_info.edit();
			// "PrinterInfo" keeps only the most recently parsed serial, shared across all
			// printers.
			printer_edi.putString("SerialNo", mSerNum);
			printer_edi.commit();

		} catch (IOException e) {
		}

	}

	/**
	 * デモ用の固定値でステータスを保存する
	 *
	 * @param context
	 * @param serialNo
	 *            シリアル№
	 */
	@SuppressLint("WorldReadableFiles")
	public void readFile_Demo(Context context, String serialNo) {

		// Fills the same preference keys as readFile, but from fixed bit strings and numbers
		// instead of file bytes. Fields set to "" make getMessage return "" and add nothing, so
		// only the fields given bit patterns produce text.
		Log.d(TAG, "readFile_Demo Start");

		final Resources r = context.getResources();

		int eventVer = 18;
		Log.v(TAG, "eventVer(Bit):" + String.valueOf(eventVer));
		Log.v(TAG, "eventVer(Int):" + String.valueOf(eventVer));

		// The fixed demo serial starts with JE6. When serialNo is empty, it supplies the
		// preference file names and selects the _XPJ interLock arrays.
		mSerNum = "JE6U100001";

		if (serialNo.length() <= 0) {
			serialNo = mSerNum;
		}
		Log.v(TAG, "serialNo:" + serialNo);

		// メインVer
		String strMainVer = "3.00";
		double dMainVer = 0.0;
		if (strMainVer.equals("")) {
			strMainVer = "-";
		} else {
			// "3.00" parses to 3.0. The value is only logged and shown in the firmUpdateFlg trace,
			// never compared.
			dMainVer = Double.parseDouble(strMainVer);
		}

		Log.v(TAG, "mainVer:" + strMainVer);
		Log.v(TAG, "mainVer(double):" + String.valueOf(dMainVer));

		String strHCont = "-";
		String strBCont = "-";
		Log.v(TAG, "hcont:" + strHCont);
		Log.v(TAG, "bcont:" + strBCont);

		// The demo writes to the same "<serial>_status" file as a real parse, so it replaces any
		// real data saved earlier for that serial.
		SharedPreferences shiseText = context.getSharedPreferences(serialNo + "_status", Context.MODE_PRIVATE);
		SharedPreferences.Editor shisetext = shiseText.edit();
		SharedPreferences shiseAlertPref = context.getSharedPreferences(serialNo + "_alert", Context.MODE_PRIVATE);
		SharedPreferences.Editor shiseAlert = shiseAlertPref.edit();

		String message = "";
		String message_detail = "";
		String status_1 = "";
		String status_detail_1 = "";
		String status_2 = "";
		String status_detail_2 = "";
		String status_3 = "";
		String status_detail_3 = "";
		String alert_1 = "";
		String alert_detail_1 = "";
		String alert_2 = "";
		String alert_detail_2 = "";
		String alert_3 = "";
		String alert_detail_3 = "";
		String alert_4 = "";
		String alert_detail_4 = "";
		String alert_5 = "";
		String alert_detail_5 = "";

		String printer_status = "0";

		// 機種ID（シリアルの先頭3文字）
		String kishuId = serialNo.substring(0, 3);
		String firmUpdateFlg = "0";

		Log.v(TAG, "kishuId=" + kishuId + ",dMainVer=" + String.valueOf(dMainVer) + " -> firmUpdateFlg = " + firmUpdateFlg );
		shisetext.putString("firmUpdateFlg", firmUpdateFlg);

		// interLock
		String interLock = "00000000000000000000000001000010";
		// Bits are set at positions 25 and 30. getMessage walks from the end of the string, so the
		// result holds the entry at index 30 first and then the entry at index 25, giving two
		// status_3 items.
		Log.d(TAG, "interLock:" + interLock);

		if(kishuId.equals("JE6")||kishuId.equals("JF6")){
			message = getMessage(interLock, r.getStringArray(R.array.interLock_XPJ),r.getStringArray(R.array.interLockDetail_XPJ));
		}else{
			message = getMessage(interLock, r.getStringArray(R.array.interLock),r.getStringArray(R.array.interLockDetail));
		}

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			status_3 += message;
			message_detail = "||"+messageArray[1];
			status_detail_3 += message_detail;
		}

		// inkLow
		String inkLow = "";
		Log.d(TAG, "inkLow:" + inkLow);
		// An empty bit string makes the getMessage loop run zero times and return "", so this
		// block and each block like it adds nothing.
		message = getMessage(inkLow, r.getStringArray(R.array.inkLow),r.getStringArray(R.array.inkLowDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			alert_5 += message;
			message_detail = "||"+messageArray[1];
			alert_detail_5 += message_detail;
		}

		// inkEnd
		String inkEnd = "";
		Log.d(TAG, "inkEnd:" + inkEnd);
		message = getMessage(inkEnd, r.getStringArray(R.array.inkEnd),r.getStringArray(R.array.inkEndDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			alert_4 += message;
			message_detail = "||"+messageArray[1];
			alert_detail_4 += message_detail;
		}

		// chipAb
		String chipAb = "";
		Log.d(TAG, "chipAb:" + chipAb);
		message = getMessage(chipAb, r.getStringArray(R.array.chipAb),r.getStringArray(R.array.chipAbDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			alert_3 += message;
			message_detail = "||"+messageArray[1];
			alert_detail_3 += message_detail;
		}

		// cartPulOut
		String cartPulOut = "";
		Log.d(TAG, "cartPulOut:" + cartPulOut);
		message = getMessage(cartPulOut, r.getStringArray(R.array.cartPulOut),r.getStringArray(R.array.cartPulOutDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			alert_3 += message;
			message_detail = "||"+messageArray[1];
			alert_detail_3 += message_detail;
		}

		// fullWasteInk
		String fullWasteInk = "00000000000000000000000000000001";
		Log.d(TAG, "wasteFull:" + fullWasteInk);

		// The exact-value-1 pattern adds the full-waste message to alert_3, so the demo always
		// ends with at least one alert.
		if(fullWasteInk.equals("00000000000000000000000000000001")){
			Log.d(TAG, "message:"+r.getString(R.string.fullWasteInk));
			alert_3 += "||"+r.getString(R.string.fullWasteInk);
			alert_detail_3 += "||"+r.getString(R.string.fullWasteInkDetail);
		}

		// noWasteInk
		String noWasteInk = "";
		Log.d(TAG, "wastePulOut:" + noWasteInk);

		if(noWasteInk.equals("00000000000000000000000000000001")){
			Log.d(TAG, "message:"+r.getString(R.string.noWasteInk));
			alert_3 += "||"+r.getString(R.string.noWasteInk);
			alert_detail_3 += "||"+r.getString(R.string.noWasteInkDetail);
		}

		// smartLow
		String smartLow = "00000000000000000000000000000001";
		// This pattern adds the smartLow entry to alert_5.
		Log.d(TAG, "smartLow:" + smartLow);

		if(smartLow.equals("00000000000000000000000000000001")){
			Log.d(TAG, "message:"+r.getString(R.string.smartLow));
			alert_5 += "||"+r.getString(R.string.smartLow);
			alert_detail_5 += "||"+r.getString(R.string.smartLowDetail);
		}

		// smartEnd
		String smartEnd = "";
		Log.d(TAG, "smartEnd:" + smartEnd);

		if(smartEnd.equals("00000000000000000000000000000001")){
			Log.d(TAG, "message:"+r.getString(R.string.smartEnd));
			alert_4 += "||"+r.getString(R.string.smartEnd);
			alert_detail_4 += "||"+r.getString(R.string.smartEndDetail);
		}

		// mediaErr
		String mediaErr = "00000000000000000000001000000000";

		// The single bit at position 22 selects one mediaErr text, which is added to alert_3.
		Log.d(TAG, "mediaErr:" + mediaErr);
		message = getMessage(mediaErr, r.getStringArray(R.array.mediaErr),r.getStringArray(R.array.mediaErrDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			alert_3 += message;
			message_detail = "||"+messageArray[1];
			alert_detail_3 += message_detail;
		}

		// busySts1
		String busySts1 = "";
		Log.d(TAG, "busySts1:" + busySts1);
		message = getMessage(busySts1, r.getStringArray(R.array.busySts1),r.getStringArray(R.array.busySts1Detail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			status_3 += message;
			message_detail = "||"+messageArray[1];
			status_detail_3 += message_detail;
		}

		// busySts2
		String busySts2 = "00000000000000000011111100000000";

		// Positions 18 through 23 are set, which gives six busy texts in status_3, ordered from
		// index 23 down to index 18.
		Log.d(TAG, "busySts2:" + busySts2);
		message = getMessage(busySts2, r.getStringArray(R.array.busySts2),r.getStringArray(R.array.busySts2Detail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			status_3 += message;
			message_detail = "||"+messageArray[1];
			status_detail_3 += message_detail;
		}

		// inkDry
		String inkDry="";

		Log.d(TAG, "inkDry2:" + inkDry);
		int suti = 0;
		Log.d(TAG, "suti = " + suti);
		Log.d(TAG, "inkDry:" + Integer.toString(suti));

		// idlMediaNon
		String idlMediaNon = "";
		Log.d(TAG, "idlMediaNon:" + idlMediaNon);

		if(idlMediaNon.equals("00000000000000000000000000000001")){
			Log.d(TAG, "message:"+r.getString(R.string.idlMediaNon));
			status_3 += "||"+r.getString(R.string.idlMediaNon);
			status_detail_3 += "||"+r.getString(R.string.idlMediaNonDetail);
		}

		// idleInkEmpty
		String idleInkEmpty = "";

		Log.d(TAG, "idleInkEmpty:" + idleInkEmpty);
		message = getMessage(idleInkEmpty, r.getStringArray(R.array.idleInkEmpty),r.getStringArray(R.array.idleInkEmptyDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			status_3 += message;
			message_detail = "||"+messageArray[1];
			status_detail_3 += message_detail;
		}

		// printing
		String printing = "00000000000000000000000000000001";

		Log.d(TAG, "printing:" + printing);

		// printing is fixed to 1, so the code becomes "1" and the all-zero printReady below is
		// skipped. Without this, the zero would add the not-ready alert and set code "2".
		if(printing.equals("00000000000000000000000000000001")){
			Log.d(TAG, "message:"+r.getString(R.string.printing));
			status_2 += "||"+r.getString(R.string.printing);
			status_detail_2 += "||"+r.getString(R.string.printingDetail);
			printer_status = "1"; // S：印字中
		}

		// printReady
		String printReady = "00000000000000000000000000000000";
		Log.d(TAG, "printReady:" + printReady);

		if(printer_status.equals("1") == false) { // S：印字中ではない
			if(printReady.equals("00000000000000000000000000000001")){
				Log.d(TAG, "message:"+r.getString(R.string.printReady));
				status_1 += "||"+r.getString(R.string.printReady);
				status_detail_1 += "||"+r.getString(R.string.printReadyDetail);
				printer_status = "0"; // R：印字可
			}

			if(printReady.equals("00000000000000000000000000000000")){
				Log.d(TAG, "message:"+r.getString(R.string.noPrintReady));
				alert_1 += "||"+r.getString(R.string.noPrintReady);
				alert_detail_1 += "||"+r.getString(R.string.noPrintReadyDetail);
				printer_status = "2"; // N：印字不可
			}
		}

		// lifeHead
		String lifeHead = "";
		Log.d(TAG, "lifeHead:" + lifeHead);
		message = getMessage(lifeHead, r.getStringArray(R.array.lifeHead),r.getStringArray(R.array.lifeHeadDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			alert_2 += message;
			message_detail = "||"+messageArray[1];
			alert_detail_2 += message_detail;
		}

		// lifeCrM
		String lifeCrM = "";
		Log.d(TAG, "lifeCrM:" + lifeCrM);

		if(lifeCrM.equals("00000000000000000000000000000001")){
			Log.d(TAG, "message:"+r.getString(R.string.lifeCrM));
			alert_2 += "||"+r.getString(R.string.lifeCrM);
			alert_detail_2 += "||"+r.getString(R.string.contactDetail);
		}

		// lifePfM
		String lifePfM = "";

		Log.d(TAG, "lifePfM:" + lifePfM);

		if(lifePfM.equals("00000000000000000000000000000001")){
			Log.d(TAG, "message:"+r.getString(R.string.lifePfM));
			alert_2 += "||"+r.getString(R.string.lifePfM);
			alert_detail_2 += "||"+r.getString(R.string.contactDetail);
		}

		// lifePump
		String lifePump = "";
		Log.d(TAG, "lifePump:" + lifePump);

		message = getMessage(lifePump, r.getStringArray(R.array.lifePump),r.getStringArray(R.array.lifePumpDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			alert_2 += message;
			message_detail = "||"+messageArray[1];
			alert_detail_2 += message_detail;
		}

		// mediaWidth
		String mediaWidth="";
		Log.d(TAG, "mediaWidthValue2:" + mediaWidth);

		int mediaWidthValue = 0;
		Log.d(TAG, "suti = " + mediaWidthValue);
		Log.d(TAG, "mediaWidthValue:" + Integer.toString(mediaWidthValue));

		// generalSts
		String generalSts = "00000000000000101111000000000000";

		// Bits are set at positions 14, 16, 17, 18 and 19, which gives five general status entries
		// in status_3.
		Log.d(TAG, "generalSts:" + generalSts);
		message = getMessage(generalSts, r.getStringArray(R.array.generalSts),r.getStringArray(R.array.generalStsDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			status_3 += message;
			message_detail = "||"+messageArray[1];
			status_detail_3 += message_detail;
		}

		// chipNone（chipEndと合わせて alert_4 に設定する）
		String chipNone = "";
		Log.d(TAG, "chipNone:" + chipNone);
		String chipNoneMessage = getMessage(chipNone, r.getStringArray(R.array.chipNone),r.getStringArray(R.array.inkEndDetail));

		// chipLow
		String chipLow ="";

		Log.d(TAG, "chipLow:" + chipLow);
		message = getMessage(chipLow, r.getStringArray(R.array.chipLow),r.getStringArray(R.array.inkEndDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			alert_5 += message;
			message_detail = "||"+messageArray[1];
			alert_detail_5 += message_detail;
		}

		// chipEnd
		String chipEnd = "";

		Log.d(TAG, "chipEnd:" + chipEnd);
		message = getMessage(chipEnd, r.getStringArray(R.array.chipEnd),r.getStringArray(R.array.inkEndDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			if(chipNoneMessage.equals("")){
				message = "||"+messageArray[0];
				alert_4 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_4 += message_detail;
			}else{
				String[] messageArray2 = chipNoneMessage.split("@@");
				message = "||"+messageArray[0]+"||"+messageArray2[0];
				alert_4 += message;
				message_detail = "||"+messageArray[1]+"||"+messageArray2[1];
				alert_detail_4 += message_detail;
			}
		}else{
			if(chipNoneMessage.equals("")==false){
				String[] messageArray = chipNoneMessage.split("@@");
				message = "||"+messageArray[0];
				alert_4 += message;
				message_detail = "||"+messageArray[1];
				alert_detail_4 += message_detail;
			}
		}

		// lifeCpump
		String lifeCpump = "";

		Log.d(TAG, "lifeCpump:" + lifeCpump);
		message = getMessage(lifeCpump, r.getStringArray(R.array.lifeCpump),r.getStringArray(R.array.lifeCpumpDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			alert_2 += message;
			message_detail = "||"+messageArray[1];
			alert_detail_2 += message_detail;
		}

		// 当日積算印字面積
		long lDataLen = 100;
		// The fixed usage totals are 100, 60 and 299, stored as strings under the same keys that
		// readFile fills from offsets 228–239.
		String strDataLen = String.valueOf(lDataLen);

		Log.d(TAG, "dataLen:" + strDataLen);
		shisetext.putString("dataLen", strDataLen);

		// 当日積算 [紙送り距離]
		long lPrintLen = 60;
		String strPrintLen = String.valueOf(lPrintLen);

		Log.d(TAG, "printLen:" + strPrintLen);
		shisetext.putString("printLen", strPrintLen);

		// 当日積算印字時間
		long lPrintTime = 299;
		String strPrintTime = String.valueOf(lPrintTime);
		Log.d(TAG, "printTime:" + strPrintTime);
		shisetext.putString("printTime", strPrintTime);

		// lifeUvM
		String lifeUvM = "";
		Log.d(TAG, "lifeUvM:" + lifeUvM);

		message = getMessage(lifeUvM, r.getStringArray(R.array.lifeUvL),r.getStringArray(R.array.lifeUvLDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			alert_2 += message;
			message_detail = "||"+messageArray[1];
			alert_detail_2 += message_detail;
		}

		// lifePgM
		String lifePgM = "";
		Log.d(TAG, "lifePgM:" + lifePgM);

		message = getMessage(lifePgM, r.getStringArray(R.array.lifePgM),r.getStringArray(R.array.lifePgMDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			alert_2 += message;
			message_detail = "||"+messageArray[1];
			alert_detail_2 += message_detail;
		}

		// lifeCartPlg
		String lifeCartPlg = "";
		Log.d(TAG, "lifeCartPlg:" + lifeCartPlg);

		message = getMessage(lifeCartPlg, r.getStringArray(R.array.lifeCartPlg),r.getStringArray(R.array.lifeCartPlgDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			alert_2 += message;
			message_detail = "||"+messageArray[1];
			alert_detail_2 += message_detail;
		}

		// cartShuffleRq
		String cartShuffleRq = "";
		Log.d(TAG, "cartShuffleRq:" + cartShuffleRq);

		message = getMessage(cartShuffleRq, r.getStringArray(R.array.cartShuffleRq),r.getStringArray(R.array.cartShuffleRqDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");

			message = "||"+messageArray[0];
			alert_2 += message;
			message_detail = "||"+messageArray[1];
			alert_detail_2 += message_detail;
		}

		// mediaRemain
		String mediaRemain = "00000000000000000000000000000001";
		Log.d(TAG, "mediaRemainValue2:" + mediaRemain);

		// The top bit is 0, so this branch runs, but the value is fixed at 0 and nothing is added.
		// The demo never shows the remaining-media entry.
		if(mediaRemain.substring(0, 1).equals("0")){
			int mediaRemainValue = 0;
			Log.d(TAG, "suti = " + mediaRemainValue);
		}

		// wasteNearFull
		String wasteNearFull = "";

		Log.d(TAG, "wasteNearFull:" + wasteNearFull);

		if(wasteNearFull.equals("00000000000000000000000000000001")){
			Log.d(TAG, "message:"+r.getString(R.string.wasteNearFull));
			alert_5 += "||"+r.getString(R.string.wasteNearFull);
			alert_detail_5 += "||"+r.getString(R.string.wasteNearFullDetail);
		}

		// cartUnsupl
		String cartUnsupl = "00000000000000000000000000010000";

		// The bit at position 27 adds one unsupported-cartridge text to alert_3.
		Log.d(TAG, "cartUnsupl:" + cartUnsupl);
		message = getMessage(cartUnsupl, r.getStringArray(R.array.cartUnsupl),r.getStringArray(R.array.cartUnsuplDetail));

		if(message.equals("")==false){
			String[] messageArray = message.split("@@");
			message = "||"+messageArray[0];
			alert_3 += message;
			message_detail = "||"+messageArray[1];
			alert_detail_3 += message_detail;
		}

		shisetext.putString("status_1", status_1);
		shisetext.putString("status_detail_1", status_detail_1);
		shisetext.putString("status_2", status_2);
		shisetext.putString("status_detail_2", status_detail_2);
		shisetext.putString("status_3", status_3);
		shisetext.putString("status_detail_3", status_detail_3);
		shisetext.putString("alert_1", alert_1);
		shisetext.putString("alert_detail_1", alert_detail_1);
		shisetext.putString("alert_2", alert_2);
		shisetext.putString("alert_detail_2", alert_detail_2);
		shisetext.putString("alert_3", alert_3);
		shisetext.putString("alert_detail_3", alert_detail_3);
		shisetext.putString("alert_4", alert_4);
		shisetext.putString("alert_detail_4", alert_detail_4);
		shisetext.putString("alert_5", alert_5);
		shisetext.putString("alert_detail_5", alert_detail_5);
		Log.d(TAG, "printer_status:" + printer_status);
		shisetext.putString("printer_status", printer_status);

		shisetext.putString("main", strMainVer);
		shisetext.putString("hcont", strHCont);
		shisetext.putString("bcont", strBCont);
		shisetext.putString("event_ver", String.valueOf(eventVer));

		shisetext.commit();
		shiseAlert.commit();

		// アラートが1件でもあればalertFlgを1にする
		SharedPreferences preferences = context.getSharedPreferences(serialNo + "_status", Context.MODE_PRIVATE);
		// With fixed entries in alert_3 and alert_5, the demo always stores alertFlg = "1".
		SharedPreferences.Editor shiseEditor = preferences.edit();
		String sAlertFlg = "";
		sAlertFlg += preferences.getString("alert_1", "");
		sAlertFlg += preferences.getString("alert_2", "");
		sAlertFlg += preferences.getString("alert_3", "");
		sAlertFlg += preferences.getString("alert_4", "");
		sAlertFlg += preferences.getString("alert_5", "");
		if (sAlertFlg.trim().equals("")) {
			shiseEditor.putString("alertFlg", "0");
		}else {
			shiseEditor.putString("alertFlg", "1");
		}
		shiseEditor.commit();

		SharedPreferences printer_info = context.getSharedPreferences("PrinterInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor printer_edi = printer_info.edit();
		printer_edi.putString("SerialNo", mSerNum);
		printer_edi.commit();

	}

	// HEX文字列に変換
	public String asHex(byte buf[]) {
		// Produces two lowercase hex digits per byte, with a leading zero below 0x10. For example,
		// bytes 0A FF give "0aff", and an empty array gives "".
		StringBuffer strbuf = new StringBuffer(buf.length * 2);
		int i;

		for (i = 0; i < buf.length; i++) {
			if ((buf[i] & 0xff) < 0x10)
				strbuf.append("0");

			strbuf.append(Long.toString(buf[i] & 0xff, 16));
		}

		return strbuf.toString();
	}

	/**
	 * 制御文字を削除する。
	 *
	 * @param str
	 *            対象の文字列
	 * @return 制御文字を削除した文字列
	 */
	@NonNull
	public static String deleteControlChars(String str) {

		// Keeps only characters above 0x1F and drops 0x7F, so NUL padding, tabs and newlines are
		// removed while printable and non-ASCII characters stay. An empty input returns "".
		Log.d(TAG, "deleteControlChars Start");

		int i;

		StringBuffer sb = new StringBuffer();
		for (i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c > 0x1f && c != 0x7f) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// 各byteを8桁の2進数文字列に変換して連結する
	public String eventBit(byte data[]) {

		// Turns each byte into 8 binary digits, most significant bit first, in array order. For
		// example, 00 00 00 05 gives 29 zeros followed by "101". A 4-byte field therefore always
		// yields 32 characters, and position 31 is the lowest bit of the last byte.
		Log.d(TAG, "eventBit Start");

		ArrayList<String> strTemp = new ArrayList<String>();

		for (int i = 0; i < data.length; i++) {

			int redDataInt = data[i] & 0xFF;

			// toBinaryString drops leading zeros (5 gives "101"), so the missing zeros are added
			// back to keep every byte exactly 8 characters wide.
			if (Integer.toBinaryString(redDataInt).length() < 8) {
				StringBuffer sb = new StringBuffer();
				for (int count = 8 - Integer.toBinaryString(redDataInt).length(); count > 0; count--) {
					sb.append("0");
				}

				strTemp.add(sb + Integer.toBinaryString(redDataInt));

			} else {
				strTemp.add(Integer.toBinaryString(redDataInt));
			}
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strTemp.size(); i++) {
			sb.append(strTemp.get(i));
		}

		return sb.toString();

	}

	// byte[] → int
	// 先頭4byteをビッグエンディアンとしてint型に変換
	public int bytesToInt(byte[] buf) {

		// Reads the first four bytes as a big-endian signed int; a buffer shorter than four bytes
		// throws. For example, 00 00 30 39 gives 12345, and any value with the top bit set comes
		// out negative.
		Log.d(TAG, "bytesToInt Start");

		int i = 0;
		i = (buf[3] & 0x000000ff);
		// Shifting promotes the byte to int with sign extension, and the mask keeps only the
		// shifted 8 bits. Without it, a byte like 0x80 would fill the upper bits with ones.
		i += (buf[2] << 8 & 0x0000ff00);
		i += (buf[1] << 16 & 0x00ff0000);
		i += (buf[0] << 24 & 0xff000000);

		return i;
	}

	// 1が立っているビット位置のメッセージと詳細をそれぞれ"||"で連結し、"@@"で区切って返す
	public String getMessage(String brokenState, String[] arrayELVT, String[] arrayELVT_detail) {

		// Each string position holding "1" selects the entry at that index in both arrays, so both
		// arrays need an entry for the highest set position. The result is "summaries@@details",
		// with items joined by "||", or "" when no bit is set or the input is empty.
		Log.d(TAG, "getMessage Start");

		String tarString0 = "";
		String tarString1 = "";

		// Scanning from the last character to the first lists the lowest bits first. For
		// "...0110", the entries at indices 30 and 29 appear in that order.
		for (int i = brokenState.length() - 1; i >= 0; i--) {

			if (brokenState.substring(i, i + 1).equals("1")) {

				tarString0 += arrayELVT[i] + "||";
				tarString1 += arrayELVT_detail[i] + "||";
			}
		}
		if (tarString0.length() > 2) {
			// Removes the "||" added after the last item. For example, "A||B||" becomes "A||B".
			tarString0 = tarString0.substring(0, tarString0.length() - 2);
		}
		if (tarString1.length() > 2) {
			tarString1 = tarString1.substring(0, tarString1.length() - 2);
		}

		if (tarString0.equals("") == false) {
			// "@@" is added only when at least one summary exists, so callers that test for ""
			// before splitting never split an empty result.
			tarString0 += "@@" + tarString1;
		}

		return tarString0;

	}

}
