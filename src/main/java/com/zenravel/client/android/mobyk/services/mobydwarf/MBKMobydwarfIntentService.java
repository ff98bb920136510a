/*
 * Turns command intents into calls on one shared client that holds the server connection, and runs
 * them one at a time on the IntentService worker thread. The static factory methods build intents
 * tagged with an AppCommand plus any arguments (a mod id, or a skin id and resolution), and
 * onHandleIntent sends each command to the request manager of the shared ClientMoby. ClientMoby is
 * both the SimpleClient listener and the delegate the request manager calls back into: it sends
 * bytes, caches skin images and broadcasts results as intents carrying "opcode" and "object"
 * extras. A send while disconnected starts a login instead; login reads the static credentials,
 * and a disconnect with requests still pending schedules a reconnect after one second.
 */
package com.zenravel.client.android.mobyk.services.mobydwarf;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.enums.ServerType;
import com.zenravel.client.android.mobyk.object.SkinVo;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.sun.sgs.client.ClientChannel;
import com.sun.sgs.client.ClientChannelListener;
import com.sun.sgs.client.simple.SimpleClient;
import com.sun.sgs.client.simple.SimpleClientListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.PasswordAuthentication;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service to handle all basic connection
 */
public class MBKMobydwarfIntentService extends IntentService {
	
	/*CONSTANT*/
	static final String TAG = "MBKMobydwarfIntentService";
	/**
	 * Extra keys shared by the factory methods and onHandleIntent; the request type extra holds a
	 * serializable AppCommand.
	 */
	private static final String INTENT_REQUEST_TYPE = "mobydwarf.intent.request";
	private static final String INTENT_REQUEST_MOD_ID = "mobydwarf.intent.request.modId";
	private static final String INTENT_REQUEST_SKIN_ID = "mobydwarf.intent.request.skinId";
	private static final String INTENT_REQUEST_SKIN_RES = "mobydwarf.intent.request.skinRes";
	public final static int PROTOCOLE = 3;
	
	//credential var
	public static final String LOGIN_PROPERTY = "MobydickClient.doLogin";
	/**
	 * These names are looked up as system properties first and also serve as keys in the
	 * Properties passed to login.
	 */
	public static final String HOST_PROPERTY = "host";
	public static final String PORT_PROPERTY = "port";
	public static final String CONNECT_TIMEOUT = "connectTimeout"; // in
	// ms
	public static final String DEFAULT_CONNECT_TIMEOUT = "15000"; // 15
	// seconds
	public static String login = "";
	public static String password = "";
	
	/**
	 * Static so the connection and request manager outlive each service instance: IntentService
	 * stops itself once its queue is empty, and the next intent makes a new instance that reuses
	 * this client.
	 */
	private static ClientMoby cli;
	protected ClientChannel channelName;
	
	public MBKMobydwarfIntentService() {
		super("MBKMobydwarfIntentService");
		if(cli==null){
			cli = new ClientMoby(); 
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Same guard as the constructor; cli is normally already set by then, so this does
		// nothing.
		if(cli==null){
			cli = new ClientMoby(); 
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Create intent to join application
	 */
	public static Intent getJoinApplicationIntent(Context packageCtx) {
		Intent requestServiceIntent = new Intent(packageCtx, MBKMobydwarfIntentService.class);
		requestServiceIntent.putExtra(MBKMobydwarfIntentService.INTENT_REQUEST_TYPE, AppCommand.JOIN_CLIENT_APPLICATION);
		return requestServiceIntent;
	}
	
	/**
	 * Create intent to GET ROOT VIEW
	 */
	public static Intent getFooterViewIntent(Context packageCtx) {
		Intent requestServiceIntent = new Intent(packageCtx, MBKMobydwarfIntentService.class);
		requestServiceIntent.putExtra(MBKMobydwarfIntentService.INTENT_REQUEST_TYPE, AppCommand.ROOT_VIEW);
		return requestServiceIntent;
	}
	
	/**
	 * Create intent to GET VIEW by modId
	 */
	public static Intent getViewIntent(Context packageCtx, String modId) {
		Intent requestServiceIntent = new Intent(packageCtx, MBKMobydwarfIntentService.class);
		requestServiceIntent.putExtra(MBKMobydwarfIntentService.INTENT_REQUEST_TYPE, AppCommand.VIEW);
		requestServiceIntent.putExtra(MBKMobydwarfIntentService.INTENT_REQUEST_MOD_ID, modId);
		return requestServiceIntent;
	}
	
	/**
	 * Create intent to Exit Application
	 */
	public static Intent getExitIntent(Context packageCtx) {
		Intent requestServiceIntent = new Intent(packageCtx, MBKMobydwarfIntentService.class);
		requestServiceIntent.putExtra(MBKMobydwarfIntentService.INTENT_REQUEST_TYPE, AppCommand.EXIT);
		return requestServiceIntent;
	}
	
	/**
	 * Create intent to Exit ROOM
	 */
	public static Intent getExitRoomIntent(Context packageCtx) {
		Intent requestServiceIntent = new Intent(packageCtx, MBKMobydwarfIntentService.class);
		requestServiceIntent.putExtra(MBKMobydwarfIntentService.INTENT_REQUEST_TYPE, AppCommand.EXIT_ROOM);
		return requestServiceIntent;
	}
	
	/**
	 * Create intent to Get skin
	 */
	public static Intent getSkinIntent(Context packageCtx, int skinId) {
		Intent requestServiceIntent = new Intent(packageCtx, MBKMobydwarfIntentService.class);
		requestServiceIntent.putExtra(MBKMobydwarfIntentService.INTENT_REQUEST_TYPE, AppCommand.SKIN);
		requestServiceIntent.putExtra(MBKMobydwarfIntentService.INTENT_REQUEST_SKIN_ID, skinId);
		// The resolution id comes from the activity's static screen size when the intent is built,
		// not when it is handled.
		requestServiceIntent.putExtra(MBKMobydwarfIntentService.INTENT_REQUEST_SKIN_RES, ApplicationUtils.getScreenFormatId(MobyKActivity.SCREEN_WIDTH, MobyKActivity.SCREEN_HEIGHT));
		return requestServiceIntent;
	}
	
	/**
	 * Create intent to getUserApplications
	 */
	public static Intent getUserApplications(Context packageCtx) {
		Intent requestServiceIntent = new Intent(packageCtx, MBKMobydwarfIntentService.class);
		requestServiceIntent.putExtra(MBKMobydwarfIntentService.INTENT_REQUEST_TYPE, AppCommand.USER_APPLICATIONS);
		return requestServiceIntent;
	}
	
	/**
	 * Create intent to getApplicationTemplate
	 */
	public static Intent getApplicationTemplateIntent(Context packageCtx) {
		Intent requestServiceIntent = new Intent(packageCtx, MBKMobydwarfIntentService.class);
		requestServiceIntent.putExtra(MBKMobydwarfIntentService.INTENT_REQUEST_TYPE, AppCommand.APPLICATION_TEMPLATE);
		return requestServiceIntent;
	}
	
	/**
	 * Create intent to clear Pending Request
	 */
	public static Intent clearWaitingRequest(Context packageCtx) {
		Intent requestServiceIntent = new Intent(packageCtx, MBKMobydwarfIntentService.class);
		requestServiceIntent.putExtra(MBKMobydwarfIntentService.INTENT_REQUEST_TYPE, AppCommand.CLEAR_WAITING_REQUEST);
		return requestServiceIntent;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (cli != null) {	
			// Every factory method above sets this extra, and the matching case below forwards the
			// other extras it stored.
			AppCommand command = (AppCommand) intent.getSerializableExtra(INTENT_REQUEST_TYPE);
			switch (command) {
			case EXIT_ROOM:
				cli.requestManager.clearWaitingRequest();
				cli.requestManager.exitRoom();
				break;
			case JOIN_CLIENT_APPLICATION:
				cli.requestManager.joinApplication();
				break;
			case USER_APPLICATIONS:
				cli.requestManager.getUserApplications();
				break;
			case APPLICATION_TEMPLATE:
				cli.requestManager.getApplicationTemplate();
				break;
			case SKIN:
				// A missing skin id or resolution extra falls back to 0.
				cli.requestManager.getSkin(intent.getIntExtra(INTENT_REQUEST_SKIN_ID, 0), intent.getIntExtra(INTENT_REQUEST_SKIN_RES, 0));
				break;
			case ROOT_VIEW:
				cli.requestManager.getRootView();
				break;
			case VIEW:
				cli.requestManager.getView(intent.getStringExtra(INTENT_REQUEST_MOD_ID));
				break;
			case EXIT:
				cli.requestManager.clearWaitingRequest();
				// Clearing first matters because disconnected() schedules a reconnect whenever the
				// request manager still reports a pending request.
				cli.disconnectToServer(true);
				break;
			case CLEAR_WAITING_REQUEST:
				cli.requestManager.clearWaitingRequest();
				break;
			default:
				Log.e(TAG, "Command not exist");
				break;
			}
		}
	}
	
	/**
	 * Also holds the request manager; field initializers run before the constructor body, so
	 * requestManager is built before simpleClient is assigned.
	 */
	public class ClientMoby implements SimpleClientListener, MBKMobydwarfServiceDelegate {
		
		/**
		 * Replaced with a fresh instance when login throws in connectToServer.
		 */
		protected SimpleClient simpleClient = null;
		
		public ClientMoby() {
			simpleClient = new SimpleClient(this);
		}
		
		/**
		 * Stabilise Connection interface
		 */
		public final MBKMobydwarfRequestInterface requestManager = new MBKMobydwarfRequest(this);
		
		@Override
		public ClientChannelListener joinedChannel(ClientChannel channel) {
			// No listener is supplied for joined channels; only session messages reach
			// receivedMessage below.
			return null;
		}
		
		@Override
		public void receivedMessage(java.nio.ByteBuffer message) {
			try {
				// Parse errors are logged and swallowed, so a bad message does not propagate into
				// the client's callback.
				requestManager.parseMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void reconnecting() {
			Log.d(TAG, "reconnecting");
		}
		
		@Override
		public void reconnected() {
			Log.d(TAG, "reconnected");
		}
		
		@Override
		public void disconnected(boolean graceful, String reason) {
			Log.d(TAG, "disconnected");
			// The request manager learns of the drop first, then its pending state decides whether
			// to reconnect.
			requestManager.userDisconnectToServer();
			//check if they still has pending command
			if (requestManager.isPendingRequest()) {
				// schedule a reconnection to server
				final Timer t = new Timer();
				final TimerTask recoTask = new TimerTask() {
					@Override
					public void run() {
						// connectToServer checks isConnected itself, so this does nothing if the
						// client is already connected again.
						connectToServer();	
					}
				};
				// Each disconnect with pending requests creates its own Timer and fires once after
				// 1000 ms.
				t.schedule(recoTask, 1000); //1 second before reconnection
			} else {
				Log.d(TAG,"no pending request");
			}
		}
		
		@Override
		public void send(ByteBuffer message) {
			if (simpleClient.isConnected()) {
				try {
					simpleClient.send(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e(TAG, "Failed to Send, user not connected. Connect user...");
				// The message itself is not sent here; only a login is started.
				connectToServer();
			}
		}
		
		@Override
		public String writeSkin(SkinVo newSkinFacade) {
			String name = "";
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				Bitmap bmp = MediaUtils.getBitmapForBase64(newSkinFacade.getContent());
				// The base64 content is decoded and re-encoded as PNG; the quality value is
				// ignored for PNG.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);
				
				name = MediaUtils.getSkinKey(newSkinFacade);
				// The file is cacheDir/<skin key>.img, so a skin with the same key overwrites the
				// earlier file.
				String path = MBKMobydwarfIntentService.this.getCacheDir() + File.separator + name + ".img";
				File f = new File(path);
				FileOutputStream fo;
				fo = new FileOutputStream(f);
				fo.write(bytes.toByteArray());
				fo.close();
				bmp.recycle();
			} catch (Exception e) {
				e.printStackTrace();				
			}
			// Returns "" if decoding fails before the key is computed (for example, a null bitmap
			// throws at compress); once the key is set, it is returned even if the write then
			// fails.
			return name;
		}
		
		@Override
		public void doBroadcast(AppCommand command, Parcelable[] values) {
			// The action is the command's filter, so only receivers registered for that filter get
			// the result.
			Intent intent = new Intent(command.getFilter());
			ArrayList<Parcelable> list = new ArrayList<Parcelable>();
			// Null values give an empty list, so the "object" extra is always present; loginFailed
			// relies on this.
			if(values!=null){
				for (int i = 0; i < values.length; i++) {
					list.add(values[i]);
				}
			}
			intent.putParcelableArrayListExtra("object", list);
			intent.putExtra("opcode", command);
			sendBroadcast(intent);
		}
		
		@Override
		public void doBroadcastString(AppCommand command, String value) {
			Intent intent = new Intent(command.getFilter());
			intent.putExtra("object", value);
			intent.putExtra("opcode", command);
			sendBroadcast(intent);
		}
		
		@Override
		public void doBroadcastUidAndString(AppCommand command, int uid, String response) {
			Intent intent = new Intent(command.getFilter());
			// The uid goes under "object" and the response under "object2", unlike the other
			// broadcasts, which use only "object".
			intent.putExtra("object",uid);
			intent.putExtra("object2",response);
			intent.putExtra("opcode", command);
			sendBroadcast(intent);
		}
		
		@Override
		public PasswordAuthentication getPasswordAuthentication() {
			Log.d(TAG,"Status: Connecting...");
			String lg = MBKMobydwarfIntentService.login;
			// Only a non-empty login gets the suffix: "abc" becomes "abc_mobyviewtestapp", while
			// "" stays empty.
			if (!lg.equals("")) {
				lg += "_mobyviewtestapp";
			}
			PasswordAuthentication auth = new PasswordAuthentication(lg, MBKMobydwarfIntentService.password.toCharArray());
			return auth;
		}
		
		@Override
		public void loggedIn() {
			Log.d(TAG,"Login success");
			requestManager.userConnectToServer();
		}
		
		@Override
		public void loginFailed(String reason) {
			Log.e(TAG,"Login failed");
			// Receivers get LOGIN_FAILED with an empty "object" list; the reason is only shown in
			// this log line.
			doBroadcast(AppCommand.LOGIN_FAILED,null);
		}
		
		/**
		 * Methode connection to server
		 */
		public void connectToServer() {
			// Set before any socket opens so name resolution prefers IPv4 addresses.
			System.setProperty("java.net.preferIPv6Addresses", "false");
			if (!simpleClient.isConnected()) {
				Log.d(TAG,"Try to Connect to server "+ApplicationUtils.getProperties(getApplication(), "mobyk.mobydwarf.host"));
				// A system property overrides the host and port from the app properties; these are
				// the defaults for unmatched server types.
				String host = System.getProperty(HOST_PROPERTY, ApplicationUtils.getProperties(getApplication(), "mobyk.mobydwarf.host"));
				String port = System.getProperty(PORT_PROPERTY, ApplicationUtils.getProperties(getApplication(), "mobyk.mobydwarf.port"));
				String connectTimeout = System.getProperty(CONNECT_TIMEOUT, DEFAULT_CONNECT_TIMEOUT);
				
				//Servercredential
				ServerType serverType = PreferenceUtils.loadServerId(MBKMobydwarfIntentService.this);
				// Americas, beta and dev each read their own property keys, and a system property
				// still wins over them; any other server type keeps the defaults above.
				if (serverType.getValue() == ServerType.AMERICAS.getValue()) {
					host = System.getProperty(HOST_PROPERTY, ApplicationUtils.getProperties(getApplication(), "mobyk.mobydwarf.host.us"));
					port = System.getProperty(PORT_PROPERTY, ApplicationUtils.getProperties(getApplication(), "mobyk.mobydwarf.port.us"));
				} else if (serverType.getValue() == ServerType.BETA.getValue()) {
					host = System.getProperty(HOST_PROPERTY, ApplicationUtils.getProperties(getApplication(), "mobyk.mobydwarf.host.beta"));
					port = System.getProperty(PORT_PROPERTY, ApplicationUtils.getProperties(getApplication(), "mobyk.mobydwarf.port.beta"));
				} else if (serverType.getValue() == ServerType.DEV.getValue()) {
					host = System.getProperty(HOST_PROPERTY, ApplicationUtils.getProperties(getApplication(), "mobyk.mobydwarf.host.dev"));
					port = System.getProperty(PORT_PROPERTY, ApplicationUtils.getProperties(getApplication(), "mobyk.mobydwarf.port.dev"));
				}
				
				try {
					Properties connectProps = new Properties();
					connectProps.put(CONNECT_TIMEOUT, connectTimeout);
					connectProps.put(HOST_PROPERTY, host);
					connectProps.put(PORT_PROPERTY, port);
					// Login returns before the outcome is known; success arrives through loggedIn
					// and failure through loginFailed.
					simpleClient.login(connectProps);
				} catch (Exception e) {
					e.printStackTrace();
					// The failed client is replaced, then disconnected(false, "") takes the same
					// path as a server drop, so pending requests retry one second later.
					simpleClient = new SimpleClient(this);
					disconnected(false, "");
				}
			}
		}
		
		/**
		 * Methode disconnection to server
		 */
		public void disconnectToServer(boolean force) {
			Log.d(TAG,"Disconnect user");
			if (simpleClient.isConnected()) {
				// force comes from the caller; the EXIT command passes true.
				simpleClient.logout(force);
			}
		}
	}
}
