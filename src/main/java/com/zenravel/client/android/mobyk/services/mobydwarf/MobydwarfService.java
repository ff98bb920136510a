/*
 * Android bound service that holds one SimpleClient session to a server and relays traffic between
 * it and a request manager. Incoming messages go to requestManager.parseMessage, and buffers from
 * the manager come back through send, which starts a login instead when the session is down. Login
 * success and disconnection are reported to the manager; a disconnection while the manager has a
 * pending request schedules a reconnect one second later. Results reach the app as broadcast
 * intents carrying an "opcode" extra and an "object" extra. onCreate must run before send,
 * connectToServer or disconnectToServer, since simpleClient is only created there.
 */
package com.zenravel.client.android.mobyk.services.mobydwarf;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.SkinVo;
import com.sun.sgs.client.ClientChannel;
import com.sun.sgs.client.ClientChannelListener;
import com.sun.sgs.client.simple.SimpleClient;
import com.sun.sgs.client.simple.SimpleClientListener;

import java.net.PasswordAuthentication;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class MobydwarfService   extends Service implements SimpleClientListener, MBKMobydwarfServiceDelegate {


	final static String TAG = "MobydwarfService";
	public static final String HOST_PROPERTY = "host";
	public static final String PORT_PROPERTY = "port";
	public static final String CONNECT_TIMEOUT = "connectTimeout";

	/**
	 * Fallback values used by connectToServer when the matching system property is not set.
	 */
	public static final String DEFAULT_HOST = "203.0.113.10";
	public static final String DEFAULT_PORT = "62965";
	public static final String DEFAULT_CONNECT_TIMEOUT = "15000";

	public static final String LOGIN_PROPERTY = "MobydickClient.doLogin";
	public static final int MBK_APPLICATION_ID 		= 0;
	public static final int PROTOCOLE 		= 3;

	// This is the object that receives interactions from clients.
	private final IBinder mBinder = new MobydwarfServiceBinder();

	protected ClientChannel channelName;

	/**
	 * The manager gets this service as its delegate, so its outgoing traffic and results come back
	 * through send and the doBroadcast methods.
	 */
	public final MBKMobydwarfRequestInterface requestManager = new MBKMobydwarfRequest(this);


	protected SimpleClient simpleClient = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// This service is the listener, so login, message and disconnection events from the
		// session arrive in the callbacks below.
		simpleClient = new SimpleClient(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public ClientChannelListener joinedChannel(ClientChannel channel)
	{ 
		return null; 

	}


	@Override
	public void receivedMessage(ByteBuffer message) 
	{
		try {
			// Parsing errors are caught and printed here so they do not propagate back into the
			// client's receive callback.
			requestManager.parseMessage(message);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	@Override
	public void reconnecting()
	{
		Log.d(TAG, "reconnecting");
	}
	@Override
	public void reconnected()
	{
		Log.d(TAG, "reconnected");
	}
	@Override
	public void disconnected(boolean graceful, String reason)
	{
		Log.d(TAG, "disconnected");
		
		// The manager is told first so its connection state is updated before it is asked about
		// pending requests.
		requestManager.userDisconnectToServer();
		
		// A reconnect is attempted only while the manager still holds a request; each
		// disconnection creates its own Timer and retries once after 1000 ms.
		if(requestManager.isPendingRequest()){
			Log.d(TAG, "pending request");
			Timer t = new Timer();
			TimerTask recoTask = new TimerTask() {
				@Override
				public void run() {
					connectToServer();
				}
			};
			t.schedule(recoTask,1000);
		}
		else Log.d(TAG, "no pending request");
		
	}
	
	

	@Override
	public void send(ByteBuffer message)
	{
		Log.d(TAG, "Try to Send");
		// When the session is down, this buffer is not kept here; the call only starts a login
		// through connectToServer.
		if (simpleClient.isConnected()) {
			Log.d(TAG, "Send");
			try {
				simpleClient.send(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		else
		{
			Log.e(TAG, "Failed to Send, user not connected. Connect user...");
			this.connectToServer();
		}
	}

	
	/**
	 * Copies values into an ArrayList because putParcelableArrayListExtra takes one; a null array
	 * gives an empty list, and the intent action is the command's filter.
	 */
	public void doBroadcast(AppCommand command, Parcelable[] values) {

		Intent intent = new Intent(command.getFilter());

		ArrayList<Parcelable> list = new ArrayList<Parcelable>();
		if(values != null){
			for (int i = 0; i<values.length; i++) {
				list.add(values[i]);
			}
		}

		intent.putParcelableArrayListExtra("object",list);
		intent.putExtra("opcode", command);

		sendBroadcast(intent);
	}

	
	public void doBroadcastUidAndString(AppCommand command, final int uid, String r) {
		
	}



	/**
	 * Same intent layout as doBroadcast, but the "object" extra is a plain string.
	 */
	public void doBroadcastString(AppCommand command, String r) {

		Intent intent = new Intent(command.getFilter());

		intent.putExtra("object",r);
		intent.putExtra("opcode", command);

		sendBroadcast(intent);

	}
	
	/**
	 * Called by SimpleClient during login to obtain the credentials it sends to the server.
	 */
	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		Log.d(TAG, "Status: Connecting...");
		final char[] password = "".toCharArray();
		PasswordAuthentication auth =
				new PasswordAuthentication("", password);

		return auth;
	}
	@Override
	public void loggedIn() {

		Log.d(TAG, "Login SUCCESS");
		
		// Login success is the point where the manager may resume its work on the server.
		requestManager.userConnectToServer();
		
		
	}
	@Override
	public void loginFailed(String reason) {
		Log.e(TAG, "Login failed");
	}

	public void connectToServer() {
		// Login does network I/O, so it runs on a new thread rather than the caller's, which may
		// be the main thread.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				// Forces IPv4 resolution before the host is looked up.
				System.setProperty("java.net.preferIPv6Addresses", "false");

				if (!simpleClient.isConnected()) {
					
					Log.d(TAG, "Try to Connect to server "+MobydwarfService.DEFAULT_HOST);
					
					// Each setting comes from a JVM system property, falling back to the defaults
					// above; with none set, the default host, port and timeout are used.
					String host = System.getProperty(MobydwarfService.HOST_PROPERTY,MobydwarfService.DEFAULT_HOST);
					String port = System.getProperty(MobydwarfService.PORT_PROPERTY,MobydwarfService.DEFAULT_PORT);
					String connectTimeout = System.getProperty(MobydwarfService.CONNECT_TIMEOUT,MobydwarfService.DEFAULT_CONNECT_TIMEOUT);
					
					
					// login
					try {
						Properties connectProps = new Properties();
						connectProps.put(MobydwarfService.CONNECT_TIMEOUT, connectTimeout);
						connectProps.put(MobydwarfService.HOST_PROPERTY, host);
						connectProps.put(MobydwarfService.PORT_PROPERTY, port);
						// The outcome arrives later through loggedIn or loginFailed; exceptions
						// thrown here are only printed.
						simpleClient.login(connectProps);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
		thread.start();
	}

	/**
	 * force is passed unchanged to logout; nothing happens when no session is connected.
	 */
	public void disconnectToServer(boolean force)
	{
		Log.d(TAG, "Disconnect user");
		if (simpleClient.isConnected()) {
			simpleClient.logout(force);
		}
	}

	@Override
	public String writeSkin(SkinVo newSkinFacade) {
		
			return "";

	}





	/**
	 * Returned by onBind so bound clients can call the service's public methods directly.
	 */
	public class MobydwarfServiceBinder extends Binder {
    	public MobydwarfService getService() {
            // Return this instance so clients can call public methods
            return MobydwarfService.this;
        }
    }


}
