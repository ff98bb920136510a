/*
 * Stand-in for the Mobydwarf content server, which can't be had: a socket server that the real
 * sgs-client SimpleClient logs into (Project Darkstar's protocol, version 4: u16 length, opcode,
 * body) and that answers the app's session messages as MBKMobydwarfRequest lays them out
 * (one AppCommand byte, i32 numbers, i32-long UTF-8 texts). Its accounts, applications, their
 * snapshots' modules and skins are files under stubs/data.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobydwarfServer {

	private static final int VERSION = 0x04;
	private static final int LOGIN_REQUEST = 0x10, LOGIN_SUCCESS = 0x11, LOGIN_FAILURE = 0x12;
	private static final int SESSION_MESSAGE = 0x30, LOGOUT_REQUEST = 0x40, LOGOUT_SUCCESS = 0x41;

	private static final int EXIT_ROOM = 0x03, JOIN = 0x0C, USER_APPLICATIONS = 0x15, SKIN = 0x2D;
	private static final int SKIN_ERROR = 0x71, USER_APPLICATIONS_EOF = 0x92, SKIN_CHUNK = 0xB5;
	private static final int ROOT_VIEW = 0xDA, VIEW = 0xDB, VIEW_ERROR = 0xE7, ROOT_VIEW_ERROR = 0xE9;

	private static final int CHUNK_SIZE = 8000;
	/** The suffix that the developers' viewer adds to its login. */
	private static final String VIEWER_SUFFIX = "_mobyviewtestapp";

	private final File data;
	private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
	/**
	 * What the sessions did, in order: "<port> <login> in", each request as "<login> <opcode>"
	 * and "<port> <login> out" when the socket closes.
	 */
	public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	private static MobydwarfServer shared;

	public MobydwarfServer(File data) {
		this.data = data;
	}

	/**
	 * The one server of this JVM, listening on each of the ports from the first call on.
	 */
	public static synchronized MobydwarfServer start(File data, Iterable<Integer> ports) throws IOException {
		if (shared == null) {
			shared = new MobydwarfServer(data);
			for (int port : ports)
				shared.listen(port);
		}
		return shared;
	}

	public void listen(int port) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		sockets.add(server);
		Thread acceptor = new Thread("mobydwarf-" + port) {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						new Thread("mobydwarf-session") {
							@Override
							public void run() {
								new Session(socket, server.getLocalPort()).run();
							}
						}.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() throws IOException {
		for (ServerSocket socket : sockets)
			socket.close();
	}

	private JSONObject readJson(String path) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(new File(data, path).toPath()), StandardCharsets.UTF_8));
	}

	private class Session {
		private final Socket socket;
		private final int port;
		private JSONObject account;
		private int applicationId;
		private String snapshotUid;
		private DataOutputStream out;

		Session(Socket socket, int port) {
			this.socket = socket;
			this.port = port;
		}

		void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				while (true) {
					byte[] frame = new byte[in.readUnsignedShort()];
					in.readFully(frame);
					ByteBuffer body = ByteBuffer.wrap(frame);
					int opcode = body.get() & 0xFF;
					// After a LOGOUT_REQUEST this stub answers LOGOUT_SUCCESS and keeps reading
					// until the client closes the socket, whereas a Darkstar server closes the
					// connection itself once the client is logged out.
					if (opcode == LOGIN_REQUEST)
						login(body);
					else if (opcode == SESSION_MESSAGE)
						answer(body);
					else if (opcode == LOGOUT_REQUEST)
						send(LOGOUT_SUCCESS, new byte[0]);
				}
			} catch (EOFException e) {
				// the client closed the socket
			} catch (IOException | JSONException e) {
				e.printStackTrace();
			} finally {
				if (account != null)
					events.add(port + " " + account.optString("login") + " out");
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		private void login(ByteBuffer body) throws IOException, JSONException {
			int version = body.get();
			String user = readSgsString(body);
			String password = readSgsString(body);
			account = null;
			if (version == VERSION && user.isEmpty() && password.isEmpty()) {
				account = new JSONObject().put("login", "").put("applications", new JSONArray());
			} else if (version == VERSION && user.endsWith(VIEWER_SUFFIX)) {
				String login = user.substring(0, user.length() - VIEWER_SUFFIX.length());
				JSONArray accounts = readJson("accounts.json").getJSONArray("accounts");
				for (int i = 0; i < accounts.length(); i++) {
					JSONObject candidate = accounts.getJSONObject(i);
					if (candidate.getString("login").equals(login) && candidate.getString("password").equals(password))
						account = candidate;
				}
			}
			if (account == null) {
				ByteArrayOutputStream reason = new ByteArrayOutputStream();
				new DataOutputStream(reason).writeUTF("Wrong login or password");
				send(LOGIN_FAILURE, reason.toByteArray());
			} else {
				events.add(port + " " + account.getString("login") + " in");
				// The LOGIN_SUCCESS body is always empty in this stub, whereas a Project Darkstar
				// server puts a reconnection key there for the client to keep.
				send(LOGIN_SUCCESS, new byte[0]);
			}
		}

		/**
		 * Session messages may come before the login's answer: the client sends as soon as the
		 * socket is up. They are answered once logged in, the client resending what waits.
		 */
		private void answer(ByteBuffer body) throws IOException, JSONException {
			if (account == null)
				return;
			int command = body.get() & 0xFF;
			events.add(account.getString("login") + " " + Integer.toHexString(command));
			switch (command) {
			case USER_APPLICATIONS:
				userApplications();
				break;
			case JOIN:
				join(body.getInt(), readString(body));
				break;
			case ROOT_VIEW:
				module("footer", ROOT_VIEW_ERROR, null);
				break;
			case VIEW:
				String moduleId = readString(body);
				module("module_" + moduleId, VIEW_ERROR, moduleId);
				break;
			case SKIN:
				skin(body.getInt(), body.getInt());
				break;
			case EXIT_ROOM:
				applicationId = 0;
				snapshotUid = null;
				reply(message(EXIT_ROOM));
				break;
			default:
				break;
			}
		}

		private void userApplications() throws IOException, JSONException {
			JSONArray all = readJson("applications.json").getJSONObject("applications").getJSONArray("application");
			JSONArray mine = new JSONArray();
			for (int i = 0; i < all.length(); i++)
				if (owns(all.getJSONObject(i).getJSONObject("@attributes").getInt("uid")))
					mine.put(all.getJSONObject(i));
			if (mine.length() == 0)
				reply(message(USER_APPLICATIONS_EOF));
			else
				reply(message(USER_APPLICATIONS, new JSONObject().put("applications", new JSONObject().put("application", mine)).toString()));
		}

		/**
		 * A developer joins an application of the account; a published application, logged in
		 * without credentials, joins any application held.
		 */
		private boolean owns(int application) throws JSONException {
			JSONArray applications = account.getJSONArray("applications");
			for (int i = 0; i < applications.length(); i++)
				if (applications.getInt(i) == application)
					return true;
			return false;
		}

		private void join(int application, String snapshot) throws IOException, JSONException {
			boolean anonymous = account.getString("login").isEmpty();
			if ((anonymous || owns(application)) && new File(data, "app" + application + "/" + snapshot).isDirectory()) {
				applicationId = application;
				snapshotUid = snapshot;
				reply(message(JOIN, application));
			} else {
				reply(message(JOIN, 0));
			}
		}

		private void module(String name, int error, String moduleId) throws IOException {
			File file = new File(data, "app" + applicationId + "/" + snapshotUid + "/modules/" + name + ".txt");
			if (applicationId != 0 && file.isFile()) {
				reply(message(error == ROOT_VIEW_ERROR ? ROOT_VIEW : VIEW, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
			} else if (error == ROOT_VIEW_ERROR) {
				reply(message(ROOT_VIEW_ERROR));
			} else {
				int id;
				try {
					id = Integer.parseInt(moduleId);
				} catch (NumberFormatException e) {
					id = 0;
				}
				reply(message(VIEW_ERROR, id));
			}
		}

		private void skin(int skinId, int resId) throws IOException, JSONException {
			File file = new File(data, "app" + applicationId + "/skins/skin" + skinId + ".png");
			if (applicationId == 0 || !file.isFile()) {
				reply(message(SKIN_ERROR, skinId, resId));
				return;
			}
			String base64 = Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
			int chunks = (base64.length() + CHUNK_SIZE - 1) / CHUNK_SIZE;
			JSONObject detail = new JSONObject().put("skin", new JSONObject()
					.put("@attributes", new JSONObject().put("uid", skinId).put("format", resId))
					.put("numberOfChunks", chunks));
			reply(message(SKIN, detail.toString()));
			for (int i = 0; i < chunks; i++)
				reply(message(SKIN_CHUNK, skinId, i + 1, base64.substring(i * CHUNK_SIZE, Math.min(base64.length(), (i + 1) * CHUNK_SIZE))));
		}

		private void reply(byte[] message) throws IOException {
			send(SESSION_MESSAGE, message);
		}

		private synchronized void send(int opcode, byte[] body) throws IOException {
			out.writeShort(body.length + 1);
			out.writeByte(opcode);
			out.write(body);
			out.flush();
		}
	}

	/**
	 * An app message: the command byte, then each number as i32 and each text as i32 length and
	 * UTF-8 bytes.
	 */
	static byte[] message(int command, Object... values) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(command);
		for (Object value : values) {
			if (value instanceof Integer) {
				out.writeInt((Integer) value);
			} else {
				byte[] text = value.toString().getBytes(StandardCharsets.UTF_8);
				out.writeInt(text.length);
				out.write(text);
			}
		}
		return bytes.toByteArray();
	}

	private static String readString(ByteBuffer body) {
		byte[] text = new byte[body.getInt()];
		body.get(text);
		return new String(text, StandardCharsets.UTF_8);
	}

	private static String readSgsString(ByteBuffer body) throws IOException {
		int length = body.getShort() & 0xFFFF;
		byte[] bytes = new byte[length + 2];
		bytes[0] = (byte) (length >> 8);
		bytes[1] = (byte) length;
		body.get(bytes, 2, length);
		return new DataInputStream(new java.io.ByteArrayInputStream(bytes)).readUTF();
	}
}
