/*
 * Turns outgoing commands into length-prefixed binary packets for the delegate to send, and
 * dispatches each incoming packet by its first opcode byte to a handler that reads ints, UTF-8
 * strings or JSON bodies. Requests that expect an answer go through sendAndWaiting, which records
 * them in waitingRequests under a key built from the request type and its ids. The matching
 * response or error removes that key, and isPendingRequest reports whether any key remains or a
 * join is still unanswered. On connect the client either joins the current application, whose
 * answer resends every waiting request, or resends them directly. Skins arrive as one detail
 * packet followed by chunks, which are collected in skinWaiting until complete, then written and
 * broadcast through the delegate.
 */
package com.zenravel.client.android.mobyk.services.mobydwarf;

import android.os.Parcelable;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.factory.FacadeFactory;
import com.zenravel.client.android.mobyk.object.SkinVo;
import com.zenravel.client.android.mobyk.object.applications.ApplicationListVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MBKMobydwarfRequest builds the messages sent to the Mobyd, parses its
 * responses and notifies the results to other services or activities through
 * the delegate
 */
public class MBKMobydwarfRequest implements MBKMobydwarfRequestInterface {

	private static final String TAG = "MBKMobydwarfRequest";

	/**
	 * Key prefixes for waitingRequests. View and skin keys are extended with ids, so several of
	 * those can be pending at once, while root view, template and user applications allow one
	 * each.
	 */
	private static final String REQUEST_VIEW = "requestView";
	private static final String REQUEST_ROOT_VIEW = "rootView";
	private static final String REQUEST_APPLICATION_TEMPLATE = "applicationTemplate";
	private static final String REQUEST_USER_APPLICATIONS = "userApplications";
	private static final String REQUEST_SKIN = "skin";

	private MBKMobydwarfServiceDelegate delegate;

	/**
	 * Set when a JOIN_CLIENT_APPLICATION packet is sent and cleared by either join answer or an
	 * already-in-application answer; while true, isPendingRequest reports true.
	 */
	private boolean waitingJoin;
	/**
	 * Requests sent but not yet answered, keyed by request type plus ids. Each entry keeps the
	 * original message array so it can be re-encoded and resent after a join.
	 */
	private final Map<String, MBKWaitingRequest> waitingRequests = new HashMap<String, MBKWaitingRequest>();

	/**
	 * Skin details whose chunks are still arriving, keyed by REQUEST_SKIN plus the skin uid;
	 * emptied by clearUncompleteData on each join or reset.
	 */
	private Map<String, SkinVo> skinWaiting = new HashMap<String, SkinVo>();

	public MBKMobydwarfRequest(MBKMobydwarfServiceDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * send message in socket
	 */
	private void send(ByteBuffer message) {
		delegate.send(message);
	}

	/**
	 * Return true if we have requests without responses
	 */
  @Override
  public boolean isPendingRequest() {
		return !(waitingRequests.size() == 0) || waitingJoin;
	}

	private void sendAndWaiting(Object[] message, String requestType) {
		// A request whose key is already waiting is not sent again, only logged, so the caller
		// gets the answer to the first one.
		if (!waitingRequests.containsKey(requestType)) {
			waitingRequests.put(requestType, new MBKWaitingRequest(requestType,
					message));
			send(createSendMessagePkt(message));
		} else {
			Log.e(TAG, requestType + " is always waiting");
		}
	}

  @Override
  public void userConnectToServer() { // on est connecter
    // A non-zero application id means the client was inside an application and re-joins it; with
    // zero it resends the waiting requests directly.
    if (MobyKActivity.currentApplicationId != 0) {
      joinApplication();
    } else {
      joinLobby();
    }
  }

  @Override
  public void userDisconnectToServer() { // on est deconnecter

  }

	/**
	 * Parse the content of message
	 */
  @Override
  public void parseMessage(ByteBuffer message) {

		// The first byte is the opcode. Each handler reads the rest of the buffer from just after
		// it, in the order the server wrote the fields.
		AppCommand response = AppCommand.getOpCode(message.get());
		switch (response) {
		case COUNT_USERS:
			countUsersResponse(message);
			break;
		case EXIT_ROOM:
			exitRoomResponse();
			break;
		case PING:
			pingResponse();
			break;
		case IS_IN_APPLICATION:
			isInApplicationResponse(message);
			break;
		case JOIN_CLIENT_APPLICATION:
			joinApplicationResponse(message);
			break;
		case USER_APPLICATIONS:
			getUserApplicationsResponse(message);
			break;
		case COUNT:
			getCountResponse(message);
			break;
		case SKIN:
			receiveSkinDetail(message);
			break;
		case USER_ALREADY_IN_APPLICATION:
			userAlreadyInApplicationResponse();
			break;
		case SKIN_ERROR:
			getSkinError(message);
			break;
		case USER_APPLICATIONS_EOF:
			getUserApplicationsError(message);
			break;
		case SKIN_CHUNK:
			receiveSkinChunk(message);
			break;
		case ROOT_VIEW:
			getRootViewResponse(message);
			break;
		case VIEW:
			getViewResponse(message);
			break;
		case VIEW_ERROR:
			getViewError(message);
			break;
		case ROOT_VIEW_ERROR:
			getRootViewError(message);
			break;
		default:
			Log.e(TAG, "unknow command " + response);
			break;
		}

	}

	private void getCountResponse(ByteBuffer message) {
		// A COUNT answer carries a second opcode byte; the switch has only a default branch, so
		// every value is logged.
		AppCommand response = AppCommand.getOpCode(message.get());
		
		switch (response) {
		default:
			Log.e(TAG, "unknow count command " + response);
        break;
		}
	}

	private int getContentSize(ByteBuffer message) {
		// Reads the 4-byte length prefix and rejects a negative length or one longer than the
		// bytes left before allocating anything; for example, a prefix of 10 with 6 bytes
		// remaining throws BufferUnderflowException.
		int size = message.getInt();
		if (size < 0 || size > message.remaining()) {
			throw new BufferUnderflowException();
		}
		return size;
	}

	private String getString(ByteBuffer message) {
		int size = getContentSize(message);
		byte[] contentBytes = new byte[size];
		message.get(contentBytes);
		String content = "";
		try {
			// Line endings are normalised CRLF first, then lone CR, so "a\r\nb\rc" becomes
			// "a\nb\nc"; replacing CR first would turn each CRLF into two newlines.
			content = new String(contentBytes, "UTF-8");

			// convert windows return line in UNIX return line
			content = content.replace("\r\n", "\n");
			content = content.replace("\r", "\n");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return content;

	}

	/**
	 * Consumes a length-prefixed UTF-8 JSON body and returns null if it is not a valid JSON
	 * object; the bytes are consumed either way.
	 */
	private JSONObject getJSON(ByteBuffer message) {
		int size = getContentSize(message);
		byte[] contentUTF8Bytes = new byte[size];
		message.get(contentUTF8Bytes);

		try {
			return new JSONObject(new String(contentUTF8Bytes, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	private ModuleFacade getModule(ByteBuffer message) {
		ModuleFacade mf = null;
		// A null result from getJSON gives a null module, which the view handlers treat as a parse
		// failure.
		JSONObject root = getJSON(message);
		if (root != null) {
			mf = FacadeFactory.getModuleFacade(root);
		}
		return mf;
	}

	/**
	 * 
	 * message compute to be readable for the server. Write message in specify
	 * format for Mobyd
	 */
	public ByteBuffer createSendMessagePkt(Object[] message) {
		// Two passes: the first sizes the packet, the second writes it. Each AppCommand takes one
		// byte, every other element a 4-byte int, and Strings and Timestamps add their UTF-8 bytes
		// after that length. For example, {VIEW, "ab"} needs 1 + 4 + 2 = 7 bytes.
		ByteBuffer byteBuffer = null;
		try {
			byte[] t = null;
			int length = 0;

			for (int i = 0; i < message.length; i++) {
				Object obj = message[i];
				if (obj.getClass().equals(AppCommand.class)) {
					length += 1;
				} else {
					length += 4;
				}
				if (obj.getClass().equals(String.class)) {
					length += ((String) obj).getBytes("UTF-8").length;
				} else if (obj.getClass().equals(Timestamp.class)) {
					length += ((Timestamp) obj).toString().getBytes("UTF-8").length;
				}
			}

			t = new byte[length];

			byteBuffer = ByteBuffer.wrap(t);

			// Booleans go out as int 1 or 0 and Integers as big-endian ints (ByteBuffer.wrap's
			// default order). Strings and Timestamps go out as a length prefix followed by their
			// UTF-8 bytes.
			for (int i = 0; i < message.length; i++) {
				Object obj = message[i];
				if (obj.getClass().equals(AppCommand.class)) {
					byteBuffer.put((byte) ((AppCommand) obj).getValue());
				} else if (obj.getClass().equals(Boolean.class)) {
					if ((Boolean) obj) {
						byteBuffer.putInt(1);
					} else {
						byteBuffer.putInt(0);
					}
				} else if (obj.getClass().equals(Integer.class)) {
					byteBuffer.putInt((Integer) obj);
				} else if (obj.getClass().equals(String.class)) {
					byteBuffer.putInt(((String) obj).getBytes("UTF-8").length);
					byteBuffer.put(((String) obj).getBytes("UTF-8"));
				} else if (obj.getClass().equals(Timestamp.class)) {
					// A Timestamp travels as the text from toString, the JDBC escape format,
					// encoded like any String.
					String temp = ((Timestamp) message[i]).toString();
					byteBuffer.putInt(temp.getBytes("UTF-8").length);
					byteBuffer.put(temp.getBytes("UTF-8"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// After writing, the position sits at the end, so flip sets the limit to the packet length
		// and the position to 0, ready for the delegate to read.
		byteBuffer.flip();

		return byteBuffer;
	}

  @Override
  public void ping() {
    Log.d(TAG, "Send Ping");
    // PING is not stored in waitingRequests, so it is never resent after a reconnect; the same
    // holds for countUsers, exitRoom and isInApplication.
    Object[] authorMessage = new Object[] {AppCommand.PING};
    send(createSendMessagePkt(authorMessage));
  }

	/**
	 * Respond to PING command
	 */
	private void pingResponse() {
		Log.d(TAG, "Ping is ok");
	}

	@Override
  public void countUsers() {
		Object[] authorMessage = new Object[] { AppCommand.COUNT_USERS };
		send(createSendMessagePkt(authorMessage));
	}

	/**
	 * Respond to COUNT_USERS command.
	 * 
	 * @param message
	 *            response from Mobyd
	 */
	private void countUsersResponse(ByteBuffer message) {
	}

  @Override
  public void joinApplication() {
    Log.d(TAG, "Join Application " + MobyKActivity.currentApplicationId);
    // Sends the current application id and snapshot uid; waitingJoin stays true until a join or
    // already-in-application answer arrives.
    Object[] commandToSend = new Object[] {AppCommand.JOIN_CLIENT_APPLICATION, MobyKActivity.currentApplicationId,
        MobyKActivity.currentSnapshotUid};
    waitingJoin = true;
    send(createSendMessagePkt(commandToSend));
  }

	/**
	 * call after socket is connected. We retry all messages in waiting
	 */
	private void joinLobby() {
		// Re-encodes each stored message from its original array, so the resend matches the first
		// send. Entries stay in the map until their answers remove them.
		for (String key : waitingRequests.keySet()) {
			send(createSendMessagePkt(waitingRequests.get(key).getMessage()));
		}
	}

	/**
	 * Respond to JOIN_APPLICATION command.
	 * 
	 * @param message
	 *            response from Mobyd
	 */
	private void joinApplicationResponse(ByteBuffer message) {
		// The server echoes an application id, and only a match with the current one counts as
		// success. Partial skins are then dropped, all waiting requests are resent, and listeners
		// are told the join finished.
		int applicationId = message.getInt();
		if (applicationId == MobyKActivity.currentApplicationId) {
			waitingJoin = false;
			Log.d(TAG, "Server connect or reconnect retry old action");
			clearUncompleteData();
			for (MBKWaitingRequest waitingRequest : waitingRequests.values()) {
				send(createSendMessagePkt(waitingRequest.getMessage()));
			}
			delegate.doBroadcast(AppCommand.JOIN_CLIENT_APPLICATION, null);
		} else {
			waitingJoin = false;
			Log.e(TAG, "join application failed");
			joinApplicationError();
		}
	}

	/**
	 * Handled like a successful join, with the same cleanup, resend and broadcast, but the resend
	 * goes through joinLobby.
	 */
	private void userAlreadyInApplicationResponse() {
		waitingJoin = false;
		clearUncompleteData();
		joinLobby();
		delegate.doBroadcast(AppCommand.JOIN_CLIENT_APPLICATION, null);
	}

	/**
	 * Called when joining the application failed
	 * 
	 */
	private void joinApplicationError() {

	}

	@Override
	public void exitRoom() {
		Object[] commandToSend = new Object[] { AppCommand.EXIT_ROOM };
		send(createSendMessagePkt(commandToSend));
	}

	/**
	 * Respond to EXIT_ROOM command.
	 * 
	 * 
	 */
	private void exitRoomResponse() {

	}

	/**
	 * Ask, if the user is in application or not
	 */
	@Override
	public void isInApplication() {
		Object[] commandToSend = new Object[] { AppCommand.IS_IN_APPLICATION };
		send(createSendMessagePkt(commandToSend));
	}

	private void isInApplicationResponse(ByteBuffer message) {
		// An id of 0 means the user is in no application, so the client joins the current one; any
		// other id broadcasts JOIN_CLIENT_APPLICATION directly.
		int applicationId = message.getInt();
		if (applicationId == 0) {
			joinApplication();
		} else {
			delegate.doBroadcast(AppCommand.JOIN_CLIENT_APPLICATION, null);
		}
	}

  @Override
  public void getApplicationTemplate() {
    Object[] commandToSend = new Object[] { AppCommand.APPLICATION_TEMPLATE };
    sendAndWaiting(commandToSend, REQUEST_APPLICATION_TEMPLATE);
  }

  @Override
  public void getRootView() {
    Object[] commandToSend = new Object[] { AppCommand.ROOT_VIEW };
    sendAndWaiting(commandToSend, REQUEST_ROOT_VIEW);
  }

  /**
   * Parse the root view module from the JSON response and broadcast it
   */
  private void getRootViewResponse(ByteBuffer message) {
    ModuleFacade root = getModule(message);
    if (root != null) {
      // The key is removed only after parsing succeeds. On a parse failure the request stays
      // pending and is resent on the next join.
      waitingRequests.remove(REQUEST_ROOT_VIEW);
      Parcelable[] params = new Parcelable[] { root };
      delegate.doBroadcast(AppCommand.ROOT_VIEW, params);
    } else {
      Log.e(TAG, "Grave error with the parsing of ROOT_VIEW response");
    }
  }

	private void getRootViewError(ByteBuffer message) {
		Log.e(TAG, "Module footer not found");
		waitingRequests.remove(REQUEST_ROOT_VIEW);
	}

  @Override
  public void getView(String moduleId) {
    // A null id sends nothing. Otherwise the key is requestView plus the id, which getViewResponse
    // rebuilds from the returned module's uid.
    if (moduleId != null) {
      Object[] commandToSend = new Object[] { AppCommand.VIEW, moduleId };
      sendAndWaiting(commandToSend, REQUEST_VIEW + moduleId);
    }
  }

	private void getViewResponse(ByteBuffer message) {
		ModuleFacade module = getModule(message);
		if (module != null) {
			waitingRequests.remove(REQUEST_VIEW + module.getUid());
			Parcelable[] params = new Parcelable[] { module };
			delegate.doBroadcast(AppCommand.VIEW, params);
		} else {
			Log.e(TAG, "Grave error with the parsing of MODULE response");
		}
	}

	private void getViewError(ByteBuffer message) {
		// The error carries the module id as an int, which is appended to the prefix to rebuild
		// the pending key.
		int moduleId = message.getInt();
		waitingRequests.remove(REQUEST_VIEW + moduleId);
		Log.e(TAG, "Module  not found " + moduleId);
	}

  @Override
  public void getUserApplications() { // recupere tes application
    // The opcode is followed by three values, each written as a 4-byte int.
    Object[] commandToSend = new Object[] { AppCommand.USER_APPLICATIONS, 4, 0, 100 };
    sendAndWaiting(commandToSend, REQUEST_USER_APPLICATIONS);
  }

	private void getUserApplicationsResponse(ByteBuffer message) {
		JSONObject root = getJSON(message);
		ApplicationListVo applicationListVo = new ApplicationListVo(root);
		waitingRequests.remove(REQUEST_USER_APPLICATIONS);
		Parcelable[] params = new Parcelable[] { applicationListVo };
		delegate.doBroadcast(AppCommand.USER_APPLICATIONS, params);
	}

	/**
	 * The end-of-list answer clears the pending request and broadcasts an empty ApplicationListVo,
	 * so listeners get a USER_APPLICATIONS result on both paths.
	 */
	private void getUserApplicationsError(ByteBuffer message) {
		ApplicationListVo applicationListVo = new ApplicationListVo();
		waitingRequests.remove(REQUEST_USER_APPLICATIONS);
		Parcelable[] params = new Parcelable[] { applicationListVo };
		delegate.doBroadcast(AppCommand.USER_APPLICATIONS, params);
	}

	@Override
	public void getSkin(int skinId, int skinResId) {
		// Both ids must be positive. The key joins them with a bar: skin 7 with resource 3 gives
		// "skin7|3", which getSkinResponse and getSkinError rebuild to clear it.
		if (skinId > 0 && skinResId > 0) {
			Object[] commandToSend = new Object[] { AppCommand.SKIN, skinId,
					skinResId };
			sendAndWaiting(commandToSend, REQUEST_SKIN + skinId + "|"
					+ skinResId);
		} else {
			Log.e(TAG, "Error get Skin empty id : " + skinId + " " + skinResId);
		}
	}

	private void receiveSkinDetail(ByteBuffer message) {
		JSONObject root = getJSON(message);
		SkinVo skinFacade = new SkinVo(root);
		// Keyed by skin uid alone, because chunk packets carry only the skin id.
		skinWaiting.put(REQUEST_SKIN + skinFacade.getUid(), skinFacade);
	}

	private void receiveSkinChunk(ByteBuffer message) {
		// A chunk holds the skin id, the chunk index and then a length-prefixed string. Once
		// SkinVo reports all chunks, the skin leaves skinWaiting and is written and broadcast.
		int skinId = message.getInt();
		int chunkId = message.getInt();

		String chunk = getString(message);

		SkinVo skinFacade = skinWaiting.get(REQUEST_SKIN + skinId);
		skinFacade.addChunk(chunkId, chunk);

		if (skinFacade.hasReceiveAllChunks()) {
			skinWaiting.remove(REQUEST_SKIN + skinId);
			getSkinResponse(skinFacade);
		}
	}

	private void getSkinResponse(SkinVo skinFacade) {
		// The pending key is rebuilt from the skin's uid and resource id, so these must equal the
		// ids passed to getSkin for the entry to be cleared.
		waitingRequests.remove(REQUEST_SKIN + skinFacade.getUid() + "|"
				+ skinFacade.getResId());

		// Write the skin through the delegate
		String filePath = delegate.writeSkin(skinFacade);

		// Listeners receive the skin uid together with the file path returned by writeSkin.
		delegate.doBroadcastUidAndString(AppCommand.SKIN, skinFacade.getUid(),
				filePath);
	}

	private void getSkinError(ByteBuffer message) {
		// Reads the skin id, then the resource id, to rebuild the pending key; nothing is
		// broadcast for this error.
		int skinUri = message.getInt();
		int skinImageUri = message.getInt();
		waitingRequests.remove(REQUEST_SKIN + skinUri + "|" + skinImageUri);
		Log.e(TAG, "Skin is not complete, send Intent error");
	}

	/**
	 * Drops partly assembled skins only; their requests stay in waitingRequests and are resent on
	 * the next join.
	 */
	private void clearUncompleteData() {
		skinWaiting.clear();
	}

	@Override
	public void clearWaitingRequest() {
		// Full reset: every pending request and partial skin is forgotten, so nothing is resent on
		// the next join; waitingJoin is left unchanged.
		waitingRequests.clear();
		clearUncompleteData();
	}

	@Override
	public void setApplicationId(int globalApplicationId) {
		// Writes the shared static id that userConnectToServer, joinApplication and
		// joinApplicationResponse read.
		MobyKActivity.currentApplicationId = globalApplicationId;
	}

}
