/*
 * Builds, sends and decodes the request and response files of a remote-panel exchange over TFTP,
 * and keeps the results in SharedPreferences. remotePanelRead and remoteExecCmd take a unique id
 * from getUnique and a sequence from getSeq. fileInfo turns those into a frame and file names.
 * putTftpFile writes the request bytes from TftpRemotePanel.createPutFile, sends them, and records
 * the outcome as resultFlg in the "put" preferences, which the callers then poll. remoteResult and
 * remoteExecCmdRet receive the response file, store its hex under the command number in
 * "<serial>_remote", and then either decode setting values with readRcvFileRetString or read one
 * result code. mContext and mSerial must be set, as remotePanelCall does, before the reading
 * methods run; the _Demo methods write fixed values and a success flag to the same preferences
 * instead of using the network.
 */
package com.ralsarel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.braverex.R;
import com.quaremex.GetTftpFileSample;
import com.quaremex.TftpRemotePanel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class RemoteCommon {
	
	//----------------------------------------
	// 定数
	//----------------------------------------
	@SuppressLint("SdCardPath")
	static String filePath = "/data/data/com.braverex/files/";
	
	//----------------------------------------
	// 変数
	//----------------------------------------
	static String act;
	/**
	 * Scratch results of fileInfo, shared by every instance because they are static. Each fileInfo
	 * call overwrites them, and putTftpFile reads frame and sendFileName right after its own
	 * fileInfo call, so another fileInfo call in between would change the file it writes and
	 * sends.
	 */
	static String seq;
	static String frame;
	static String sendFileName;
	static String rspFileName;
	
	/**
	 * Static result holders; readRcvFileRetString and remoteExecCmdRet declare locals with the
	 * same names, so the values those methods compute are not stored here.
	 */
	static int retCode = -1;
	static String retString;
	/**
	 * Set by remotePanelCall and remotePanelCall_Demo, or by a caller directly. remotePanelRead,
	 * remoteExecCmd, remoteResult, remoteExecCmdRet and getRemoteMsg use it without a null check,
	 * so it must be set before they run.
	 */
	public Context mContext = null;
	
	/**
	 * Replaced by a new instance for every send or receive, built from a four-element array: a
	 * direction flag ("-s" or "-r"), the IP, and the file name given twice.
	 */
	GetTftpFileSample mGetTftpFileSample;

	/**
	 * Used by byteToLong and byteToLongUnsigned only for its asHex conversion of a byte array to
	 * text.
	 */
	static TftpRemotePanel remote = new TftpRemotePanel();

	/**
	 * Device serial; its first three characters choose the command pair in remotePanelCall, and it
	 * prefixes the preference files "<serial>_remote" and "<serial>_cleaning".
	 */
	public String mSerial = null;
	
	//----------------------------------------------------------------
	//  リモートパネルファイルパス構築
	//----------------------------------------------------------------
	public static String[] fileInfo(String unique, String sequence, int intCommand) {
		
		// Each id is parsed as decimal, written as lowercase hex and left-padded to four digits.
		// Unique "300" gives "12c" and then "012c", and seq "1" gives "0001", so frame becomes
		// "012c0001". Values of 65536 or more give five or more digits and a longer frame, and a
		// non-numeric string throws NumberFormatException.
		act = Integer.toHexString(Integer.parseInt(unique));
		if(act.length() == 1) {
			act =  "000" + act;
		} else if(act.length() == 2) {
			act =  "00" + act;
		} else if(act.length() == 3) {
			act =  "0" + act;
		}
		
		// Same padding as for the unique id; getSeq keeps the sequence within 0–65535, so it fits
		// in four digits.
		seq = Integer.toHexString(Integer.parseInt(sequence));
		if(seq.length() == 1) {
			seq =  "000" + seq;
		} else if(seq.length() == 2) {
			seq =  "00" + seq;
		} else if(seq.length() == 3) {
			seq =  "0" + seq;
		}
		
		frame = act + seq;
		// The command number's range picks the request prefix: 1001–1999 for the start request and
		// 2001–2999 for control. 3001–3999, 3000, and 4000 and up all use the inquiry prefix, and
		// the response name is the same in every case. A number in no branch (1000, 2000, or below
		// 1000) leaves sendFileName and rspFileName as the previous call set them.
		if (intCommand < 2000 && intCommand > 1000) {
			sendFileName = "RmtBgn" + "." + frame;					//開始要求
			rspFileName = "RmtRsp" + "." + frame;					//開始_レスポンス
		}
		else if (intCommand < 3000 && intCommand > 2000) {
			sendFileName = "RmtCmd" + "." + frame;					//制御
			rspFileName = "RmtRsp" + "." + frame;					//制御_レスポンス
		}
		else if (intCommand < 4000 && intCommand > 3000) {
			sendFileName = "RmtInq" + "." + frame;					//確認
			rspFileName = "RmtRsp" + "." + frame;					//確認_レスポンス
		}
		else if (intCommand >= 4000 || intCommand == 3000) {
			sendFileName = "RmtInq" + "." + frame;					//設定読み込み
			rspFileName = "RmtRsp" + "." + frame;					//設定読み込み_レスポンス
		}

		// Callers index the result as [0] directory, [1] frame, [2] request name and [3] response
		// name; remoteResult and remoteExecCmdRet use [0] and [3].
		String[] returnInfo = {filePath,frame,sendFileName,rspFileName};
		
		Log.d("fileInfo:", "[" + filePath + "]["+ frame + "]["+ sendFileName+ "]["+ rspFileName  + "]");
		return returnInfo;
	}

	//----------------------------------------------------------------
	//  リモートパネル送信ファイル生成・転送
	//----------------------------------------------------------------
	@SuppressLint("WorldReadableFiles")
	public boolean putTftpFile(Context context ,final String IP, String unique, String seq, int intCommand,final String[] data) {

		//ファイル情報の取得
		fileInfo(unique, seq, intCommand);

		//SharedPreferences共有
		SharedPreferences sp = context.getSharedPreferences("put", Context.MODE_PRIVATE);
		// The "put" preferences carry this call's outcome to the polling loops in remotePanelRead
		// and remoteExecCmd. Clearing them first means resultFlg reads as the default 0 until this
		// call stores 0 or 1.
		sp.edit().clear().commit();

		// リモートパネル接続ファイル生成
		boolean isFlag = false;
		// The local request file lies in filePath under the name fileInfo just produced, and the
		// same name is used on the remote side.
		File file = new File(filePath + sendFileName);

		// フレーム作成
		byte[] sourceByte = new TftpRemotePanel().createPutFile(frame, intCommand, data);

		FileOutputStream outPutStream = null;
		try {
			// If the write fails, the catch deletes the partial file, so the exists check below is
			// what turns a write error into a false return.
			outPutStream = new FileOutputStream(file);
			outPutStream.write(sourceByte);
			outPutStream.close();
		} catch (IOException e) {
			System.out.println(e);
			// A request that could not be written whole is not sent.
			file.delete();
		}

		//生成エラー
		if (!file.exists()) {
			System.err.println("Error:file not exists. -> " + filePath + sendFileName);
			SharedPreferences.Editor editor = sp.edit();
			// Storing 0 together with a false return lets the caller's polling loop stop at its
			// first check; the 500 ms sleep runs before the method returns.
			editor.putInt("resultFlg", 0);
			editor.commit();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {}
			return false;
		}

		// TFTP接続
		final String commands[] = { "-s", IP, sendFileName, sendFileName };
		// Sends with "-s", passing the request name as both the local and the remote file name.
		mGetTftpFileSample = new GetTftpFileSample(commands);

		// TFTPの異常対策
		int retryCnt = 0;
		// At most three tries, with 1 s between failures. retryCnt reaches 3 only when all three
		// failed, which the check below relies on. The request file is deleted after the loop
		// whether or not the send succeeded.
		while (retryCnt < 3) {
			// tftpConnect gets a null output stream when sending; its boolean is the only success
			// signal used here.
			isFlag = mGetTftpFileSample.tftpConnect(null);
			System.out.println("putTftpFile GetTftpFileSample.tftpConnect結果：" + isFlag);
			// 接続成功
			if (isFlag) {
				try {
					System.out.println("putTftpFile sleep 0.2s");
					// On success the 200 ms pause comes before resultFlg 1 is committed, and the
					// break leaves retryCnt below 3, so the check after the loop passes.
					Thread.sleep(200);
				} catch (InterruptedException e) {}
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("resultFlg", 1);
				editor.commit();
				break;
			}
			//接続失敗
			else {
				try {
					System.out.println("putTftpFile sleep 1s");
					Thread.sleep(1000);
				} catch (InterruptedException e) {}
			}
			retryCnt++;
		}
		//生成したファイルの削除
		file.delete();

		//TFTP異常エラー
		if ( retryCnt >= 3) {
			System.err.println("Error:tftp retry end.");
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("resultFlg", 0);
			editor.commit();

			return false;
		}

		return isFlag;
	}
	
	//--------------------------------------------------
	//  リモートパネルファイル内容読込み（ビット）
	//--------------------------------------------------
	@SuppressLint({ "WorldReadableFiles", "LongLogTag" })
	public String readRcvFileRetString(int intCommand, ByteArrayInputStream bain) {
		// Only the current-value commands (4000, 4001, 4003–4009, 5000, 5001) and the ink-set read
		// for 4003 and 4005 add to ret. For 3301, 3302, 9999 and 3001 the decoded values go only
		// to the preferences, and an empty string is returned.
		String ret = "";
		String retString;
		// Bytes to skip after an item, chosen so that every single-value item takes 16 bytes: a
		// 2-byte result, then a 4-byte value plus 10 skipped bytes, or 14 skipped bytes when the
		// result is 0 or negative.
		int skip_ = 14;
		
		// 返却値用SharedPreferences
		SharedPreferences sp = null;
		SharedPreferences.Editor ed = null;
		// Values are saved only when mContext and a non-empty mSerial are both set; otherwise the
		// stream is still decoded and ret is still built, but nothing is stored.
		if ( mContext != null && mSerial != null && mSerial.length() > 0)
		{
			sp = mContext.getSharedPreferences(mSerial + "_remote", Context.MODE_PRIVATE);
			ed = sp.edit();
		}
		
		//ヘッダーデータ
		bain.skip(14);

		//設定読み込み
		if(intCommand == 3301) {
			
			//リモートパネル情報
			for(int i =0;i<2;i++) {
				
				//個別処理結果
				byte[] hituyou_1 = new byte[2];
				// remoteResult has already consumed 12 bytes, and the skip above consumes 14 more,
				// so the first item begins at offset 26 of the response. A result above 0 means
				// the item carries a value; otherwise "-" is stored.
				bain.read(hituyou_1, 0, 2);
				long retVal1 = byteToLong(hituyou_1);
				Log.d("個別処理結果",String.valueOf(retVal1));
				
				if (retVal1 > 0) {
					skip_ = 10;
					
					//応答コード以降をByteArrayInputStreamから読込む
					byte[] retBuf = new byte[4];
					bain.read(retBuf, 0, 4);
					long byteToLong = byteToLong(retBuf);
					retString = Long.toString(byteToLong);
					Log.d("取得データ", String.valueOf(byteToLong));
				} else {
					skip_ = 14;
					retString = "-";
				}
				// Index 0 is stored as SleepMode and index 1 as SetTimer, in the order they appear
				// in the response.
				switch (i) {
				case 0: Log.d("SleepMode",retString);	if ( ed != null ) ed.putString("SleepMode", retString);	break;
				case 1: Log.d("SetTimer",retString);	if ( ed != null ) ed.putString("SetTimer", retString);	break;
				}
				// Skipping the rest of the 16-byte slot keeps the next item aligned whether or not
				// a value was read.
				bain.skip(skip_);
			}
		}
		
		//設定読み込み
		else if (intCommand == 3302) {
			
			//リモートパネル情報
			for(int i=0;i<3;i++) {
				
				//個別処理結果
				byte[] hituyou = new byte[2];
				bain.read(hituyou, 0, 2);
				long hituyou_2 = byteToLong(hituyou);
				Log.d("個別処理結果",String.valueOf(hituyou_2));
				
				if (hituyou_2 > 0) {
					skip_ = 10;
					
					//応答コード以降をByteArrayInputStreamから読込む
					byte[] retBuf = new byte[4];
					bain.read(retBuf, 0, 4);
					long byteToLong = byteToLong(retBuf);
					retString = Long.toString(byteToLong);
					Log.d("取得データ", String.valueOf(byteToLong));
				} else {
					skip_ = 14;
					retString = "-";
				}
				switch (i) {
				case 0: Log.d("SleepMode",retString);	if ( ed != null ) ed.putString("SleepMode", retString);	break;
				case 1: Log.d("SetTimer",retString);	if ( ed != null ) ed.putString("SetTimer", retString);	break;
				// 3302 differs from 3301 only by this third item, SleepModeCleaningType.
				case 2: Log.d("SleepModeCleaningType",retString);	if ( ed != null ) ed.putString("SleepModeCleaningType", retString);	break;
				}
				bain.skip(skip_);
			}
		}
		
		//リモートパネルバージョン取得
		else if (intCommand == 9999) {
			
			//個別処理結果
			byte[] hituyou = new byte[2];
			bain.read(hituyou, 0, 2);
			long hituyou_2 = byteToLong(hituyou);
			Log.d("個別処理結果",String.valueOf(hituyou_2));
			
			// As a single item, nothing is skipped after it, because no further item is read.
			if (hituyou_2 > 0) {
				
				//応答コード以降をByteArrayInputStreamから読込む
				byte[] retBuf = new byte[4];
				bain.read(retBuf, 0, 4);
				long byteToLong = byteToLong(retBuf);
				retString = Long.toString(byteToLong);
				Log.d("取得データ", String.valueOf(byteToLong));
			} else {
				retString = "-";
			}
			Log.d("RemoteVer",retString);	if ( ed != null ) ed.putString("RemoteVer", retString);
		}
		
		//ヒーター温度読み込み
		else if (intCommand == 3001) {
			
			//個別処理結果
			byte[] hituyou = new byte[2];
			bain.read(hituyou, 0, 2);
			long hituyou_2 = byteToLong(hituyou);
			Log.d("個別処理結果",String.valueOf(hituyou_2));
			
			// Heater readings sit at fixed offsets. Each 2-byte value is read after a skip counted
			// from the end of the previous value (14, 30, 14, 10 and 22 bytes), and the six values
			// are joined with commas in read order.
			if (hituyou_2 > 0) {
								
				//プリヒータ[0]
				byte[] Arry_1 = new byte[2];
				bain.read(Arry_1, 0, 2);
				long Arry_2 = byteToLong(Arry_1);
				String str_Arry_2 = Long.toString(Arry_2) + ",";
				Log.d("取得データ(プリヒータ[0])", String.valueOf(Arry_2));
				
				//プラテンヒータ[0]
				bain.skip(14);
				byte[] Arry_13 = new byte[2];
				bain.read(Arry_13, 0, 2);
				long Arry_14 = byteToLong(Arry_13);
				str_Arry_2 = str_Arry_2 + Long.toString(Arry_14) + ",";
				Log.d("取得データ(プラテンヒータ[0])", String.valueOf(Arry_14));
				
				//アフターヒータ[0]
				bain.skip(30);
				byte[] Arry_3 = new byte[2];
				bain.read(Arry_3, 0, 2);
				long Arry_4 = byteToLong(Arry_3);
				str_Arry_2 = str_Arry_2 + Long.toString(Arry_4) + ",";
				Log.d("取得データ(アフターヒータ[0])", String.valueOf(Arry_4));
				
				//プリヒータ設定
				bain.skip(14);
				byte[] Arry_5 = new byte[2];
				bain.read(Arry_5, 0, 2);
				long Arry_6 = byteToLong(Arry_5);
				str_Arry_2 = str_Arry_2 + Long.toString(Arry_6) + ",";
				Log.d("取得データ(プリヒータ設定)", String.valueOf(Arry_6));
				
				//プラテンヒータ設定
				bain.skip(10);
				byte[] Arry_7 = new byte[2];
				bain.read(Arry_7, 0, 2);
				long Arry_8 = byteToLong(Arry_7);
				str_Arry_2 = str_Arry_2 + Long.toString(Arry_8) + ",";
				Log.d("取得データ(プラテンヒータ設定)", String.valueOf(Arry_8));
				
				//アフターヒータ設定
				bain.skip(22);
				byte[] Arry_9 = new byte[2];
				bain.read(Arry_9, 0, 2);
				long Arry_10 = byteToLong(Arry_9);
				str_Arry_2 = str_Arry_2 + Long.toString(Arry_10);
				Log.d("取得データ(アフターヒータ設定)", String.valueOf(Arry_10));	
				retString = str_Arry_2;
			} else {
				// On a failed result all six positions become "-", so the stored string keeps the
				// same six comma-separated fields.
				retString = "-,-,-,-,-,-";
			}
			Log.d("HeaterTempInq",retString);	if ( ed != null ) ed.putString("HeaterTempInq", retString);
		}
		
		//現在値読み込み（共通部分）
		else if(intCommand == 5000 || intCommand == 4000 || intCommand == 4004 || intCommand == 4006 || intCommand == 4008) {
			//リモートパネル情報
			for(int i =0;i<44;i++) {
				// 機種ごとに応答に含まれない項目を除外
				boolean flag = true;
				// Indexes listed for a command are absent from that model's response and consume
				// no bytes. The index still selects the key name below, and the fixed 16-byte item
				// size keeps the items that remain aligned.
				if(intCommand == 5000) {
					if(i ==  3 || i ==  5 || i ==  21 || i ==  22 || i ==  23 || i ==  24 || i ==  25 || i ==  28 || i ==  29 || i ==  30 || i ==  31 || i ==  32 || i ==  33 || i ==  34 || i ==  35 || i ==  36 || i ==  37 || i ==  38 || i ==  39 || i ==  40 || i ==  41 || i ==  42 || i ==  43) {
						flag = false;
					}
				}else if (intCommand ==4000) {
					if(i ==  29 || i ==  30 || i ==  31 || i ==  32 || i ==  33 || i ==  34 || i ==  35 || i ==  36 || i ==  37 || i ==  38 || i ==  39 || i ==  40 || i ==  41 || i ==  42 || i ==  43) {
						flag = false;
					}
				}else if (intCommand ==4004) {
					if(i ==  3 || i ==  4 || i ==  5 || i ==  15|| i ==  16|| i ==  22 || i ==  24 || i ==  29 || i ==  30 || i ==  31 || i ==  32 || i ==  33 || i ==  34 || i ==  35 || i ==  36 || i ==  37 || i ==  38 || i ==  39 || i ==  40 || i ==  41 || i ==  42 || i ==  43) {
						flag = false;
					}
				}else if(intCommand == 4006) {
					if(i ==  3 || i ==  4 || i ==  5 || i ==  9 || i ==  10 || i ==  11 || i ==  12 || i ==  13 || i ==  14 || i ==  15 || i == 16 || i ==  20 || i ==  22 || i ==  24 || i ==  25 || i ==  26 || i ==  27 || i ==  28) {
						flag = false;
					}
				}else if(intCommand == 4008) {
					if(i ==  3 || i ==  4 || i ==  5 || i ==  9 || i ==  10 || i ==  11 || i ==  12 || i ==  13 || i ==  14 || i ==  15 || i == 16 || i ==  20 || i ==  22 || i ==  24 || i ==  25 || i ==  26 || i ==  27 || i ==  28 || i ==  32 || i ==  34) {
						flag = false;
					}
				}
				
				// The skip_ value set here, 10 or 14, is applied after the key is stored, keeping
				// each present item at 16 bytes.
				if(flag) {
					
					//個別処理結果
					byte[] retArry = new byte[2];
					bain.read(retArry, 0, 2);
					long retVal1 = byteToLong(retArry);
					Log.d("個別処理結果",String.valueOf(retVal1));
					
					String retData;
					// Each present item adds "value@" or "-@" to ret, so ret lists only the
					// present items, in index order; a value of 300 adds "300@".
					if (retVal1 > 0) {
						skip_ = 10;
						
						//応答コード以降をByteArrayInputStreamから読込む
						byte[] retBuf = new byte[4];
						bain.read(retBuf, 0, 4);
						long byteToLong = byteToLong(retBuf);
						retString = Long.toString(byteToLong);
						retData = retString + "@";
						Log.d("取得データ", String.valueOf(byteToLong));
					} else {
						skip_ = 14;
						retString = "-";
						retData = "-@";
					}
					
					switch (i) {
					case 0: Log.d("UserType",retString);	if ( ed != null ) ed.putString("UserType", retString);	break;
					case 1: Log.d("PrintMode",retString);	if ( ed != null ) ed.putString("PrintMode", retString);	break;
					case 2: Log.d("Effect",retString);	if ( ed != null ) ed.putString("Effect", retString);	break;
					case 3: Log.d("PreHeater",retString);	if ( ed != null ) ed.putString("PreHeater", retString);	break;
					case 4: Log.d("PlatenHeater",retString);	if ( ed != null ) ed.putString("PlatenHeater", retString);	break;
					case 5: Log.d("Dryer",retString);	if ( ed != null ) ed.putString("Dryer", retString);	break;
					case 6: Log.d("VacuumFan",retString);	if ( ed != null ) ed.putString("VacuumFan", retString);	break;
					case 7: Log.d("Flashing",retString);	if ( ed != null ) ed.putString("Flashing", retString);	break;
					case 8: Log.d("ReturnCnt",retString);	if ( ed != null ) ed.putString("ReturnCnt", retString);	break;
					case 9: Log.d("SideMargin",retString);	if ( ed != null ) ed.putString("SideMargin", retString);	break;
					case 10: Log.d("MediaDetect",retString);	if ( ed != null ) ed.putString("MediaDetect", retString);	break;
					case 11: Log.d("PaperOutPut",retString);	if ( ed != null ) ed.putString("PaperOutPut", retString);	break;
					case 12: Log.d("InkDryTime",retString);	if ( ed != null ) ed.putString("InkDryTime", retString);	break;
					case 13: Log.d("CutType",retString);	if ( ed != null ) ed.putString("CutType", retString);	break;
					case 14: Log.d("CutPress",retString);	if ( ed != null ) ed.putString("CutPress", retString);	break;
					case 15: Log.d("StickCheck",retString);	if ( ed != null ) ed.putString("StickCheck", retString);	break;
					case 16: Log.d("WaitHeat",retString);	if ( ed != null ) ed.putString("WaitHeat", retString);	break;
					case 17: Log.d("HeadTravel",retString);	if ( ed != null ) ed.putString("HeadTravel", retString);	break;
					case 18: Log.d("OverWriteCnt",retString);	if ( ed != null ) ed.putString("OverWriteCnt", retString);	break;
					case 19: Log.d("OverWriteWait",retString);	if ( ed != null ) ed.putString("OverWriteWait", retString);	break;
					case 20: Log.d("ObliqueCheck",retString);	if ( ed != null ) ed.putString("ObliqueCheck", retString);	break;
					case 21: Log.d("StandbyInterval",retString);	if ( ed != null ) ed.putString("StandbyInterval", retString);	break;
					case 22: Log.d("StandbyType",retString);	if ( ed != null ) ed.putString("StandbyType", retString);	break;
					case 23: Log.d("PrintingInterval",retString);	if ( ed != null ) ed.putString("PrintingInterval", retString);	break;
					case 24: Log.d("PrintingType",retString);	if ( ed != null ) ed.putString("PrintingType", retString);	break;
					case 25: Log.d("BeforeType",retString);	if ( ed != null ) ed.putString("BeforeType", retString);	break;
					case 26: Log.d("RolledPaperSet",retString);	if ( ed != null ) ed.putString("RolledPaperSet", retString);	break;
					case 27: Log.d("RolledPaperLen",retString);	if ( ed != null ) ed.putString("RolledPaperLen", retString);	break;
					case 28: Log.d("RolledPaperPrintStop",retString);	if ( ed != null ) ed.putString("RolledPaperPrintStop", retString);	break;
					case 29: Log.d("Before",retString);	if ( ed != null ) ed.putString("Before", retString);	break;
					case 30: Log.d("RemainInk",retString);	if ( ed != null ) ed.putString("RemainInk", retString);	break;
					case 31: Log.d("WasteInkTank",retString);	if ( ed != null ) ed.putString("WasteInkTank", retString);	break;
					case 32: Log.d("EndEdge",retString);	if ( ed != null ) ed.putString("EndEdge", retString);	break;
					case 33: Log.d("ObstacleDetection",retString);	if ( ed != null ) ed.putString("ObstacleDetection", retString);	break;
					case 34: Log.d("ObstacleDetectionPrecision",retString);	if ( ed != null ) ed.putString("ObstacleDetectionPrecision", retString);	break;
					case 35: Log.d("CleaningMode",retString);	if ( ed != null ) ed.putString("CleaningMode", retString);	break;
					case 36: Log.d("AccumulatedPrint",retString);	if ( ed != null ) ed.putString("AccumulatedPrint", retString);	break;
					case 37: Log.d("NozzleSet",retString);	if ( ed != null ) ed.putString("NozzleSet", retString);	break;
					case 38: Log.d("LowSpeed",retString);	if ( ed != null ) ed.putString("LowSpeed", retString);	break;
					case 39: Log.d("MultiLayer",retString);	if ( ed != null ) ed.putString("MultiLayer", retString);	break;
					case 40: Log.d("ShowEdges",retString);	if ( ed != null ) ed.putString("ShowEdges", retString);	break;
					case 41: Log.d("Scans",retString);	if ( ed != null ) ed.putString("Scans", retString);	break;
					case 42: Log.d("PostCure",retString);	if ( ed != null ) ed.putString("PostCure", retString);	break;
					case 43: Log.d("VacuumFanPresence",retString);	if ( ed != null ) ed.putString("VacuumFanPresence", retString);	break;
					}
					// 返却データ格納
					ret = ret + retData;
					// The skip runs only inside the flag check, so absent items never move the
					// stream.
					bain.skip(skip_);
				}
			}
		}
		
		//現在値読み込み（機種別部分）
		else if(intCommand == 5001 || intCommand == 4001 || intCommand == 4003 || intCommand == 4005 || intCommand == 4007 || intCommand == 4009) {
			// retAll collects the per-model values in order. It becomes ret only in the
			// ink-remaining section at the end, where a final "@" is added.
			String retAll = "";
			
			//リモートパネル情報
			for(int i = 0;i < 16;i++) {
				// 機種ごとに応答に含まれない項目を除外
				boolean flag = true;
				if(intCommand == 5001) {
					// Same exclusion rule as the common section: listed indexes are not in the
					// response and cost no bytes. 4003 has no list, so all 16 items are read for
					// it.
					if(i == 0 || i == 1 || i == 3 || i == 4 || i == 5 || i == 6 || i == 7 || i == 8 || i == 11 || i == 12 || i == 14 || i == 15) {
						flag = false;
					}
				}else if(intCommand == 4001) {
					if(i == 0) {
						flag = false;
					}
				}else if(intCommand == 4005) {
					if(i == 1) {
						flag = false;
					}
				}else if(intCommand == 4007) {
					if(i == 0 || i == 1 || i == 4 || i == 6 || i == 8 || i == 10 || i == 11 || i == 12 || i == 13 || i == 14 || i == 15) {
						flag = false;
					}
				}else if(intCommand == 4009) {
					if(i == 0 || i == 1 || i == 4 || i == 6 || i == 8 || i == 10 || i == 12 || i == 13 || i == 14 || i == 15) {
						flag = false;
					}
				}
				
				if(flag) {
					
					//個別処理結果
					byte[] retArry = new byte[2];
					bain.read(retArry, 0, 2);
					long retVal1 = byteToLong(retArry);
					Log.d("個別処理結果",String.valueOf(retVal1));
					
					String retData;
					if (retVal1 > 0) {
						skip_ = 10;
						
						//応答コード以降をByteArrayInputStreamから読込む
						byte[] retBuf = new byte[4];
						bain.read(retBuf, 0, 4);
						long byteToLong = byteToLong(retBuf);
						retString = Long.toString(byteToLong);
						retData = retString + "@";
						Log.d("取得データ", String.valueOf(byteToLong));
					} else {
						skip_ = 14;
						retString = "-";
						retData = "-@";
					}
					
					switch (i) {
					case 0: Log.d("SingleHead",retString);	if ( ed != null ) ed.putString("SingleHead", retString);	break;
					case 1: Log.d("HeaterCtr",retString);	if ( ed != null ) ed.putString("HeaterCtr", retString);	break;
					case 2: Log.d("SetTimer",retString);	if ( ed != null ) ed.putString("SetTimer", retString);	break;
					case 3: Log.d("SleepMode",retString);	if ( ed != null ) ed.putString("SleepMode", retString);	break;
					case 4: Log.d("SleepModeCleaningType",retString);	if ( ed != null ) ed.putString("SleepModeCleaningType", retString);	break;
					case 5: Log.d("Lang",retString);	if ( ed != null ) ed.putString("Lang", retString);	break;
					case 6: Log.d("Temperature",retString);	if ( ed != null ) ed.putString("Temperature", retString);	break;
					case 7: Log.d("Length",retString);	if ( ed != null ) ed.putString("Length", retString);	break;
					case 8: Log.d("ExhaustFan",retString);	if ( ed != null ) ed.putString("ExhaustFan", retString);	break;
					case 9: Log.d("HeaderDump",retString);	if ( ed != null ) ed.putString("HeaderDump", retString);	break;
					case 10: Log.d("StartFeed",retString);	if ( ed != null ) ed.putString("StartFeed", retString);	break;
					case 11: Log.d("AlertBuzzer",retString);	if ( ed != null ) ed.putString("AlertBuzzer", retString);	break;
					case 12: Log.d("Thickness",retString);	if ( ed != null ) ed.putString("Thickness", retString);	break;
					case 13: Log.d("PageGap",retString);	if ( ed != null ) ed.putString("PageGap", retString);	break;
					case 14: Log.d("LEDLight",retString);	if ( ed != null ) ed.putString("LEDLight", retString);	break;
					case 15: Log.d("HeadHeight",retString);	if ( ed != null ) ed.putString("HeadHeight", retString);	break;
					}
					retAll = retAll + retData;
					bain.skip(skip_);
				}
			}
			
			// Pair items take 20 bytes either way: a 2-byte result and two 4-byte values plus 10
			// skipped bytes, or 18 skipped bytes. For 5001, 4001, 4003 and 4005 only MediaWidth
			// (index 0) is present.
			for(int i=0;i < 6;i++) {
				// 5001,4001,4003,4005はMediaWidthのみ
				boolean check_ = true;
				if (intCommand == 5001 || intCommand == 4001 || intCommand == 4003 || intCommand == 4005) {
					if(i == 1 || i == 2 || i == 3  || i == 4 || i == 5) {
						check_ = false;
					}
				}
				if (check_) {

					//個別処理結果
					byte[] retArry = new byte[2];
					bain.read(retArry, 0, 2);
					long retVal1 = byteToLong(retArry);
					Log.d("個別処理結果",String.valueOf(retVal1));

					if (retVal1 > 0) {
						byte[] retArry_2 = new byte[4];
						bain.read(retArry_2, 0, 4);
						String retArry_3 = Long.toString(byteToLong(retArry_2)) + ",";

						byte[] retArry_4= new byte[4];
						bain.read(retArry_4, 0, 4);
						retArry_3 = retArry_3 + Long.toString(byteToLong(retArry_4));

						// Stored as "first,second", for example "300,1"; a failed item is stored
						// as "-,-".
						retString = retArry_3;
						retAll = retAll + retString + "@";
						Log.d("取得データ", retArry_3);
						skip_ = 10;
					} else {
						skip_ = 18;
						retString = "-,-";
						retAll = retAll + "-,-@";
					}
					switch (i) {
					case 0: Log.d("MediaWidth",retString);	if ( ed != null ) ed.putString("MediaWidth", retString);	break;
					case 1: Log.d("MediaLength",retString);	if ( ed != null ) ed.putString("MediaLength", retString);	break;
					case 2: Log.d("EachLayerColor",retString);	if ( ed != null ) ed.putString("EachLayerColor", retString);	break;
					case 3: Log.d("EachLayerWhite",retString);	if ( ed != null ) ed.putString("EachLayerWhite", retString);	break;
					case 4: Log.d("EachLayerVarnish",retString);	if ( ed != null ) ed.putString("EachLayerVarnish", retString);	break;
					case 5: Log.d("InkMaintenance",retString);	if ( ed != null ) ed.putString("InkMaintenance", retString);	break;
					}
					bain.skip(skip_);
				}
			}
			
			//IPアドレス情報
			byte[] Ip = new byte[2];
			bain.read(Ip, 0, 2);
			long IpVal = byteToLong(Ip);
			Log.d("個別処理結果",String.valueOf(IpVal));

			if (IpVal > 0) {
				int i =0;
				retString ="";
				while (i < 3) {
					byte[] retArry_2 = new byte[1];
					bain.read(retArry_2, 0, 1);
					// byteToLongUnsigned is used so that bytes above 127 print as 128–255 instead
					// of going through byteToLong's sign handling.
					String retArry_3 = Long.toString(byteToLongUnsigned(retArry_2)) + ".";
					retAll = retAll + retArry_3;
					retString = retString + retArry_3;

					byte[] retArry_4 = new byte[1];
					bain.read(retArry_4, 0, 1);
					String retArry_5 = Long.toString(byteToLongUnsigned(retArry_4)) + ".";
					retAll = retAll + retArry_5;
					retString = retString + retArry_5;

					byte[] retArry_6 = new byte[1];
					bain.read(retArry_6, 0, 1);
					String retArry_7 = Long.toString(byteToLongUnsigned(retArry_6)) + ".";
					retAll = retAll + retArry_7;
					retString = retString + retArry_7;

					byte[] retArry_8 = new byte[1];
					bain.read(retArry_8, 0, 1);
					String retArry_9 = Long.toString(byteToLongUnsigned(retArry_8)) + "@";
					retAll = retAll + retArry_9;
					retString = retString + retArry_9;
					i++;
				}
				Log.d("取得データ", retString);	
				skip_ = 10;
			}else {
				// The failure string stored in the preferences lacks the final "@" that retAll
				// receives.
				skip_ =22;
				retString = "-@-@-";
				retAll = retAll + "-@-@-@";
			}
			Log.d("IpAdr",retString);	if ( ed != null ) ed.putString("IpAdr", retString);

			bain.skip(skip_);

			// Only 4009 carries this three-value item, MediaHeight, at 24 bytes either way:
			// 2+12+10 or 2+22.
			if (intCommand == 4009) {
				//個別処理結果
				byte[] retArry = new byte[2];
				bain.read(retArry, 0, 2);
				long retVal1 = byteToLong(retArry);
				Log.d("個別処理結果",String.valueOf(retVal1));

				if (retVal1 > 0) {
					skip_ = 10;
					byte[] retArry_2 = new byte[4];
					bain.read(retArry_2, 0, 4);
					String retArry_3 = Long.toString(byteToLong(retArry_2)) + ",";

					byte[] retArry_4= new byte[4];
					bain.read(retArry_4, 0, 4);
					retArry_3 = retArry_3 + Long.toString(byteToLong(retArry_4)) + ",";
				
					byte[] retArry_5= new byte[4];
					bain.read(retArry_5, 0, 4);
					retArry_3 = retArry_3 + Long.toString(byteToLong(retArry_5));
					
					retString = retArry_3;
					retAll = retAll + retString + "@";
					Log.d("取得データ", retArry_3);
				} else {
					skip_ = 22;
					retString = "-,-,-";
					retAll = retAll + "-,-,-@";
				}
				Log.d("MediaHeight",retString);	if ( ed != null ) ed.putString("MediaHeight", retString);
				bain.skip(skip_);
			}
			
			//インク残量
			if(intCommand == 4001) {

				//個別処理結果
				byte[] retArry = new byte[2];
				bain.read(retArry, 0, 2);
				long retVal1 = byteToLong(retArry);
				Log.d("個別処理結果",String.valueOf(retVal1));
				bain.skip(4);
				// 4001's ink block has four entries, each two 2-byte values written "a,b" and
				// joined by ";". Including the 4 bytes skipped after the result, it takes 32 bytes
				// either way: 2+4+16+10 or 2+4+26.
				if (retVal1 > 0) 
				{
					retString = "";
					skip_ = 10;
					for(int i = 0;i<4;i++) {
						//応答コード以降をByteArrayInputStreamから読込む
						byte[] retArry_2 = new byte[2];
						bain.read(retArry_2, 0, 2);
						String retArry_3 = Long.toString(byteToLong(retArry_2)) + ",";

						//応答コード以降をByteArrayInputStreamから読込む
						byte[] retArry_4  = new byte[2];
						bain.read(retArry_4, 0, 2);
						retArry_3 = retArry_3 + Long.toString(byteToLong(retArry_4));

						if(i != 3) {
							retArry_3 = retArry_3 + ";";
						}
						retString = retString + retArry_3;
						retAll = retAll + retArry_3;
					}
					Log.d("取得データ", retString);
					
					// ret is replaced rather than appended to, because retAll already holds every
					// per-model value plus the ink entries just added.
					ret = retAll + "@";
				}else {
					skip_ = 26;
					// The placeholder keeps four "x,y" entries, with 0 as the second number, so
					// the stored text splits like a real reading.
					retString = "-,0;-,0;-,0;-,0";
					ret = retAll + retString + "@";
				}
				Log.d("InkStat",retString);	if ( ed != null ) ed.putString("InkStat", retString);
				bain.skip(skip_);
			}
			else if (intCommand != 4007 && intCommand != 4009)
			{
				//個別処理結果
				byte[] retArry = new byte[2];
				bain.read(retArry, 0, 2);
				long retVal1 = byteToLong(retArry);
				Log.d("個別処理結果",String.valueOf(retVal1));
				bain.skip(4);

				// Commands reaching this branch (5001, 4003, 4005) have eight ink entries, 48
				// bytes either way: 2+4+32+10 or 2+4+42.
				if (retVal1 > 0) {
					skip_ = 10;
					retString = "";
					for(int i = 0;i<8;i++) {
						//応答コード以降をByteArrayInputStreamから読込む
						byte[] retArry_2 = new byte[2];
						bain.read(retArry_2, 0, 2);
						String retArry_3 = Long.toString(byteToLong(retArry_2)) + ",";

						//応答コード以降をByteArrayInputStreamから読込む
						byte[] retArry_4  = new byte[2];
						bain.read(retArry_4, 0, 2);
						retArry_3 = retArry_3 + Long.toString(byteToLong(retArry_4));

						if(i != 7) {
							retArry_3 = retArry_3 + ";";
						}
						retString = retString + retArry_3;
						retAll = retAll + retArry_3;
					}

					Log.d("取得データ", retString);
					// 返却データ格納変数
					ret = retAll + "@";
				}else {
					skip_ = 42;
					retString = "-,0;-,0;-,0;-,0;-,0;-,0;-,0;-,0";
					ret = retAll + retString + "@";
				}
				Log.d("InkStat",retString);	if ( ed != null ) ed.putString("InkStat", retString);

				bain.skip(skip_);
			}
			else
			{
				//個別処理結果
				byte[] retArry = new byte[2];
				bain.read(retArry, 0, 2);
				long retVal1 = byteToLong(retArry);
				Log.d("個別処理結果",String.valueOf(retVal1));
				bain.skip(4);

				// 4007 and 4009 have six ink entries, 40 bytes either way: 2+4+24+10 or 2+4+34.
				if (retVal1 > 0) {
					skip_ = 10;
					retString = "";
					for(int i = 0;i<6;i++) {
						//応答コード以降をByteArrayInputStreamから読込む
						byte[] retArry_2 = new byte[2];
						bain.read(retArry_2, 0, 2);
						String retArry_3 = Long.toString(byteToLong(retArry_2)) + ",";

						//応答コード以降をByteArrayInputStreamから読込む
						byte[] retArry_4  = new byte[2];
						bain.read(retArry_4, 0, 2);
						retArry_3 = retArry_3 + Long.toString(byteToLong(retArry_4));

						if(i != 5) {
							retArry_3 = retArry_3 + ";";
						}
						retString = retString + retArry_3;
						retAll = retAll + retArry_3;
					}

					Log.d("取得データ", retString);
					// 返却データ格納変数
					ret = retAll + "@";
				}else {
					skip_ = 34;
					retString = "-,0;-,0;-,0;-,0;-,0;-,0";
					ret = retAll + retString + "@";
				}
				Log.d("InkStat",retString);	if ( ed != null ) ed.putString("InkStat", retString);

				bain.skip(skip_);
			}
		}

		//インクセット
		if (intCommand == 4003 || intCommand == 4005) {

			//個別処理結果
			byte[] retArry = new byte[2];
			// This check stands apart from the chain above, so for 4003 and 4005 the ink-set byte
			// is read after the per-model block has built ret. It takes 6 bytes (2 result bytes, 3
			// skipped, 1 value) and adds "value@" or "-@" to ret.
			bain.read(retArry, 0, 2);
			long retVal1 = byteToLong(retArry);
			Log.d("個別処理結果",String.valueOf(retVal1));

			bain.skip(3);
			if (retVal1 > 0) {
				//応答コード以降をByteArrayInputStreamから読込む
				byte[] retBuf = new byte[1];
				bain.read(retBuf, 0, 1);
				long byteToLong = byteToLong(retBuf);
				retString = Long.toString(byteToLong);

				Log.d("取得データ（インクセット）", retString);
				retString = retString + "@";

				// Only the values 4, 7 and 8 are saved as InkSet; any other value still goes into
				// ret but leaves the stored InkSet as it was.
				if(byteToLong == 4) {
					Log.d("InkSet",Long.toString(byteToLong));
					if ( ed != null ) ed.putString("InkSet","4");

				}else if (byteToLong == 7) {
					Log.d("InkSet",Long.toString(byteToLong));
					if ( ed != null ) ed.putString("InkSet","7");

				}else if (byteToLong == 8) {
					Log.d("InkSet",Long.toString(byteToLong));
					if ( ed != null ) ed.putString("InkSet","8");
				}
			}else {				
				retString = "-@";
			}
			ret += retString;
		}

		// 返却用SharedPreferencesのcommit
		if ( ed != null )
		{
			// Every key written above is committed together here, so none of them is stored if
			// decoding throws before this point.
			ed.commit();
		}

		// 取得データ
		Log.d("返却データ", ret);
		// The returned text is only logged by remoteResult; the stored preferences are what the
		// decoded values leave behind.
		return ret;
	}

	/**
	 * Turns each byte into eight binary digits, padded with leading zeros, and joins them in
	 * order, so {0x05, 0x80} gives "0000010110000000". byteToLong uses only the first character,
	 * as the sign bit.
	 */
	public String eventBit(byte[] bytes) {

		// 文字のリスト
		ArrayList<String> list = new ArrayList<String>();

		int i = 0;
		int e = 0;

		// ビットに変換
		for (i = 0 ; i < bytes.length ; i ++)
		{
			// Masking with 0xff undoes sign extension, so a byte of -128 becomes 128 and prints as
			// "10000000".
			int byteValue = bytes[i];

			// 符号なしに変換
			byteValue = byteValue & 0xff;
			// 8桁に満たない場合は先頭を0で埋める
			if(Integer.toBinaryString(byteValue).length() < 8){

				StringBuffer buf = new StringBuffer();
				 // Number of zeros needed to reach eight digits; 0x05 is "101", which needs five.
				 e = 8 - Integer.toBinaryString(byteValue).length();

				while(e > 0){
					buf.append("0");
				 e --;
				}
				list.add(buf + Integer.toBinaryString(byteValue));
				}else{

					list.add(Integer.toBinaryString(byteValue));
				}

				}
		StringBuffer buf = new StringBuffer();

				 i = 0;
				while(i < list.size()){

					buf.append(list.get(i));
					 i ++;
				}

				return buf.toString();
				}

	/**
	 * Reads the bytes as a big-endian two's-complement number. The hex text from remote.asHex is
	 * parsed, and if the first bit is set, 2^32 (eight hex digits) or 2^16 (any other length) is
	 * subtracted. With two hex digits per byte, ff fe gives 65534 − 65536 = −2, and 00 00 01 2c
	 * gives 300.
	 */
	public long byteToLong(byte[] hituyou_2) {
		// ビットに変換
		String retString_bit = eventBit(hituyou_2);
		Log.d("nishin:",retString_bit);
		// The sign is taken from the first bit of the first byte only; an empty array makes
		// substring throw.
		String chkStr = retString_bit.substring(0, 1);

		long retVal1, retVal2;

			// バイトリスト -> 文字列
			String strbit = remote.asHex(hituyou_2);
			Log.d("Hex:", strbit);
			if(strbit.length() == 8) {
				retVal1 = Long.parseLong(strbit, 16);
				Log.d("retVal1:", String.valueOf(retVal1));
				// 先頭ビットが1なら負数
				if(chkStr.equals("1")) {
					long maxval = Long
							.parseLong("100000000",16);
				Log.d("maxVal:", String.valueOf(maxval));
					// For example, ff ff ff ff parses to 4294967295, and (4294967296 − 4294967295)
					// × −1 = −1.
					retVal1 = (maxval - retVal1)*(-1);
				}
			} else {
				// Every text length other than eight digits takes this branch with the 16-bit
				// adjustment, which includes the 2-byte result fields.
				retVal1 = Integer.parseInt(strbit, 16);
				Log.d("retVal1:", String.valueOf(retVal1));
				if(chkStr.equals("1")) {
					long maxval = Long
							.parseLong("10000",16);
					retVal1 = ( maxval- retVal1)*(-1);
				}
			}

			retVal2 = retVal1;
			Log.d("retVal2:", String.valueOf(retVal2));

		return retVal2;
	}
	/**
	 * Parses the hex text as a non-negative number with no sign handling; for the one-byte IP
	 * parts this yields 0–255.
	 */
	public long byteToLongUnsigned(byte[] hituyou_2) {

		// バイトリスト -> 文字列
		String strbit = remote.asHex(hituyou_2);
		return Integer.parseInt(strbit,16);
	}

	// シーケンス番号作成
	@SuppressLint("WorldReadableFiles")
	public String getSeq(Context context) {

		// SharedPreferences共有
		SharedPreferences sp = context.getSharedPreferences("remote",Context.MODE_PRIVATE);

		// データを取得する
		String seq = sp.getString("sequence", "");

		// A stored value that does not parse as a number, including the empty default on first
		// use, is treated as 0.
		try {
			Double.parseDouble(seq);
		} catch (Exception e) {
			seq = "0";
		}

		int chk = Integer.parseInt(seq);
		// A zero counter is reseeded with a random value in 0–65535 before the increment, so the
		// first sequence is 1–65536 (65536 wraps below).
		if (chk == 0) {
			Random r = new Random();
			chk = r.nextInt(65536);
		}
		chk = chk + 1;
		// Keeps the sequence within four hex digits for fileInfo: 65535 + 1 becomes 0, and the
		// next call sees 0 and reseeds at random.
		if (chk > 65535) {
			chk = 0;
		}

		// データを保存する（commit()を忘れずに呼び出さなければならない)
		SharedPreferences.Editor editor = sp.edit();
		// Each call commits the new value, so two calls never return the same stored counter
		// unless it wraps or is reseeded to it.
		editor.putString("sequence",	Integer.toString(chk));
		editor.commit();
		// データを取得する
		String ret = sp.getString("sequence", "");
		Log.d("sequence:", ret);
		return ret;
	}

	// ユニークコード作成
	@SuppressLint("WorldReadableFiles")
	public String getUnique(Context context) {

		// SharedPreferences共有
		SharedPreferences sp = context.getSharedPreferences("remote",Context.MODE_PRIVATE);

		// データを取得する
		String unique = sp.getString("unique", "");
		String ret = unique;

		// The id is created once, on the first call, and later calls reuse it from the "remote"
		// preferences.
		if(unique.equals("")) {

			Calendar cal = Calendar.getInstance();
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String day = simpleDate.format(cal.getTime());

			// The last five characters of the yyyyMMddHHmmssSSS timestamp are the seconds and
			// milliseconds, so 12:34:56.789 gives "56789", which is 56789.
			int ret_unique = Integer.parseInt(day.substring(day.length() - 5));
			if (ret_unique > 65535) {
				ret_unique = ret_unique - 65535;
			}


		// データを保存する（commit()を忘れずに呼び出さなければならない)
		SharedPreferences.Editor editor = sp.edit();
			editor.putString("unique", Integer.toString(ret_unique));
			editor.commit();
		// データを取得する
		ret = sp.getString("unique", "");
		}
		Log.d("unique:", ret);
		return ret;
	}


	// リモートパネル 戻り値格納用SharedPreferences 初期化
	@SuppressLint("WorldReadableFiles")
	public void resetRemoteMode(Context context, int value) {

		// SharedPreferences共有
		SharedPreferences sp = context.getSharedPreferences("remoteMode",Context.MODE_PRIVATE);

		// データを保存する（commit()を忘れずに呼び出さなければならない)
		SharedPreferences.Editor editor = sp.edit();
		// Stores the caller's value as intRetCode in the "remoteMode" preferences and commits it
		// at once.
		editor.putInt("intRetCode", value);
		editor.commit();
	}


	
	/**
	 * Stores the context and serial for the decoding methods, then issues the model's reads in
	 * order. JE6 and JF6 share 4000, then read 4001 (JF6) or 4003 (JE6); JN6, JI3, JM2 and HQ1
	 * read 4004/4005, 4006/4007, 4008/4009 and 5000/5001. Other prefixes read nothing, and a
	 * serial shorter than three characters throws StringIndexOutOfBoundsException.
	 */
	@SuppressLint("WorldReadableFiles")
	public void remotePanelCall(Context mContext, String IP, String frame, String serial) {
		
		// コンテキストをメンバ変数に
		this.mContext = mContext;
		this.mSerial = serial;
		
		//リモートパネル情報を取得
		// 機種に応じて処理を分ける
		String modelName = serial.substring(0, 3);
		// The common read runs first; each remotePanelRead finishes before the next starts, and
		// both write into the same "<serial>_remote" preferences.
		if (modelName.equals("JE6") || modelName.equals("JF6"))
		{
			// 共通部分の読み込み
			remotePanelRead(4000, IP, frame);
			
			if (modelName.equals("JF6"))
			{
				// JF6のみ
				remotePanelRead(4001, IP, frame);
			}
			else if (modelName.equals("JE6"))
			{
				// JE6のみ
				remotePanelRead(4003, IP, frame);
			}
		}
		else
		{
			// Each of these models pairs a common-section command with the per-model command that
			// follows it.
			if (modelName.equals("JN6"))
			{
				remotePanelRead(4004, IP, frame);
				remotePanelRead(4005, IP, frame);
			}
			else if (modelName.equals("JI3"))
			{
				remotePanelRead(4006, IP, frame);
				remotePanelRead(4007, IP, frame);
			}
			else if (modelName.equals("JM2"))
			{
				remotePanelRead(4008, IP, frame);
				remotePanelRead(4009, IP, frame);
			}
			else if (modelName.equals("HQ1"))
			{
				remotePanelRead(5000, IP, frame);
				remotePanelRead(5001, IP, frame);
			}
		}
	}
	
	
	/**
	 * Same dispatch as remotePanelCall, but each step calls remotePanelRead_Demo, which writes
	 * fixed values instead of contacting the device.
	 */
	@SuppressLint("WorldReadableFiles")
	public void remotePanelCall_Demo(Context mContext, String IP, String frame, String serial) {
		
		// コンテキストをメンバ変数に
		this.mContext = mContext;
		this.mSerial = serial;
		
		//リモートパネル情報を取得
		// 機種に応じて処理を分ける
		String modelName = serial.substring(0, 3);
		if (modelName.equals("JE6") || modelName.equals("JF6"))
		{
			// 共通部分の読み込み
			remotePanelRead_Demo(4000, IP, frame);
			
			if (modelName.equals("JF6"))
			{
				// JF6のみ
				remotePanelRead_Demo(4001, IP, frame);
			}
			else if (modelName.equals("JE6"))
			{
				// JE6のみ
				remotePanelRead_Demo(4003, IP, frame);
			}
		}
		else
		{
			if (modelName.equals("JN6"))
			{
				remotePanelRead_Demo(4004, IP, frame);
				remotePanelRead_Demo(4005, IP, frame);
			}
			else if (modelName.equals("JI3"))
			{
				remotePanelRead_Demo(4006, IP, frame);
				remotePanelRead_Demo(4007, IP, frame);
			}
			else if (modelName.equals("JM2"))
			{
				remotePanelRead_Demo(4008, IP, frame);
				remotePanelRead_Demo(4009, IP, frame);
			}
			else if (modelName.equals("HQ1"))
			{
				remotePanelRead_Demo(5000, IP, frame);
				remotePanelRead_Demo(5001, IP, frame);
			}
		}
	}


	
	/**
	 * Takes the stored unique id and a new sequence, sends the read request, then polls the "put"
	 * preferences that putTftpFile wrote to decide whether to fetch the response.
	 */
	@SuppressLint("WorldReadableFiles")
	public void remotePanelRead(int intCommand, String IP, String frame) {

		String unique = getUnique(mContext);
		String seq = getSeq(mContext);

		boolean result = false;
		int retryCnt = 0;
		// リモートパネル接続ファイル生成・転送
		result = putTftpFile(mContext, IP, unique, seq, intCommand, null);

		SharedPreferences sp;

		// Sent with flag 1 fetches and decodes the response once. Flag 1 without a true result
		// waits 1 s and counts toward three tries. A false result with flag 0 ends the loop at
		// once.
		while (true) {
			sp = mContext.getSharedPreferences("put", Context.MODE_PRIVATE);
			int ret = sp.getInt("resultFlg", 0);

			// TFTPに接続成功の場合
			if (result && ret == 1) {

				// リモートパネルファイル接続
				remoteResult(IP, unique, seq, intCommand);
				// The return value of remoteResult is not used; its outcome shows only in the
				// stored preferences.
				break;

			} else if (ret == 1) {
				// タイムアウトエラー
				try {
					System.out.println("remotePanelRead sleep 1s");
					Thread.sleep(1000);
					retryCnt = retryCnt + 1;
				} catch (InterruptedException e) {
				}
			} else if (!result && ret == 0) {
				System.err.println("remotePanelRead failed.");
				break;
			}

			// タイムアウトエラーのためループ
			if (retryCnt >= 3) {
				// Three 1 s waits end the loop without fetching a response.
				break;
			}
		}
	}

	//--------------------------------------------------------------
	//  リモート情報参照（デモ）
	//--------------------------------------------------------------
	@SuppressLint("WorldReadableFiles")
	public void remotePanelRead_Demo(int intCommand, String IP, String frame)
	{
		// 返却データの作成
		Log.d("RemoteCommon", "remotePanelRead_Demo start");
		// Writes canned values to the same "<serial>_remote" keys that readRcvFileRetString fills,
		// in the same text formats, so readers of those keys see data shaped like a real read.
		Log.d("mSerial", mSerial);
		
		// 返却値用SharedPreferences
		if ( mContext != null && mSerial != null && mSerial.length() > 0)
		{
			// When the context or serial is missing, nothing is written, not even the success flag
			// below.
			SharedPreferences sp_remote = mContext.getSharedPreferences(mSerial + "_remote", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp_remote.edit();
			
			if (intCommand == 9999)
			{
				// リモートパネルバージョン
				ed.putString("RemoteVer",		"21");
			}
			if (intCommand == 3301)
			{
			 	ed.putString("SetTimer",		"1");
			 	ed.putString("SleepMode",		"0");
			}
			if (intCommand == 3302)
			{
			 	ed.putString("SetTimer",		"1");
			 	ed.putString("SleepMode",		"0");
			 	ed.putString("SleepModeCleaningType",	"0");
			}
				
			// Every command of 4000 or more gets the common set below, including HeaterTempInq,
			// IpAdr and the sleep settings that real reads get from 3001 and 3301/3302. The later
			// checks add model-specific keys.
			if (intCommand >= 4000)
			{
				// 共通 現在値 0x0fa0
				ed.putString("UserType",		"3");
				// 4007 and 4009 get PrintMode "100" instead of "1".
				if (intCommand == 4007 || intCommand == 4009) {
					ed.putString("PrintMode",		"100");
				} else {
					ed.putString("PrintMode",		"1");
				}
				ed.putString("PreHeater",		"30");
				ed.putString("PlatenHeater",	"30");
				ed.putString("Dryer",			"30");
				ed.putString("VacuumFan",		"1");
				ed.putString("Flashing",		"1");
				
				ed.putString("ReturnCnt",		"3");
				ed.putString("SideMargin",		"11");
				ed.putString("PaperOutPut",		"1");
				ed.putString("InkDryTime",		"14");
				ed.putString("CutType",			"0");
				ed.putString("CutPress",		"1");
				ed.putString("StickCheck",		"1");
				
				ed.putString("WaitHeat",		"10");
				ed.putString("HeadTravel",		"0");
				ed.putString("OverWriteCnt",	"1");
				ed.putString("OverWriteWait",	"5");
				ed.putString("ObliqueCheck",	"1");
				
				ed.putString("StandbyInterval",		"360");
				ed.putString("StandbyType",			"2");
				ed.putString("PrintingInterval",	"180");
				ed.putString("PrintingType",		"1");
				ed.putString("BeforeType",			"1");
				ed.putString("RolledPaperSet",		"1");
				ed.putString("RolledPaperLen",		"27");
				ed.putString("RolledPaperPrintStop","0");
				
				ed.putString("SingleHead",		"2");
				ed.putString("HeaterCtr",		"0");
				ed.putString("Lang",			"0");
				ed.putString("Temperature",		"0");
				ed.putString("Length",			"0");
				ed.putString("ExhaustFan",		"2");
				ed.putString("HeaderDump",		"0");
				ed.putString("StartFeed",		"3000");
				ed.putString("AlertBuzzer",		"0");
				ed.putString("Thickness",		"2800");
				ed.putString("PageGap",			"0");
				ed.putString("LEDLight",		"0");
				ed.putString("HeadHeight",		"0");
				
				ed.putString("MediaDetect",		"0");
				// Pair values keep the "first,second" form that the real pair items are stored in.
				ed.putString("MediaWidth",		"300,1");
				
				ed.putString("IpAdr",			"192.168.2.48@255.255.255.0@192.168.104.254");
				ed.putString("HeaterTempInq",	"30,34,40,33,34,39");
				
				ed.putString("SetTimer",		"1");
				ed.putString("SleepMode",		"0");
				ed.putString("SleepModeCleaningType",	"0");
				
				// JI3,JM2
				if(intCommand == 4007 || intCommand == 4009) {
					ed.putString("Before",			"0");
					ed.putString("RemainInk",		"0");
					ed.putString("WasteInkTank",	"50");
					ed.putString("ObstacleDetection",	"1");
					
					ed.putString("CleaningMode",	"1");
					ed.putString("AccumulatedPrint","1");
					ed.putString("NozzleSet",		"0");
					ed.putString("LowSpeed",		"25");
					ed.putString("MultiLayer",		"1");
					
					ed.putString("ShowEdges",		"1");
					ed.putString("Scans",			"2");
					ed.putString("PostCure",		"1");
					ed.putString("VacuumFanPresence",	"1");
					
					ed.putString("MediaLength",		"287,1");
					ed.putString("EachLayerColor",	"1,1");
					ed.putString("EachLayerWhite",	"2,2");
					ed.putString("EachLayerVarnish","3,3");
					ed.putString("InkMaintenance",	"1,7");
					
					if (intCommand == 4007) {
						ed.putString("EndEdge",		"1");
						ed.putString("ObstacleDetectionPrecision",		"1");
					}
					
					if (intCommand == 4009) {
						ed.putString("MediaHeight",		"0,1000,10");
					}
				}
				if(intCommand == 4003 || intCommand == 4005) {
					ed.putString("Effect",			"0");
				} else if (intCommand == 4001) {
					ed.putString("Effect",			"0");
				} else if (intCommand == 4007 || intCommand == 4009) {
					ed.putString("Effect",			"0");
				}
				// インク残量
				if (intCommand == 4001) {
					ed.putString("InkStat",			"1,20;2,0;3,1;4,60");
				} else if (intCommand == 4003 || intCommand == 4005) {
					// The eight-entry ink string matches the placeholder shape used by the
					// eight-entry branch of the real decoder.
					ed.putString("InkStat",			"0,33;0,0;0,0;0,0;0,0;0,0;0,0;0,0");
				} else if (intCommand == 4007 || intCommand == 4009) {
					ed.putString("InkStat",			"1,10;3,20;2,30;4,40;11,50;9,60");
				}
				// 画像処理(インクセット)
				if(intCommand == 4003 || intCommand == 4005) {
					ed.putString("InkSet",			"4");
				}
				
				//クリーニング情報を設定する
				if ( intCommand == 4001 || intCommand == 4003 || intCommand == 4005 )
				{
					// Writes the "<serial>_cleaning" preferences for 4001, 4003 and 4005:
					// CleaningType for all three, and HeadSelect for 4003 and 4005.
					SharedPreferences sp = mContext.getSharedPreferences(mSerial + "_cleaning", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					
					if ( intCommand == 4003 || intCommand == 4005 )
					{
						// ヘッド選択
						editor.putString("HeadSelect", "0");
					}

					// クリーニング種類
					editor.putString("CleaningType", "2");

					editor.commit();
				}
			}
			
			// The remote values are committed before the success flag, so a poll that sees
			// resultFlg 1 also finds the values stored.
			ed.commit();
		
			// 成功、正常応答に合わせて処理続行
			SharedPreferences sp = mContext.getSharedPreferences("put", Context.MODE_PRIVATE);
			// Mirrors a successful putTftpFile: "put" is cleared and resultFlg set to 1, and a 700
			// ms pause takes the place of the transfer time.
			sp.edit().clear().commit();
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("resultFlg", 1);
			editor.commit();
			
			try {
				Thread.sleep(700);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Receives the response file for the given ids and command and decodes it, trying up to three
	 * times 500 ms apart. Returns the outcome of the last tftpConnect.
	 */
	@SuppressLint("WorldWriteableFiles")
	public boolean remoteResult(String IP, String unique, String seq, int intCommand) {

			// fileInfo is called again with the same ids, so the response name matches the request
			// sent earlier; this also overwrites the static name fields.
			final String[] returnInfo = fileInfo(unique, seq, intCommand);

			// 新規ファイルの作成
			final File file = new File(returnInfo[0] + returnInfo[3]);

			//新規ファイルの作成が伴う受信処理
			try {
				// An empty file is created at filePath plus the response name and deleted after
				// the loop; an error creating it is only printed.
				file.createNewFile();
		    } catch (IOException e) {
		    	System.out.println(e);
			}

			// コマンド行
			// -r	受信
			// IP	IPアドレス
			// returnInfo[3]	応答ファイル名
			final String[] commands = { "-r", IP, returnInfo[3], returnInfo[3] };
			mGetTftpFileSample = new GetTftpFileSample(commands);

			boolean isFlag = false;
			int retryCnt = 0;
			// TFTP接続
			while ( retryCnt < 3) {
			FileOutputStream outPutStream = null;
		    try {
		    	// openFileOutput is reopened on each try in MODE_PRIVATE, which truncates the
		    	// file, so a retry does not add to an earlier download. If opening fails, null is
		    	// passed to tftpConnect.
		    	outPutStream = mContext.openFileOutput(returnInfo[3],Context.MODE_PRIVATE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// TFTP接続
		    isFlag = mGetTftpFileSample.tftpConnect(outPutStream);
			if (isFlag) {
			FileInputStream fis;
			try {
				fis = mContext.openFileInput(returnInfo[3]);
				// The buffer is sized from available() on the local file and filled by one read.
				int size = fis.available();
				byte[] buffer = new byte[size];
				fis.read(buffer);
				fis.close();
				final ByteArrayInputStream bain = new ByteArrayInputStream(buffer);
				Log.d("リモートパネル取得結果:", asHex(buffer));
				
				// リモートパネル情報の結果を保存
				SharedPreferences sp_remote = mContext.getSharedPreferences(mSerial + "_remote", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp_remote.edit();
				ed.putString(Integer.toString(intCommand), asHex(buffer));
				ed.commit();
				
				// ファイル内容があれば読み込みを行う
				if ( buffer.length > 0)
				{
					// ヘッダーデータをスキップ
					bain.skip(10);
					
					// These 12 bytes (10 header bytes and a 2-byte response code) are consumed
					// here, and readRcvFileRetString skips 14 more before its first item; the code
					// value itself is not checked.
					byte[] retBuf = new byte[2];					// レスポンスコード
					bain.read(retBuf, 0, 2);
					
					// 内容を読み込み
					Log.d("★★★ファイル内容:", readRcvFileRetString(intCommand, bain));
					// Only a non-empty response ends the loop; an empty one sleeps and tries
					// again, with isFlag still true.
					break;
				}
				
			} catch (FileNotFoundException e) {
				isFlag = false;
			} catch (IOException e) {
				isFlag = false;
			}
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {}
			retryCnt++;
		}
		// The file is removed on every path out of the loop, including after a successful decode.
		file.delete();
		return isFlag;
	}

	//----------------------------------------
	//  リモートパネルコマンド実行
	//----------------------------------------
	@SuppressLint("WorldReadableFiles")
	public int remoteExecCmd(int intCommand, final String ip, final String frame, final String[] data){

		// Sends a command with the given data and returns the code from remoteExecCmdRet, or -1
		// when the send fails or the response is never fetched.
		boolean result = false;
		int retValue = -1;

		Log.d("リモートコマンド実行:", String.valueOf(intCommand)+ "," + frame);
		if(data != null){
		for (int i =0;i<data.length;i++){
			Log.d("リモートコマンド実行（引数）:", data[i]);
		}
		}

		//ユニークコード取得
		String unique = getUnique(mContext);
		//シーケンス番号取得
		String seq = getSeq(mContext);
		//リモートパネル接続・ファイル転送
		result = putTftpFile(mContext,ip,unique,seq,intCommand,data);

		int retryCnt = 0;
		while(true){
			SharedPreferences sp = mContext.getSharedPreferences("put", Context.MODE_PRIVATE);
			int ret = sp.getInt("resultFlg", 0);

			// Same polling as remotePanelRead, except that the wait between checks is 3 s.
			if (result && ret == 1) {
				//結果戻がり
				retValue = remoteExecCmdRet(ip, unique, seq, intCommand);
				break;
			} else if ( ret == 1){
				//タイムアウトエラー　3回リトライ
				try {
					Thread.sleep(3000);
					retryCnt =retryCnt + 1;
				} catch (InterruptedException e) {
				}
			} else if ( !result && ret == 0){
				System.err.println("remoteExecCmd failed.");
				break;
			}

			// After three waits the method returns -1 without fetching a response.
			if(retryCnt >= 3) {
				break;
			 }
		}
		return retValue;
	}
	
	
	/**
	 * Skips the transfer: clears "put", stores resultFlg 1, waits 1 s and always returns 1.
	 */
	@SuppressLint("WorldReadableFiles")
	public int remoteExecCmd_Demo(int intCommand, final String ip, final String frame, final String[] data)
	{
		int intRet = -1;
		
		Log.d("リモートコマンド実行（デモモード）:", String.valueOf(intCommand)+ "," + frame);
		
		SharedPreferences sp = mContext.getSharedPreferences("put", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
		
		// 成功、正常応答に合わせて処理続行
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("resultFlg", 1);
		ed.commit();
		
		try {
			Thread.sleep(1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		intRet = 1;
		return intRet;
	}
		
	//----------------------------------------
	//  リモートパネルファイル接続しリスポンス値取得
	//----------------------------------------
	@SuppressLint("WorldWriteableFiles")
	public int remoteExecCmdRet(String IP, String unique, String seq, int intCommand) {

		// Receives the command's response and returns its 2-byte result code. A non-zero code ends
		// the loop; 0 or an empty file means another try after 500 ms (1 s for command 2336), up
		// to three tries. Returns -1 if no code was read, or 0 if every read gave 0.
		final String[] returnInfo = fileInfo(unique, seq, intCommand);

		// 新規ファイルの作成
		final File file = new File(returnInfo[0] + returnInfo[3]);

		// 新規ファイルの作成が伴う受信処理
		try {
			file.createNewFile();
		} catch (IOException e) {
			System.out.println(e);
		}

		// コマンド行
		// -r	受信
		// IP	IPアドレス
		// returnInfo[3]	応答ファイル名
		final String[] commands = {"-r", IP, returnInfo[3], returnInfo[3] };
		mGetTftpFileSample = new GetTftpFileSample(commands);

		boolean isFlag = false;
		int retryCnt = 0;
		// A local that shadows the static retCode field, so the result is only returned.
		int retCode = -1;

		// TFTP接続
		while (retryCnt < 3) {
			FileOutputStream outPutStream = null;

			try {
				// As in remoteResult, reopening the file each try truncates it before the next
				// download.
				outPutStream = mContext.openFileOutput(returnInfo[3],Context.MODE_PRIVATE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// TFTP接続
			isFlag = mGetTftpFileSample.tftpConnect(outPutStream);
			System.out.println("remoteExecCmdRet GetTftpFileSample.tftpConnect結果：" + isFlag);
			if (isFlag) {
				// 返り値取得
				FileInputStream fis;
				try {
					fis = mContext.openFileInput(returnInfo[3]);
					int size = fis.available();
					byte[] buffer = new byte[size];
					fis.read(buffer);
					fis.close();
					final ByteArrayInputStream bain = new ByteArrayInputStream(buffer);
					Log.d("リモートパネル実行結果:", asHex(buffer));
					System.out.println("リモートパネル実行結果：" + asHex(buffer));

					// リモートパネル情報の結果を保存
					SharedPreferences sp_remote = mContext.getSharedPreferences(mSerial + "_remote", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp_remote.edit();
					ed.putString(Integer.toString(intCommand), asHex(buffer));
					ed.commit();
					
					if (buffer.length > 0) {
						// The result code sits at offset 26 of the response, past the header and
						// the fields that precede it.
						bain.skip(26);

						//実行結果コード
						byte[] retBuf = new byte[2];
						bain.read(retBuf, 0, 2);
						// byteToLong reads the code as a signed 16-bit value, so ff ff gives -1
						// and 00 01 gives 1.
						retCode = (int) byteToLong(retBuf);

						Log.d("リモートコマンド実行結果コード",String.valueOf(retCode));
						System.out.println("リモートコマンド実行結果コード：" + String.valueOf(retCode));

						// 結果コードが0以外なら終了、0なら再取得
						if (retCode != 0) {
							break;
						}
					}
				} catch (IOException e) {
					// An I/O error while reading the file ends the polling with the last code
					// read, or -1 if none was read.
					break;
				}
			}
			try {
				// Command 2336 gets a 1 s wait between tries, twice the 500 ms used for every
				// other command.
				if (intCommand == 2336) {
					Thread.sleep(1000);
				} else {
					Thread.sleep(500);
				}
				
			} catch (InterruptedException e) {}
			retryCnt = retryCnt + 1;
		}
		file.delete();
		return retCode;
	}

	//----------------------------------------
	// バイナリ→Hex
	//----------------------------------------
		public String asHex(byte[] buf) {
			final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f' };

			final int l = buf.length;
			// Two hex digits per byte, high nibble first, in lowercase, so {0x0a, 0xff} gives
			// "0aff" and an empty array gives "".
			final char[] out = new char[l << 1];
			for (int i = 0, j = 0; i < l; i++) {
			// Masking with 0xF0 keeps only the byte's high nibble even though buf[i] is
			// sign-extended to int, so the shift yields 0–15 and the DIGITS index stays in range.
			out[j++] = DIGITS[(0xF0 & buf[i]) >>> 4];
			out[j++] = DIGITS[0x0F & buf[i]];
			}
			return new String(out);
		}
		
		/**
		 * リモートパネルメッセージ取得
		 * @param status	ステータス
		 * @param result	実行結果
		 * @return メッセージ
		 */
		@SuppressLint("WorldReadableFiles")
		public String getRemoteMsg(int status, int result)
		{
			String response_msg = "";
			
			// Needs mContext set; message text comes from the app's string resources.
			Resources r = mContext.getResources();
			// A positive result selects a message by status, the command number. Several status
			// triples share one message, and any status not listed falls back to msg_7.
			if (result > 0)
			{
				if (status == 1001) {
					response_msg = r.getString(R.string.msg_0);
				} else if (status == 1002) {
					response_msg = r.getString(R.string.msg_1);
				} else if(status == 2001) {
					response_msg = r.getString(R.string.msg_2);
				} else if(status == 2002) {
					response_msg = r.getString(R.string.msg_3);
				} else if(status == 2003) {
					response_msg = r.getString(R.string.msg_4);
				} else if(status == 2004) {
					response_msg = r.getString(R.string.msg_5);
				} else if(status == 2336) {
					response_msg = r.getString(R.string.msg_6);
				} else if(status == 2218) {
					response_msg = r.getString(R.string.msg_23);
				} else if(status == 2219) {
					response_msg = r.getString(R.string.msg_24);
				} else if(status == 2301 || status == 2302 || status == 2303) {
					response_msg = r.getString(R.string.msg_25);
				} else if(status == 2304 || status == 2305 || status == 2306) {
					response_msg = r.getString(R.string.msg_26);
				} else if(status == 2307 || status == 2308 || status == 2309) {
					response_msg = r.getString(R.string.msg_27);
				} else if(status == 2310 || status == 2311 || status == 2312) {
					response_msg = r.getString(R.string.msg_28);
				} else if(status == 2008) {
					response_msg = r.getString(R.string.msg_29);
				} else if(status == 2009) {
					response_msg = r.getString(R.string.msg_30);
				} else if(status == 2010) {
					response_msg = r.getString(R.string.msg_31);
				} else if(status == 2006) {
					response_msg = r.getString(R.string.msg_36);
				} else if(status == 2005) {
					response_msg = r.getString(R.string.msg_42);
				} else {
					response_msg = r.getString(R.string.msg_7);
				}
			} else {
				// A result of zero or below selects the message by error code, and most codes
				// append the code in parentheses, so -20 gives msg_14 followed by "(-20)". Codes
				// -995 to -999 add no suffix.
				if (result == -1) {
					response_msg = r.getString(R.string.msg_8) + "(" + result + ")";
				} else if (result == -2
						|| result == -3
						|| result == -4) {
					response_msg = r.getString(R.string.msg_9) + "(" + result + ")";
				} else if (result == -10) {
					// For status 1002, codes -10 to -13 all give msg_1, the same text as a
					// successful 1002, with no code appended.
					if (status == 1002) {
						response_msg = r.getString(R.string.msg_1);
					} else {
						response_msg = r.getString(R.string.msg_10) + "(" + result + ")";
					}
				} else if (result == -11) {
					if (status == 1002) {
						response_msg = r.getString(R.string.msg_1);
					} else {
						response_msg = r.getString(R.string.msg_11) + "(" + result + ")";
					}
				} else if (result == -12) {
					if (status == 1002) {
						response_msg = r.getString(R.string.msg_1);
					} else {
						response_msg = r.getString(R.string.msg_12) + "(" + result + ")";
					}
				} else if (result == -13) {
					if (status == 1002) {
						response_msg = r.getString(R.string.msg_1);
					} else {
						response_msg = r.getString(R.string.msg_13) + "(" + result + ")";
					}
				} else if (result == -20) {
					response_msg = r.getString(R.string.msg_14) + "(" + result + ")";
				} else if (result == -21) {
					response_msg = r.getString(R.string.msg_15) + "(" + result + ")";
				} else if (result == -22) {
					response_msg = r.getString(R.string.msg_16) + "(" + result + ")";
				} else if (result == -995) {
					response_msg = r.getString(R.string.msg_15);
				} else if (result == -996) {
					response_msg = r.getString(R.string.msg_17);
				} else if (result == -997) {
					response_msg = r.getString(R.string.msg_18);
				} else if (result == -998) {
					response_msg = r.getString(R.string.msg_19);
				} else if (result == -999) {
					response_msg = r.getString(R.string.msg_20);
				} else {
					// Any other code, including a result of exactly 0, gives msg_8 with the code,
					// such as "(0)".
					response_msg = r.getString(R.string.msg_8) + "(" + result + ")";
				}
			}
			
			return response_msg;
		}

}
