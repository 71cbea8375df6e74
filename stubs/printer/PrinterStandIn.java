package printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPPacketException;
import org.apache.commons.net.tftp.TFTPReadRequestPacket;
import org.apache.commons.net.tftp.TFTPWriteRequestPacket;

/**
 * Stand-in for the printer, which we do not have. It is not the device and not its firmware: it is a
 * plain TFTP server (RFC 1350, octet mode) on 127.0.0.1 port 69 that answers the files the app
 * sends and fetches, written from the app's own callers (TftpRemotePanel builds the requests,
 * RemoteCommon and EventIqCommon parse the answers).
 *
 * A WRQ of RmtBgn.&lt;frame&gt;, RmtCmd.&lt;frame&gt; or RmtInq.&lt;frame&gt; is processed against the
 * state below before its last block is acknowledged, and the answer is kept as RmtRsp.&lt;frame&gt;
 * for repeated RRQs. An RRQ of event.iq gets a 272-byte status file built from the state on every
 * read. Every answer is computed; there are no canned files. Each transfer runs on its own socket
 * and thread.
 *
 * Remote mode starts closed: 1001 opens it, 1002 closes it. While it is closed, a setting (op 01),
 * a command (op 03) and 1002 are refused with -12, the code on which the app sends 1001 and tries
 * once more. Inquiries and event.iq are answered either way.
 */
public class PrinterStandIn {

	private static final String TAG = "PrinterStandIn";

	/**
	 * Debug log. android.util.Log is not used because the stand-in also runs alone, outside
	 * Robolectric, where that class has no native side.
	 */
	private static final Logger LOG = Logger.getLogger(TAG);

	/** Printer states as event.iq reports them. */
	public enum Status { READY, PRINTING, PAUSED, NOT_READY }

	/** How many recent responses are kept. */
	private static final int KEEP = 64;

	/** Socket timeout and retries of one transfer. */
	private static final Duration TIMEOUT = Duration.ofSeconds(1);
	private static final int RETRIES = 5;

	/** Item id of the remote-panel version read (9999): the bytes 99 99 99. */
	private static final int ID_REMOTE_VER = 0x999999;

	// 状態
	private final String serial;
	private final String mainVersion = "3.00";
	private final byte[] address = {
			127, 0, 0, 1,
			(byte) 255, 0, 0, 0,
			127, 0, 0, 1 };
	private final int[] heaterNow = { 28, 29, 30 };
	private final int dataLen = 100;
	private final int printLen = 60;
	private final int printTime = 299;
	private final int[] inkCodes;
	private final int[] inkLevels;
	private final Map<Integer, int[]> table = new HashMap<Integer, int[]>();
	private Status status = Status.READY;
	private boolean session = false;
	private int[] lastCommand = null;
	private final Map<String, byte[]> responses = new LinkedHashMap<String, byte[]>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
			return size() > KEEP;
		}
	};

	// 通信
	private final TFTP server = new TFTP();
	private Thread listener;

	/**
	 * Sets up the state for a serial. The first three characters pick the ink list: 4 inks for JF6,
	 * 6 for JI3 and JM2, 8 for every other model.
	 */
	private PrinterStandIn(String serial) {
		LOG.fine("PrinterStandIn Start");
		this.serial = serial;
		String model = serial.length() >= 3 ? serial.substring(0, 3) : "";
		if (model.equals("JF6")) {
			inkCodes = new int[] { 1, 2, 3, 4 };
			inkLevels = new int[] { 80, 60, 40, 20 };
		} else if (model.equals("JI3") || model.equals("JM2")) {
			inkCodes = new int[] { 1, 3, 2, 4, 11, 9 };
			inkLevels = new int[] { 90, 80, 70, 60, 50, 40 };
		} else {
			inkCodes = new int[] { 1, 2, 3, 4, 5, 6, 9, 10 };
			inkLevels = new int[] { 100, 90, 80, 70, 60, 50, 40, 30 };
		}
		resetTable();
	}

	/**
	 * Starts a stand-in for the given serial (e.g. "JE6U100001") on 127.0.0.1 port 69 and returns
	 * it running.
	 */
	public static PrinterStandIn start(String serial) throws IOException {
		LOG.fine("start Start");
		PrinterStandIn printer = new PrinterStandIn(serial);
		printer.server.open(TFTP.DEFAULT_PORT, InetAddress.getByName("127.0.0.1"));
		printer.server.setSoTimeout(Duration.ZERO);
		printer.listener = new Thread(printer::listen, TAG);
		printer.listener.setDaemon(true);
		printer.listener.start();
		return printer;
	}

	/**
	 * Stops listening and frees port 69. Transfers already running finish on their own sockets.
	 */
	public void close() {
		LOG.fine("close Start");
		server.close();
		try {
			listener.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The serial this printer reports in event.iq. */
	public synchronized String serial() {
		LOG.fine("serial Start");
		return serial;
	}

	/** The current state. */
	public synchronized Status status() {
		LOG.fine("status Start");
		return status;
	}

	/** Changes the state, e.g. to PRINTING so that cancel and pause have a job to act on. */
	public synchronized void setStatus(Status status) {
		LOG.fine("setStatus Start");
		this.status = status;
	}

	/** Whether remote mode is open (1001 opens it, 1002 closes it). */
	public synchronized boolean session() {
		LOG.fine("session Start");
		return session;
	}

	/** A copy of the values stored under an item id, or null for an id the printer does not know. */
	public synchronized int[] value(int id) {
		LOG.fine("value Start");
		int[] values = table.get(id);
		return values == null ? null : values.clone();
	}

	/** Stores values under an item id, as a setting made on the printer's own panel would. */
	public synchronized void setValue(int id, int... values) {
		LOG.fine("setValue Start");
		table.put(id, values.clone());
	}

	/** Changes the ink level of a slot. */
	public synchronized void setInkLevel(int slot, int level) {
		LOG.fine("setInkLevel Start");
		inkLevels[slot] = level;
	}

	/**
	 * The first section of the last RmtBgn or RmtCmd request as {op, item id, values...}, e.g.
	 * {3, 0x0911} for cancel print; null before the first one.
	 */
	public synchronized int[] lastCommand() {
		LOG.fine("lastCommand Start");
		return lastCommand == null ? null : lastCommand.clone();
	}


	//----------------------------------------
	// 状態
	//----------------------------------------

	/**
	 * Puts every item back to its default. The values follow the magnitudes of the app's demo data:
	 * heaters in degrees, StartFeed and Thickness in tenths, MediaWidth as (width, settable flag).
	 */
	private synchronized void resetTable() {
		LOG.fine("resetTable Start");
		table.clear();
		// 共通部分
		table.put(0x0000, new int[] { 3 });		// UserType
		table.put(0x0020, new int[] { 1 });		// PrintMode
		table.put(0x0060, new int[] { 0 });		// Effect
		table.put(0x00E0, new int[] { 35 });	// PreHeater
		table.put(0x00F0, new int[] { 35 });	// PlatenHeater
		table.put(0x0100, new int[] { 40 });	// Dryer
		table.put(0x0110, new int[] { 1 });		// VacuumFan
		table.put(0x01F0, new int[] { 1 });		// Flashing
		table.put(0x0200, new int[] { 3 });		// ReturnCnt
		table.put(0x0210, new int[] { 11 });	// SideMargin
		table.put(0x0220, new int[] { 0 });		// MediaDetect
		table.put(0x00A0, new int[] { 1 });		// PaperOutPut
		table.put(0x0090, new int[] { 14 });	// InkDryTime
		table.put(0x00B0, new int[] { 0 });		// CutType
		table.put(0x03A0, new int[] { 1 });		// CutPress
		table.put(0x0240, new int[] { 1 });		// StickCheck
		table.put(0x0250, new int[] { 10 });	// WaitHeat
		table.put(0x01E0, new int[] { 0 });		// HeadTravel
		table.put(0x0260, new int[] { 1 });		// OverWriteCnt
		table.put(0x0270, new int[] { 5 });		// OverWriteWait
		table.put(0x0280, new int[] { 1 });		// ObliqueCheck
		table.put(0x0290, new int[] { 360 });	// StandbyInterval
		table.put(0x02A0, new int[] { 2 });		// StandbyType
		table.put(0x02B0, new int[] { 180 });	// PrintingInterval
		table.put(0x02C0, new int[] { 1 });		// PrintingType
		table.put(0x02E0, new int[] { 1 });		// BeforeType
		table.put(0x02F0, new int[] { 1 });		// RolledPaperSet
		table.put(0x0300, new int[] { 27 });	// RolledPaperLen
		table.put(0x0303, new int[] { 0 });		// RolledPaperPrintStop
		table.put(0x02D0, new int[] { 0 });		// Before
		table.put(0x0390, new int[] { 0 });		// RemainInk
		table.put(0x0140, new int[] { 50 });	// WasteInkTank
		table.put(0x04B0, new int[] { 1 });		// EndEdge
		table.put(0x0640, new int[] { 1 });		// ObstacleDetection
		table.put(0x0700, new int[] { 1 });		// ObstacleDetectionPrecision
		table.put(0x0285, new int[] { 1 });		// CleaningMode
		table.put(0x02E5, new int[] { 1 });		// AccumulatedPrint
		table.put(0x06E0, new int[] { 0 });		// NozzleSet
		table.put(0x0580, new int[] { 25 });	// LowSpeed
		table.put(0x0540, new int[] { 1 });		// MultiLayer
		table.put(0x05A0, new int[] { 1 });		// ShowEdges
		table.put(0x05C0, new int[] { 2 });		// Scans
		table.put(0x05D0, new int[] { 1 });		// PostCure
		table.put(0x06F0, new int[] { 1 });		// VacuumFanPresence
		// 機種別部分
		table.put(0x0370, new int[] { 2 });		// SingleHead
		table.put(0x0380, new int[] { 0 });		// HeaterCtr
		table.put(0x0330, new int[] { 1 });		// SetTimer
		table.put(0x03B0, new int[] { 0 });		// SleepMode (0 so that sleep start can be sent)
		table.put(0x06A0, new int[] { 0 });		// SleepModeCleaningType
		table.put(0x0340, new int[] { 0 });		// Lang
		table.put(0x0350, new int[] { 0 });		// Temperature
		table.put(0x0360, new int[] { 0 });		// Length
		table.put(0x0310, new int[] { 2 });		// ExhaustFan
		table.put(0x0320, new int[] { 0 });		// HeaderDump
		table.put(0x0600, new int[] { 3000 });	// StartFeed
		table.put(0x0670, new int[] { 0 });		// AlertBuzzer
		table.put(0x03E5, new int[] { 2800 });	// Thickness
		table.put(0x05F0, new int[] { 0 });		// PageGap
		table.put(0x06B0, new int[] { 0 });		// LEDLight
		table.put(0x0460, new int[] { 0 });		// HeadHeight
		table.put(0x0230, new int[] { 1600, 1 });	// MediaWidth (width, settable)
		table.put(0x0235, new int[] { 287, 1 });	// MediaLength
		table.put(0x0265, new int[] { 1, 1 });		// EachLayerColor/White/Varnish
		table.put(0x06D0, new int[] { 1, 7 });		// InkMaintenance
		table.put(0x0630, new int[] { 0, 1000, 10 });	// MediaHeight
		table.put(0x0125, new int[] { 4 });		// InkSet (4, 7 or 8)
		table.put(ID_REMOTE_VER, new int[] { 21 });	// RemoteVer
	}

	/**
	 * Answers one request file. The answer has the request's layout: each section gets its result
	 * (signed 16 bits) at +10 and its values from +12, and header bytes 10-11 are 1.
	 */
	private synchronized byte[] process(String name, byte[] request) {
		LOG.fine("process Start");
		byte[] response = request.clone();
		if (response.length >= 12) {
			putShort(response, 10, 1);
		}
		int count = response.length >= 2 ? getShort(response, 0) : 0;
		int pos = 16;
		for (int i = 0; i < count && pos + 12 <= response.length; i++) {
			int length = getShort(response, pos);
			if (length < 12 || pos + length > response.length) {
				break;
			}
			int op = response[pos + 4] & 0xFF;
			int id = ((response[pos + 5] & 0xFF) << 16) | ((response[pos + 6] & 0xFF) << 8) | (response[pos + 7] & 0xFF);
			int values = Math.min(getShort(response, pos + 2), (length - 12) / 4);
			int[] data = new int[values];
			for (int v = 0; v < values; v++) {
				data[v] = getInt(response, pos + 12 + 4 * v);
			}
			if (i == 0 && !name.startsWith("RmtInq")) {
				int[] command = new int[2 + values];
				command[0] = op;
				command[1] = id;
				System.arraycopy(data, 0, command, 2, values);
				lastCommand = command;
			}
			int result;
			if (!session && (op == 0x01 || op == 0x03 || (op == 0x00 && id == 1))) {
				result = -12;
			} else if (op == 0x00) {
				result = openSession(id);
			} else if (op == 0x01) {
				result = set(id, data);
			} else if (op == 0x02) {
				result = read(id, response, pos, length, values);
			} else if (op == 0x03) {
				result = execute(id, data);
			} else if (op == 0x05) {
				result = heater(id, response, pos, length);
			} else {
				result = -1;
			}
			putShort(response, pos + 10, result);
			pos += length;
		}
		return response;
	}

	/** op 00: 0 opens the remote session (1001), 1 closes it (1002). */
	private int openSession(int id) {
		LOG.fine("openSession Start");
		if (id == 0) {
			session = true;
		} else if (id == 1) {
			session = false;
		} else {
			return -1;
		}
		return 1;
	}

	/** op 01: stores a setting. MediaWidth keeps its settable flag; only the width is set. */
	private int set(int id, int[] data) {
		LOG.fine("set Start");
		int[] old = table.get(id);
		if (id == 0x0230 && old != null && data.length >= 1) {
			old[0] = data[0];
		} else {
			table.put(id, data);
		}
		return 1;
	}

	/**
	 * op 02: writes the stored values from +12. IpAdr gives 12 address bytes, the ink record an
	 * entry count and then (colour code, level) pairs of 16 bits, as many as the section holds.
	 */
	private int read(int id, byte[] response, int pos, int length, int values) {
		LOG.fine("read Start");
		if (id == 0x01A0) {
			System.arraycopy(address, 0, response, pos + 12, Math.min(address.length, length - 12));
			return 1;
		}
		if (id == 0x0120) {
			int entries = Math.min(inkCodes.length, (length - 16) / 4);
			if (entries < 0) {
				return -1;
			}
			putInt(response, pos + 12, entries);
			for (int e = 0; e < entries; e++) {
				putShort(response, pos + 16 + 4 * e, inkCodes[e]);
				putShort(response, pos + 18 + 4 * e, inkLevels[e]);
			}
			return 1;
		}
		int[] stored = table.get(id);
		if (stored == null) {
			return -1;
		}
		for (int v = 0; v < Math.min(stored.length, values); v++) {
			putInt(response, pos + 12 + 4 * v, stored[v]);
		}
		return 1;
	}

	/**
	 * op 03: sleep start/stop sets SleepMode, cancel ends the job, pause/resume toggles a running
	 * job, initialize 0 puts every setting back to its default. Test print, feed, cut and cleaning
	 * are accepted.
	 */
	private int execute(int id, int[] data) {
		LOG.fine("execute Start");
		if (id == 0x03B0) {
			if (data.length < 1) {
				return -1;
			}
			table.put(0x03B0, new int[] { data[0] });
		} else if (id == 0x0911) {
			if (status == Status.PRINTING || status == Status.PAUSED) {
				status = Status.READY;
			}
		} else if (id == 0x0912) {
			if (status == Status.PRINTING) {
				status = Status.PAUSED;
			} else if (status == Status.PAUSED) {
				status = Status.PRINTING;
			}
		} else if (id == 0x0020) {
			if (data.length >= 1 && data[0] == 0) {
				resetTable();
			}
		} else if (id != 0x0000 && id != 0x0010 && id != 0x0410 && id != 0x0420) {
			return -1;
		}
		return 1;
	}

	/**
	 * op 05 on 0x0550: six 16-bit temperatures at +12/+28/+60 (pre-heater, platen, after-heater
	 * now) and +76/+88/+112 (the set values PreHeater, PlatenHeater, Dryer).
	 */
	private int heater(int id, byte[] response, int pos, int length) {
		LOG.fine("heater Start");
		if (id != 0x0550 || length < 114) {
			return -1;
		}
		putShort(response, pos + 12, heaterNow[0]);
		putShort(response, pos + 28, heaterNow[1]);
		putShort(response, pos + 60, heaterNow[2]);
		putShort(response, pos + 76, table.get(0x00E0)[0]);
		putShort(response, pos + 88, table.get(0x00F0)[0]);
		putShort(response, pos + 112, table.get(0x0100)[0]);
		return 1;
	}

	/**
	 * Builds event.iq (272 bytes): version 18 at 3, serial at 16, main version at 32, hcont and
	 * bcont unset (0xFF) at 40 and 48, printing at 180, printReady at 184, the day's counters at
	 * 228/232/236. Every bit field stays 0.
	 */
	private synchronized byte[] eventIq() {
		LOG.fine("eventIq Start");
		byte[] file = new byte[272];
		file[3] = 18;
		byte[] text = serial.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(text, 0, file, 16, Math.min(text.length, 16));
		text = mainVersion.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(text, 0, file, 32, Math.min(text.length, 8));
		for (int i = 40; i < 56; i++) {
			file[i] = (byte) 0xFF;
		}
		putInt(file, 180, status == Status.PRINTING ? 1 : 0);
		putInt(file, 184, status == Status.READY ? 1 : 0);
		putInt(file, 228, dataLen);
		putInt(file, 232, printLen);
		putInt(file, 236, printTime);
		return file;
	}

	/** The stored response for an RRQ name, a fresh event.iq, or null for an unknown name. */
	private synchronized byte[] fileFor(String name) {
		LOG.fine("fileFor Start");
		if (name.equals("event.iq")) {
			return eventIq();
		}
		return responses.get(name);
	}

	//----------------------------------------
	// TFTP
	//----------------------------------------

	/** Takes requests on port 69 and hands each one to its own thread and socket. */
	private void listen() {
		LOG.fine("listen Start");
		while (server.isOpen()) {
			final TFTPPacket request;
			try {
				request = server.receive();
			} catch (TFTPPacketException e) {
				continue;
			} catch (IOException e) {
				break;
			}
			if (request.getType() != TFTPPacket.READ_REQUEST && request.getType() != TFTPPacket.WRITE_REQUEST) {
				continue;
			}
			Thread transfer = new Thread(() -> transfer(request), TAG + "-transfer");
			transfer.setDaemon(true);
			transfer.start();
		}
	}

	/** Runs one transfer from a new socket, which gives it its own transfer id. */
	private void transfer(TFTPPacket request) {
		LOG.fine("transfer Start");
		TFTP tftp = new TFTP();
		try {
			tftp.open(0, InetAddress.getByName("127.0.0.1"));
			tftp.setSoTimeout(TIMEOUT);
			if (request instanceof TFTPReadRequestPacket) {
				sendFile(tftp, (TFTPReadRequestPacket) request);
			} else {
				receiveFile(tftp, (TFTPWriteRequestPacket) request);
			}
		} catch (IOException e) {
			LOG.warning(e.toString());
		} finally {
			tftp.close();
		}
	}

	/** RRQ: sends the file in 512-byte blocks, each resent until acknowledged. */
	private void sendFile(TFTP tftp, TFTPReadRequestPacket request) throws IOException {
		LOG.fine("sendFile Start");
		InetAddress host = request.getAddress();
		int port = request.getPort();
		byte[] file = fileFor(request.getFilename());
		if (file == null) {
			tftp.send(new TFTPErrorPacket(host, port, TFTPErrorPacket.FILE_NOT_FOUND, "File not found"));
			return;
		}
		int block = 1;
		int offset = 0;
		while (true) {
			int length = Math.min(TFTPPacket.SEGMENT_SIZE, file.length - offset);
			TFTPDataPacket data = new TFTPDataPacket(host, port, block & 0xFFFF, file, offset, length);
			if (exchangePacket(tftp, data, host, port, TFTPPacket.ACKNOWLEDGEMENT, block & 0xFFFF) == null) {
				return;
			}
			offset += length;
			if (length < TFTPPacket.SEGMENT_SIZE) {
				return;
			}
			block++;
		}
	}

	/**
	 * WRQ: takes the blocks of RmtBgn/RmtCmd/RmtInq.&lt;frame&gt;. On the last block the request is
	 * processed and RmtRsp.&lt;frame&gt; stored before the block is acknowledged.
	 */
	private void receiveFile(TFTP tftp, TFTPWriteRequestPacket request) throws IOException {
		LOG.fine("receiveFile Start");
		InetAddress host = request.getAddress();
		int port = request.getPort();
		String name = request.getFilename();
		int dot = name.indexOf('.');
		String kind = dot < 0 ? "" : name.substring(0, dot);
		if (!kind.equals("RmtBgn") && !kind.equals("RmtCmd") && !kind.equals("RmtInq")) {
			tftp.send(new TFTPErrorPacket(host, port, TFTPErrorPacket.ACCESS_VIOLATION, "Not accepted: " + name));
			return;
		}
		String frame = name.substring(dot + 1);
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		int block = 0;
		TFTPPacket ack = new TFTPAckPacket(host, port, 0);
		while (true) {
			TFTPPacket packet = exchangePacket(tftp, ack, host, port, TFTPPacket.DATA, (block + 1) & 0xFFFF);
			if (packet == null) {
				return;
			}
			TFTPDataPacket data = (TFTPDataPacket) packet;
			received.write(data.getData(), data.getDataOffset(), data.getDataLength());
			block++;
			ack = new TFTPAckPacket(host, port, block & 0xFFFF);
			if (data.getDataLength() < TFTPPacket.SEGMENT_SIZE) {
				byte[] response = process(name, received.toByteArray());
				synchronized (this) {
					responses.put("RmtRsp." + frame, response);
				}
				tftp.send(ack);
				return;
			}
		}
	}

	/**
	 * Sends a packet and waits for an answer of the given type and block from the peer, resending
	 * on timeout. Returns null after the retries, or when the peer sends an ERROR.
	 */
	private TFTPPacket exchangePacket(TFTP tftp, TFTPPacket packet, InetAddress host, int port, int type, int block) throws IOException {
		LOG.fine("exchangePacket Start");
		for (int tries = 0; tries < RETRIES; tries++) {
			tftp.send(packet);
			while (true) {
				TFTPPacket answer;
				try {
					answer = tftp.receive();
				} catch (InterruptedIOException e) {
					break;
				} catch (TFTPPacketException e) {
					continue;
				}
				if (!answer.getAddress().equals(host) || answer.getPort() != port) {
					continue;
				}
				if (answer.getType() == TFTPPacket.ERROR) {
					return null;
				}
				if (answer.getType() == type && blockOf(answer) == block) {
					return answer;
				}
				if (answer.getType() == TFTPPacket.DATA && blockOf(answer) == ((block - 1) & 0xFFFF)) {
					// 重複したデータ: 最後の応答をもう一度送る
					tftp.send(packet);
				}
			}
		}
		return null;
	}

	/** The block number of a DATA or ACK packet, -1 for others. */
	private static int blockOf(TFTPPacket packet) {
		LOG.fine("blockOf Start");
		if (packet instanceof TFTPDataPacket) {
			return ((TFTPDataPacket) packet).getBlockNumber();
		}
		if (packet instanceof TFTPAckPacket) {
			return ((TFTPAckPacket) packet).getBlockNumber();
		}
		return -1;
	}

	//----------------------------------------
	// バイト操作（ビッグエンディアン）
	//----------------------------------------

	private static int getShort(byte[] b, int off) {
		return ((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF);
	}

	private static void putShort(byte[] b, int off, int value) {
		b[off] = (byte) (value >> 8);
		b[off + 1] = (byte) value;
	}

	private static int getInt(byte[] b, int off) {
		return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
	}

	private static void putInt(byte[] b, int off, int value) {
		b[off] = (byte) (value >> 24);
		b[off + 1] = (byte) (value >> 16);
		b[off + 2] = (byte) (value >> 8);
		b[off + 3] = (byte) value;
	}

}
