/*
 * Streams a multipart/form-data POST over one connection. The constructor opens the connection and
 * its output stream, addFormField and addFilePart write parts to that stream in the order they are
 * called, and finish writes the closing boundary, reads the response lines and disconnects.
 * Nothing may be added after finish, which closes the stream, and responseCode holds a value only
 * once finish has read it.
 */
package com.ralsarel;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a multipart/form-data POST over HttpURLConnection.
 */
public class MultipartUtility {

	private static final String TAG = "MultipartUtility";

	private static final String CRLF = "\r\n";

	private final String boundary;

	private final String charset;

	private final HttpURLConnection httpConn;

	private final OutputStream outputStream;

	/** HTTPステータスコード（finish後に設定） */
	public int responseCode;

	/**
	 * 接続を開いてPOSTを開始する
	 * @param requestURL ： 送信先URL
	 * @param charset ： 文字コード
	 * @throws IOException ： 接続できない場合
	 */
	public MultipartUtility(String requestURL, String charset) throws IOException {
		Log.d(TAG, "MultipartUtility Start");
		this.charset = charset;
		// The boundary is four dashes followed by the current time in milliseconds, and every part
		// and the closing line below reuse it.
		this.boundary = "----" + System.currentTimeMillis();
		httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
		httpConn.setUseCaches(false);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Asking for the output stream starts the request, so the method and headers must already
		// be set on the lines above.
		outputStream = httpConn.getOutputStream();
	}

	/**
	 * フォーム項目追加
	 * @param name ： 項目名
	 * @param value ： 値
	 * @throws IOException ： 送信できない場合
	 */
	public void addFormField(String name, String value) throws IOException {
		Log.d(TAG, "addFormField Start");
		write("--" + boundary + CRLF
				+ "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF
				+ "Content-Type: text/plain; charset=" + charset + CRLF
				+ CRLF
				+ value + CRLF);
	}

	/**
	 * ファイル項目追加
	 * @param fieldName ： 項目名
	 * @param uploadFile ： 送信するファイル
	 * @throws IOException ： 読込または送信できない場合
	 */
	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		Log.d(TAG, "addFilePart Start");
		write("--" + boundary + CRLF
				+ "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + uploadFile.getName() + "\"" + CRLF
				+ "Content-Type: application/octet-stream" + CRLF
				+ CRLF);
		// The file goes to the request in chunks of up to 4096 bytes, so it is never held whole in
		// memory, and the input is closed even when a read or write fails.
		InputStream inputStream = new FileInputStream(uploadFile);
		try {
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
		} finally {
			inputStream.close();
		}
		// This CRLF ends the file data so that the next boundary starts on its own line.
		write(CRLF);
	}

	/**
	 * 送信を終えてレスポンスを取得
	 * @return List<String> ： レスポンスの各行
	 * @throws IOException ： 受信できない場合
	 */
	public List<String> finish() throws IOException {
		Log.d(TAG, "finish Start");
		List<String> response = new ArrayList<String>();
		// The closing boundary carries two more dashes and must be written before the stream is
		// closed.
		write("--" + boundary + "--" + CRLF);
		outputStream.close();
		responseCode = httpConn.getResponseCode();
		// For statuses of 400 and above the body comes from getErrorStream, which can be null; in
		// that case the returned list stays empty.
		InputStream inputStream = responseCode < HttpURLConnection.HTTP_BAD_REQUEST
				? httpConn.getInputStream() : httpConn.getErrorStream();
		if (inputStream != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
			String line;
			while ((line = reader.readLine()) != null) {
				response.add(line);
			}
			reader.close();
		}
		httpConn.disconnect();
		return response;
	}

	/**
	 * 文字列を指定の文字コードで送信
	 * @param text ： 送信する文字列
	 * @throws IOException ： 送信できない場合
	 */
	private void write(String text) throws IOException {
		// Every header and value is encoded with the charset given to the constructor, the same
		// one finish uses to decode the response.
		outputStream.write(text.getBytes(charset));
	}
}
