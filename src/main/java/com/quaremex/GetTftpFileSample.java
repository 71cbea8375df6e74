package com.quaremex;

import android.util.Log;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.time.Duration;

/**
 * One TFTP transfer (octet mode, port 69) with the printer. The arguments are
 * {mode, host, local file name, remote file name}: "-r" fetches the remote file into the stream
 * given to tftpConnect, "-s" sends /data/data/com.braverex/files/&lt;local file name&gt; under the
 * remote file name.
 */
public class GetTftpFileSample {

	private static final String TAG = "GetTftpFileSample";

	/** 送信ファイルの保存先（RemoteCommon.filePathと同じ） */
	private static final String FILE_PATH = "/data/data/com.braverex/files/";

	private final String mode;

	private final String host;

	private final String localFileName;

	private final String remoteFileName;

	/**
	 * 転送内容設定
	 * @param args ： {"-r"または"-s", ホスト, ローカルファイル名, リモートファイル名}
	 */
	public GetTftpFileSample(String[] args) {
		Log.d(TAG, "GetTftpFileSample Start");
		mode = args[0];
		host = args[1];
		localFileName = args[2];
		remoteFileName = args[3];
	}

	/**
	 * TFTP転送実行
	 * @param output ： 受信時の出力先（閉じずにflushだけ行う。送信時は未使用）
	 * @return boolean ： 転送が完了した場合true
	 */
	public boolean tftpConnect(OutputStream output) {
		Log.d(TAG, "tftpConnect Start");
		TFTPClient tftp = new TFTPClient();
		tftp.setDefaultTimeout(Duration.ofSeconds(1));
		tftp.setMaxTimeouts(3);
		try {
			tftp.open();
			InetAddress address = InetAddress.getByName(host);
			if (mode.equals("-s")) {
				InputStream input = new FileInputStream(FILE_PATH + localFileName);
				try {
					tftp.sendFile(remoteFileName, TFTP.BINARY_MODE, input, address, TFTP.DEFAULT_PORT);
				} finally {
					input.close();
				}
			} else {
				// 途中で失敗した受信データが再試行の前に残らないよう、完了後にまとめて書き出す
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				tftp.receiveFile(remoteFileName, TFTP.BINARY_MODE, received, address, TFTP.DEFAULT_PORT);
				received.writeTo(output);
				output.flush();
			}
			return true;
		} catch (IOException e) {
			Log.d(TAG, "tftpConnect error:" + e.getMessage());
			return false;
		} finally {
			tftp.close();
		}
	}
}
