package com.valvidex.labs.services;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.Hub;
import com.valvidex.labs.OAuth2Helper;
import com.valvidex.labs.OAuthHandler;
import com.valvidex.labs.R;
import com.valvidex.labs.SharedPrefsHelper;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.AuthRegister;
import com.valvidex.labs.entities.NewMqttUserTopic;
import com.valvidex.labs.entities.PaymentsPendingBitcoin;
import com.valvidex.labs.entities.StopDownload;
import com.valvidex.labs.messages.AccountUpdated;
import com.valvidex.labs.messages.AuthRegisterSuccess;
import com.valvidex.labs.messages.UnreadCountUpdated;
import com.valvidex.labs.one.ui.helper.ForumCacheHelper;
import com.valvidex.labs.one.ui.helper.ForumNotificationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient2;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import trikita.log.Log;

public class PushService extends Service {

	private static final String STATUS = "status";
	private static final String TOPIC = "topic";

	public static final int REGISTER = 0;

	private static final int SUBSCRIBE = 1;
	private static final int PUBLISH = 2;

	private static final long INITIAL_RETRY_INTERVAL = 1000 * 10L;
	private static final long MAXIMUM_RETRY_INTERVAL = 1000 * 60 * 30L;
	private static final int MQTT_RECONNECT_RC = 1123;
	private static final int KEEP_ALIVE_RC = 1122;
	private static final long KEEP_ALIVE_INTERVAL = 1000 * 60 * 20L;
	/**
	 * 1,200,000 ms / 1000 = 1200 s, so the broker keep-alive matches the 20 minute alarm period.
	 */
	private static final short MQTT_KEEP_ALIVE = (short) (KEEP_ALIVE_INTERVAL / 1000L);

	static final String KEEP_ALIVE = "keep_alive";
	static final String MQTT_RECONNECT = "mqtt_reconnect";
	static final String SHOW_UPDATE_NOTIFICATION = "xda_update_notification";

	/**
	 * Start download
	 */
	public static final String START_ATTACHMENT_DOWNLOAD = "xda_attachment_download_start";
	public static final String START_IMAGE_DOWNLOAD = "xda_image_download_start";
	public static final String START_DOWNLOAD = "xda_download_start";

	/**
	 * Stop download
	 */
	public static final String NOTIFICATION_DISMISSED = "notification_dismissed";

	public MQTTConnection connection = null;

	/**
	 * The broadcast receiver which receives changes in connectivity. When
	 * connectivity is regained we reconnect if necessary; when it is lost we
	 * stop the MQTT connection and cancel any scheduled reconnect.
	 */
	private final BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			final NetworkInfo info = getNetworkInfo();

			Log.d("Connectivity changed action [%s] info null==[%s] isA==[%s] isC==[%s] isCoC==[%s]",
					intent.getAction(), info == null, info != null ? info.isAvailable() : "",
					info != null ? info.isConnected() : "", info != null ? info.isConnectedOrConnecting() : "");

			// Both checks are needed: a network can be available but not yet connected.
			final boolean hasConnectivity = info != null
					&& info.isAvailable() && info.isConnected();

			Log.d("Connectivity changed: connected=" + hasConnectivity);

			if (hasConnectivity) {
				reconnectIfNecessary();
			} else if (connection != null) {
				killConnection();
				cancelReconnect();
			}
		}
	};

	public static boolean serviceRunning = false;

	private Map<String, Integer> REQUEST_CODES;

	private static ArrayList<Long> downloadIds;

	private static Map<Long, String> downloadUuids;

	private SharedPrefsHelper mSharedPrefsHelper;

	private final int USER_UPDATE_INTENT_ID = 3117;

	private ConnectivityManager mConnManager;

	private boolean mPendingUserQuery;

	long mStartTime;

	Map<String, Integer> notificationIds;

	private DownloadManager mDm;

	private Context mContext;

	private DownloadHelper downloadHelper = new DownloadHelper();

	private ForumNotificationHelper forumNotificationHelper;

	public PushService() {
		// empty constructor
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("PushService is starting..");

		mContext = this;
		mStartTime = System.currentTimeMillis();
		// Saved so connectionLost can tell how long the service ran before the link dropped.
		Hub.getSharedPrefsHelper().setPref("mqtt_started", mStartTime);
		REQUEST_CODES = new HashMap<>();
		REQUEST_CODES.put(KEEP_ALIVE, KEEP_ALIVE_RC);
		REQUEST_CODES.put(MQTT_RECONNECT, MQTT_RECONNECT_RC);
		// This starts the worker thread, which may run CONNECT before the remaining lines here
		// finish.
		mqttConnect();

		downloadIds = new ArrayList<>();
		downloadUuids = new HashMap<>();
		notificationIds = new HashMap<>();

		downloadHelper.setService(this);

		mConnManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		forumNotificationHelper = new ForumNotificationHelper(this);
	}

	private void register() {
		try {
			Hub.getEventBus().register(this);
			Hub.getEventBus().register(downloadHelper);
		} catch (Exception e) {

		}
	}

	private void unregister() {
		try {
			Hub.getEventBus().unregister(this);
			Hub.getEventBus().unregister(downloadHelper);
		} catch (Exception e) {
		}
	}

	DownloadManager getDownloadManager() {
		if (mDm == null) {
			mDm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		}
		return mDm;
	}

	void cancelDownload(long id, boolean toastFail) {
		try {
			DownloadManager dm = getDownloadManager();
			dm.remove(id);
		} catch (Exception e) {
		}
		// report the stopped download only when asked to
		if (toastFail)
			Hub.getEventBus().post(new StopDownload(id, true));
	}

	private void setupForumsDir() {
		File myDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"XDA Forums");
		if (!myDirectory.exists())
			myDirectory.mkdirs();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Called on every start. Any exception from the bus, such as one for an object already
		// registered, is swallowed.
		register();

		if (intent != null && intent.getAction() != null) {
			if (intent.getAction().equals(START_IMAGE_DOWNLOAD)
					|| intent.getAction().equals(START_ATTACHMENT_DOWNLOAD)) {
				Log.d("onStart START_IMAGE/ATTACHMENT_DOWNLOAD");
				String url = intent.getStringExtra("url");
				String filename = intent.getStringExtra("filename");
				// The destination is a subfolder of Downloads, so it must exist before enqueue.
				// The mkdirs result is not checked.
				setupForumsDir();

				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setVisibleInDownloadsUi(true)
						.addRequestHeader("Authorization", "Bearer " + Hub.getAccessToken())
						.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "XDA Forums/" + filename)
						.setTitle(filename)
						.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

				try {
					// If enqueue rejects the request, nothing is shown to the user.
					getDownloadManager().enqueue(request);
					Toast.makeText(this, String.format(getString(R.string.downloading_title), filename),
							Toast.LENGTH_SHORT).show();
				} catch (IllegalArgumentException e) {
				}
			} else {
				downloadHelper.onStart(intent);
			}
		}
	}

	void setOAuthHandler() {
		Hub.ensureInitialized(this);
		if (Hub.mOAuthHandler == null)
			Hub.mOAuthHandler = new OAuthHandler();
		Hub.mOAuthHandler.register();
	}

	int getNotificationId(String uuid) {
		if (notificationIds == null)
			notificationIds = new HashMap<>();
		if (notificationIds.containsKey(uuid))
			return notificationIds.get(uuid);
		// 0 means no id is recorded for this uuid.
		return 0;
	}

	private void removeTrackedDownload(String uuid) {

		if (!downloadUuids.containsValue(uuid))
			return;
		// -1 marks "not found". The comparison unboxes oldId.
		Long oldId = (long) -1;
		for (Map.Entry<Long, String> entry : downloadUuids.entrySet()) {
			if (entry.getValue().equals(uuid)) {
				oldId = entry.getKey();
				break;
			}
		}
		if (oldId != -1) {
			Log.d("Removing old download id [%s] [%s]", oldId, uuid);
			downloadUuids.remove(oldId);
			cancelDownload(oldId, false);

			// oldId is a Long, so this removes the matching element, not an index.
			downloadIds.remove(oldId);
		}
	}

	void trackDownload(long id, String uuid) {

		// Only one download is kept per uuid. An earlier one is cancelled without posting
		// StopDownload.
		removeTrackedDownload(uuid);
		downloadIds.add(id);
		downloadUuids.put(id, uuid);

	}

	boolean isLabs(String packageName) {
		return packageName.equals(getPackageName());
	}

	@Subscribe
	public void onUnreadCountUpdated(UnreadCountUpdated ucu) {
		Utils.updateTeslaUnreadCount("/.ForumLauncher", ForumCacheHelper.getTotalUnreadCount());
	}

	@SuppressWarnings("unused")
	@com.squareup.otto.Subscribe
	public void onAuthResponseReceived(AuthRegisterSuccess<AuthRegister> message) {
		// a pending user query is set when a message arrives on the user's
		// MQTT topic; retrieve the user's details once authorized
		if (mPendingUserQuery) {
			// Cleared before the request, so a second auth response takes the download branch.
			mPendingUserQuery = false;
			setOAuthHandler();
			Hub.mOAuthHandler.requestUserInfo();
		} else {
			downloadHelper.startPendingDownloadsOnAuth();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		if (isRunning()) {
			return Service.START_STICKY;
		}

		reconnectIfNecessary();
		register();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			filter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
		}

		registerReceiver(mConnectivityChanged, filter);

		return Service.START_STICKY;
	}

	// clears the running flag, ends the connection and unregisters listeners
	public void onDestroy() {

		serviceRunning = false;

		if (connection != null) {
			connection.end();
		}

		try {
			// Throws IllegalArgumentException when the receiver was never registered, for example
			// when onStartCommand skipped setup.
			unregisterReceiver(mConnectivityChanged);
		} catch (IllegalArgumentException e) {
		}

		unregister();
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Test-and-set under the class lock: the first call sets the flag and returns false, and every
	 * later call returns true until onDestroy clears it. This lets onStartCommand do its connect
	 * and receiver setup only once per run.
	 */
	private static synchronized boolean isRunning() {
		if (!serviceRunning) {
			serviceRunning = true;
			return false;
		}
		return true;
	}

	/**
	 * Sends a Keep Alive message to the server.
	 */
	synchronized void keepAlive() throws MqttException {
		// Skips silently when the service is stopping or the client is not connected.
		if (serviceRunning && connection != null && connection.isConnected()) {
			connection.sendKeepAlive();
		}
	}

	/**
	 * Schedule the next keep alive message
	 */
	private void startKeepAlives() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// setRepeating with an equal PendingIntent replaces any earlier keep-alive alarm rather
		// than adding a second one.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + KEEP_ALIVE_INTERVAL,
				KEEP_ALIVE_INTERVAL, getPendingIntent(KEEP_ALIVE));
	}

	private PendingIntent getPendingIntent(String action) {
		Intent i = new Intent();
		i.setClass(this, PushService.class);

		i.setAction(action);

		// Each action maps to its own request code, so cancel finds the same PendingIntent that
		// was scheduled. The action must be a key of REQUEST_CODES, or unboxing the null code
		// throws.
		return PendingIntent.getService(this, REQUEST_CODES.get(action), i, 0);
	}

	/**
	 * Cancels the Keep Alive messages
	 */
	private void stopKeepAlives() {
		// Cancel AlarmManager pending intent

		PendingIntent pendingIntent = getPendingIntent(KEEP_ALIVE);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Schedules a reconnect based on the given start time. If less time than
	 * the last retry interval has passed, the interval is multiplied by four
	 * up to a maximum; otherwise it is reset to 10 seconds.
	 */
	private void scheduleReconnect(long start) {

		// the last reconnect interval
		long interval = Hub.getSharedPrefsHelper().getLong("mqtt_retry", INITIAL_RETRY_INTERVAL);

		// work out how much time has passed since the start time, and back
		// off further if it is shorter than the last interval

		long now = System.currentTimeMillis();
		// start is the "mqtt_started" time written in onCreate, so elapsed is measured from
		// service creation.
		long elapsed = now - start;
		Log.d("elapsed [%s]", elapsed);
		// Example: with the last interval at 10 s and a loss 5 s after start, the next wait is 40
		// s, then 160 s and 640 s. After that it is capped at 1,800,000 ms (30 min). A loss at
		// least one interval after start resets it to 10 s.
		if (elapsed < interval) {
			interval = Math.min(interval * 4, MAXIMUM_RETRY_INTERVAL);
		} else {
			interval = INITIAL_RETRY_INTERVAL;
		}

		Log.d("Rescheduling connection in " + interval + "ms.");

		// Set a new interval for the next reconnect attempt

		Hub.getSharedPrefsHelper().setPref("mqtt_retry", interval);

		// Schedule a reconnect, using a PendingIntent that wakes the device
		// up if it is asleep.

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, now + interval, getPendingIntent(MQTT_RECONNECT));
	}

	// Removes scheduling for reconnecting
	private void cancelReconnect() {

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pendingIntent = getPendingIntent(MQTT_RECONNECT);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Opens a new connection to the MQTT server.
	 *
	 * The connection thread connects and subscribes on its own handler.
	 */
	private void mqttConnect() {

		try {

			connection = new MQTTConnection();

			connection.setPriority(Thread.MIN_PRIORITY);

		} catch (Exception e) {
			Log.d("Couldn't start, exception e [%s]", e.toString());
		}
	}

	synchronized void reconnectIfNecessary() {

		Log.d("reconnectIfNecessary connection == null [%s]", connection == null);

		if (connection == null) {
			mqttConnect();
		} else {
			Log.d("Thread state [%s]", connection.getState().toString());
			try {

				// A thread that is still alive is left as is. Only a missing or terminated
				// connection is replaced.
				if (connection.getState() == Thread.State.TERMINATED) {
					connection = null;
					mqttConnect();
				}

			} catch (Exception ignored) {
			}
		}
	}

	private boolean isNetworkAvailable() {
		NetworkInfo info = null;

		try {
			info = mConnManager.getActiveNetworkInfo();
		} catch (Exception e) {
		}

		return info != null && info.isConnected();
	}

	private NetworkInfo getNetworkInfo() {

		NetworkInfo info = null;

		if (mConnManager == null)
			mConnManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		try {
			info = mConnManager.getActiveNetworkInfo();
		} catch (Exception e) {
		}

		return info;
	}

	@Subscribe
	public void onPendingBitcoinPayment(PaymentsPendingBitcoin ppb) {
		try {
			connection.addSubscription("payments/" + ppb.address);
		} catch (MqttException ignored) {
		}
	}

	private void replyToClient(Messenger replyTo, int msgid, boolean msg) {

		if (replyTo == null)
			return;

		Bundle b = new Bundle();
		b.putBoolean(STATUS, msg);
		Message m = Message.obtain(null, msgid);
		m.setData(b);
		try {
			replyTo.send(m);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static boolean idMatches(long id) {

		try {
			// A long cannot narrow to int, so this boxes to Long and resolves to remove(Object),
			// not remove(int index). It returns true and consumes the id only when it was tracked.
			// The catch covers a list that onCreate has not yet created.
			return downloadIds.remove(id);
		} catch (Exception e) {
			return false;
		}
	}

	public static String getMqttUserTopic() {
		return Hub.getSharedPrefsHelper().getPref("mqtt_user_topic");
	}

	@SuppressWarnings("unused")
	@com.squareup.otto.Subscribe
	public void onNewMqttUserTopic(NewMqttUserTopic nmut) {
		String topic = getMqttUserTopic();
		if (topic != null && connection != null) {
			try {
				connection.addSubscription(topic);
			} catch (MqttException e) {
				Log.e("Couldn't subscribe to topic [%s]", topic);
			}
		}
	}

	// MQTTConnection implements the connection to the MQTT
	// server. It runs in its own worker thread, which is started when a new
	// MQTTConnection is created.
	//
	// Once started, the thread receives messages through its message handler
	// ('msgHandler'); connecting and disconnecting are done there, off the
	// main thread, since network access on the main thread throws a
	// NetworkOnMainThreadException.

	class MQTTConnection extends HandlerThread {

		private static final int CONNECT = 4;
		private static final int STOP = 3;
		private static final int RESETTIMER = 5;

		private CONNECT_STATE connState = CONNECT_STATE.DISCONNECTED;

		private MsgHandler msgHandler = null;

		/**
		 * start() must come before getLooper(), which returns null until the thread is alive.
		 * mSharedPrefsHelper is set before MsgHandler is built because its constructor reads the
		 * uuid from it.
		 */
		MQTTConnection() {
			super("MQTT Handler");
			start();

			// grab shared prefs helper
			mSharedPrefsHelper = SharedPrefsHelper.getInstance(mContext);
			// This is where the MsgHandler is contructed.
			msgHandler = new MsgHandler(getLooper());
			// Queued rather than called, so the blocking connect runs on this worker thread.
			msgHandler.sendMessage(Message.obtain(null, CONNECT));
		}

		/**
		 * Sends a message to the message handler, asking it to shutdown.
		 */
		public void end() {

			Message msg = Message.obtain(null, STOP);
			msgHandler.sendMessage(msg);
		}

		/**
		 * Posts a copy of the message to the message handler.
		 *
		 * @param m
		 *            The message to send.
		 */
		public void makeRequest(Message m) {

			// Posts a copy, so the caller may recycle its own message.
			Message msg = Message.obtain(m);
			msgHandler.sendMessage(msg);
		}

		/**
		 * Sends a keep-alive packet.
		 */
		public void sendKeepAlive() {
			msgHandler.ping();
		}

		/**
		 * Subscribe to topic
		 *
		 * @param topic
		 *            The topic to subscribe to.
		 */

		public void addSubscription(String topic) throws MqttException {
			// Runs on the caller's thread, not through the handler. The topic is not added to
			// topics.
			msgHandler.subscribe(topic);
		}

		/**
		 * Unsubscribe to topic
		 *
		 * @param topic
		 *            The topic to unsubscribe from
		 */
		public void removeSubscription(String topic) throws MqttException {

			msgHandler.unsubscribe(topic);
		}

		public boolean isConnected() {
			return msgHandler.client != null && msgHandler.client.isConnected();
		}

		////////////////////////////////////////////////

		class MsgHandler extends Handler implements MqttCallback {

			private MqttClient2 client = null;
			private final MqttConnectOptions options = new MqttConnectOptions();
			
			private final int MIN_TIMEOUT = 2000;
			private final int MAX_TIMEOUT = 600000;
			private int timeout = MIN_TIMEOUT;

			private final Vector<String> topics = new Vector<>();

			MsgHandler(Looper looper) {
				super(looper);

				// The session is kept across reconnects for the same client id, but only while the
				// uuid stays the same.
				options.setCleanSession(false);
				options.setKeepAliveInterval(MQTT_KEEP_ALIVE);

				// Construct an MQTT blocking mode client	
				try {
					String serverURI = System.getProperty("labs.mqtt", "tcp://mqtt.example:1883");

					topics.add("app/" + mContext.getPackageName());

					MqttClientPersistence dataStore = new MemoryPersistence();


					String uuid = mSharedPrefsHelper.getPref("uuid");
					if (uuid == null || uuid.isEmpty()) {
						// The generated id is not written back to the prefs here.
						uuid = Utils.generateUserID();
					}
					client = new MqttClient2(serverURI, uuid, dataStore);

					// Set this wrapper as the callback handler
					client.setCallback(this);


				} catch (MqttException e1) {
					e1.printStackTrace();
				}
			}

			public void handleMessage(Message msg) {

				switch (msg.what) {

				case CONNECT:

					// only if we are not currently connected
					if (connState != CONNECT_STATE.CONNECTED) {

						try {
							client.connect(options);
							startKeepAlives();
							connState = CONNECT_STATE.CONNECTED;
							Log.d("Connected");
							downloadHelper.parseNeedy();
							timeout = MIN_TIMEOUT;
						} catch (MqttException e) {
							Log.d("Connection attempt failed with reason code [%s]: %s", e.getReasonCode(),
									android.util.Log.getStackTraceString(e.getCause()));
							// The delay doubles before each retry, so a failure from the 2 s reset
							// waits 4 s, then 8 s, 16 s and so on.
							if (timeout < MAX_TIMEOUT) //max 10 minutes
								timeout *= 2;
							sendMessageDelayed(Message.obtain(null, CONNECT), timeout);
							return;
						}

						// Subscribe to the requested topics

						for (String topic : topics)
							subscribe(topic);

						// The user topic may be null before login; subscribe() returns false for
						// null.
						subscribe(getMqttUserTopic());
					}

					break;

				case RESETTIMER:
					timeout = MIN_TIMEOUT;
					break;

				case SUBSCRIBE:
					String topic = null;

					boolean status = false;

					Bundle b = msg.getData();
					if (b != null) {
						CharSequence cs = b.getCharSequence(TOPIC);
						if (cs != null) {

							topic = cs.toString().trim();
							if (!topic.isEmpty()) {
								status = subscribe(topic);
								// Only topics that subscribed successfully are kept, so a later
								// CONNECT resubscribes them.
								if (status)
									topics.add(topic);
							}
						}
					}

					// The reply reuses the request's what code and carries the status under
					// STATUS. A null replyTo is ignored.
					replyToClient(msg.replyTo, msg.what, status);

					break;

				case STOP:
					// Disconnect the client
					client.setCallback(null);
					try {
						if (client.isConnected())
							client.disconnect();

						client.close();

					} catch (MqttException e) {
						e.printStackTrace();
					}
					// End this connection's thread; a reconnect starts a new one
					getLooper().quit();

					break;
				}
			}

			private boolean subscribe(String topic) {

				if (topic == null)
					return false;

				boolean subscribed = false;

				try {
					// QoS 2 asks for exactly-once delivery.
					client.subscribe(topic, 2);

					subscribed = true;
					Log.d("Subscribed to: ", topic);

				} catch (MqttException e) {
					Log.e("Subscribe failed with reason code [%s]", e.getReasonCode());
				}

				return subscribed;
			}

			void unsubscribe(String topic) {
				try {
					client.unsubscribe(topic);
					Log.d("Unsubscribed from [%s]", topic);
				} catch (MqttException e) {
					Log.e("Unsubscribe failed with reason code [%s]", e.getReasonCode());
				}
			}

			private void ping() {
				try {
					client.pingreq();
				} catch (MqttException ignored) {
				}
			}

			/**
			 * Tears down the lost connection and, if the network is
			 * available, schedules a reconnect through the alarm manager.
			 */
			@Override
			public void connectionLost(Throwable cause) {
				Log.d("connectionLost");
				cause.printStackTrace();

				killConnection();
				connState = CONNECT_STATE.DISCONNECTED;

				// Only attempt to reconnect if we have a network connection.
				if (isNetworkAvailable()) {

					// The saved start time is used to space reconnects out
					// further when the connection does not stay active long.

					long tStart = Hub.getSharedPrefsHelper().getLong("mqtt_started", System.currentTimeMillis());

					// Schedule the reconnect
					scheduleReconnect(tStart);
				}

			}

			@Override
			public void deliveryComplete(IMqttDeliveryToken token) {
			}

			/**
			 * Called every time a new message arrives on a subscribed topic.
			 * A message on the user's topic triggers a user info query; any
			 * other message is passed on to the download helper.
			 */
			@Override
			public void messageArrived(String topic, final MqttMessage message) {

				Log.d("messageArrived topic [%s]", topic);

				String mqtt_topic = getMqttUserTopic();

				if (mqtt_topic != null && topic.equals(mqtt_topic)) {
					// The flag is set before the request, so the next auth response re-requests
					// user info instead of starting pending downloads.
					mPendingUserQuery = true;
					setOAuthHandler();
					Hub.mOAuthHandler.requestUserInfo();
				} else {
					downloadHelper.messageArrived(this, topic, message);
				}
			}
		}
	}

	enum CONNECT_STATE {
		DISCONNECTED, CONNECTING, CONNECTED
	}

	@SuppressWarnings("unused")
	@com.squareup.otto.Subscribe
	public void onUserProfileChanged(AccountUpdated au) {

		if (!Hub.isLoggedIn())
			return;

		// A profile update satisfies any pending user query.
		mPendingUserQuery = false;

		OAuth2Helper oah = au.getOah();
		Log.d("Account Updated, OAH is null? ", oah == null);
		if (oah == null)
			return;

		int[] newCounts = new int[] { oah.getQuoteCount(), oah.getMentionCount(), oah.getPmUnreadCount() };
		// These are the last counts notified on. The new ones are saved afterwards, so the next
		// update compares against them.
		int[] oldCounts = getCountPrefs(true);

		forumNotificationHelper.compareUpdateDeltas(newCounts, oldCounts);

		Log.d("newCounts quotes [%s] mentions [%s] PMs [%s]", newCounts[0], newCounts[1], newCounts[2]);
		Log.d("oldCounts quotes [%s] mentions [%s] PMs [%s]", oldCounts[0], oldCounts[1], oldCounts[2]);
		updateUserCounts(newCounts);
	}

	public static int[] getCountPrefs(boolean notify) {

		// grab saved user counts
		SharedPrefsHelper spf = Hub.getSharedPrefsHelper();
		// notify=true reads the "_notification" keys that updateUserCounts writes. notify=false
		// reads the other set.
		int quotes = spf.getInt(notify ? "dbtech_usertag_quotecount_notification" : "dbtech_usertag_quotecount", 0);
		int mentions = spf.getInt(notify ? "dbtech_usertag_mentioncount_notification" : "dbtech_usertag_mentioncount",
				0);
		int pms = spf.getInt(notify ? "pmunread_notification" : "pmunread", 0);

		return new int[] { quotes, mentions, pms };
	}

	public static int[] getCountPrefs() {
		return getCountPrefs(false);
	}

	public static void updateUserCounts(int[] newCounts) {
		if (Hub.isLoggedIn()) {
			SharedPrefsHelper spf = Hub.getSharedPrefsHelper();
			spf.setPref("dbtech_usertag_quotecount_notification", newCounts[0]);
			spf.setPref("dbtech_usertag_mentioncount_notification", newCounts[1]);
			spf.setPref("pmunread_notification", newCounts[2]);

			// Indices are 0 quotes, 1 mentions, 2 PMs. Cached unread counts are lowered to the
			// server value but never raised here.
			for (int i=0; i < newCounts.length; i++) {
				if (newCounts[i] < ForumCacheHelper.getUnreadCount(i)) {
					ForumCacheHelper.setUnreadCount(i, newCounts[i]);
				}
			}

			Hub.getEventBus().post(new UnreadCountUpdated());

			Log.d("Saving current [old] counts, will notify on update\nPM [%s] Quotes [%s] " +
							"Mentions [%s]", newCounts[2], newCounts[0], newCounts[1]);
		}
	}

	public static boolean uuidMatches(long id, String uuid) {

		boolean uuidMatch = (downloadUuids.containsKey(id) && downloadUuids.get(id).equals(uuid));

		// A match consumes the entry, so each id matches its uuid at most once.
		if (uuidMatch)
			downloadUuids.remove(id);

		return uuidMatch;
	}

	private synchronized void killConnection() {
		if (connection == null)
			return;

		// end() only queues STOP. The field is cleared at once, so a new connection can be created
		// while the old thread is still disconnecting.
		connection.end();
		connection = null;
		stopKeepAlives();
	}

	public static boolean labsNotificationsEnabled() {
		return !Utils.isPlay() & Hub
				.getSharedPrefsHelper().getBoolean("settings_labs_notifications", true);
	}

	public static boolean forumsNotificationsEnabled() {
		return Hub
				.getSharedPrefsHelper().getBoolean("settings_forums_notifications", true);
	}
}
