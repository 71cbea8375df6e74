package upload;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the upload server, which we do not have. It is not that server: it is a small
 * HTTP server on 127.0.0.1 that takes the multipart form FileUpload posts (p1 login id,
 * p2 password, p3 system code, pfile the printer data), stores the file it received in its
 * folder, and answers with the retcode_ token FileUpload.setInternetRetCode reads:
 * retcode_0 when a login came with a file that starts with its 96-byte header for that login,
 * retcode_-200 without a login, retcode_-310 for a file without a valid header.
 */
public class UploadStandIn {

	private static final String TAG = "UploadStandIn";

	private static final Logger LOG = Logger.getLogger(TAG);

	/** Length of the header FileUpload puts before the printer data. */
	private static final int HEADER_LENGTH = 96;

	private final HttpServer server;

	private final File folder;

	private final List<File> received = new ArrayList<File>();

	private UploadStandIn(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	/**
	 * Starts the stand-in on a free port of 127.0.0.1; received files go into the folder.
	 */
	public static UploadStandIn start(File folder) throws IOException {
		LOG.fine("start Start");
		Files.createDirectories(folder.toPath());
		UploadStandIn upload = new UploadStandIn(folder);
		upload.server.start();
		return upload;
	}

	/** The address FileUpload posts to (its setting com.braverex.uploadUrl). */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/printer/user/DLLPrinterDataAction.do?method=dtUpload";
	}

	/** Stops the server. */
	public void close() {
		LOG.fine("close Start");
		server.stop(0);
	}

	/** The files stored so far, oldest first. */
	public synchronized List<File> received() {
		return new ArrayList<File>(received);
	}

	private void handle(HttpExchange exchange) throws IOException {
		LOG.fine("handle Start");
		String answer;
		try {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String boundary = type == null ? null : parameter(type, "boundary");
			if (!"POST".equals(exchange.getRequestMethod()) || boundary == null) {
				answer = "retcode_-500";
			} else {
				answer = receive(read(exchange.getRequestBody()), boundary);
			}
		} catch (RuntimeException e) {
			answer = "retcode_-500";
		}
		byte[] body = (answer + "\r\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Takes the form apart, stores the file and returns the answer token.
	 */
	private String receive(byte[] body, String boundary) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String fileName = null;
		byte[] file = null;
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0 || partStart > body.length) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			// The part's content ends with the CRLF before the next delimiter.
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = parameter(headers, "name");
			String partFileName = parameter(headers, "filename");
			if (partFileName != null) {
				fileName = partFileName;
				file = content;
			} else if (name != null) {
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
		String login = fields.getOrDefault("p1", "");
		if (login.isEmpty() || fields.getOrDefault("p2", "").isEmpty()) {
			return "retcode_-200";
		}
		if (file == null || !headerFor(file, login)) {
			return "retcode_-310";
		}
		File stored = new File(folder, new File(fileName).getName());
		Files.write(stored.toPath(), file);
		synchronized (this) {
			received.add(stored);
		}
		return "retcode_0";
	}

	/**
	 * True when the file starts with FileUpload's header for this login: date and time, 0x64,
	 * file type 0x02, the tool version, the 12-byte serial, the login id, padded to 96 bytes, with
	 * printer data after it.
	 */
	private static boolean headerFor(byte[] file, String login) {
		if (file.length <= HEADER_LENGTH || (file[7] & 0xFF) != 0x64 || (file[8] & 0xFF) != 0x02) {
			return false;
		}
		int loginAt = 9 + 1 + (file[9] & 0xFF) + 12;
		if (loginAt >= HEADER_LENGTH || (file[loginAt] & 0xFF) != login.length()) {
			return false;
		}
		String headerLogin = new String(file, loginAt + 1, login.length(), StandardCharsets.ISO_8859_1);
		return headerLogin.equals(login);
	}

	/** A parameter such as boundary=... or name="..." from a header value, or null. */
	private static String parameter(String header, String key) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=(\"([^\"]*)\"|[^;\\s]+)").matcher(header);
		if (!m.find()) {
			return null;
		}
		return m.group(2) != null ? m.group(2) : m.group(1);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
