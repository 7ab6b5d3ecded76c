package com.valvidex.labs.services;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.valvidex.labs.AppDetailsActivity;
import com.valvidex.labs.Constants;
import com.valvidex.labs.EventHelper;
import com.valvidex.labs.Hub;
import com.valvidex.labs.InstalledAppsHelper;
import com.valvidex.labs.MainActivity;
import com.valvidex.labs.R;
import com.valvidex.labs.ReleaseChanUtils;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.DownloadUrl;
import com.valvidex.labs.entities.NeedsSubscription;
import com.valvidex.labs.entities.PaypalPaymentConfirmResponse;
import com.valvidex.labs.entities.UpdatePayment;
import com.valvidex.labs.messages.DownloadUrlSuccess;
import com.valvidex.labs.messages.PaypalPaymentConfirmResponseSuccess;
import com.valvidex.labs.one.ui.helper.ForumCacheHelper;
import com.valvidex.labs.otto.OttoGsonRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

import trikita.log.Log;

/**
 * This class is meant to handle the app catalog updates and download notifications, all things for the push eco-system really are initiated here.
 */
public class DownloadHelper {
	private PushService pushService; //Parent push service
	private final static int APP_MAX_NOTIFICATION_DELAY = 600000; // Milliseconds
	private final static int LABS_MAX_NOTIFICATION_DELAY = 1200000; // milliseconds
	/**
	 * {@code Map} Contains the requestIds for anything related to downloads
	 * Key: buildId
	 * Value: Download Info
	 */
	private Map<Integer, DownloadInfo> downloadRequestIds;
	/**
	 * Serves both as an intent action for onStart and as the action of the notification's download
	 * button.
	 */
	static final String GET_DOWNLOAD_URL = "xda_get_download_url";

	/**
	 * {@code void} This is triggered after login, that way if a download was already in progress, the download will be initiated if a login happens before a download has finished.
	 */
	public void startPendingDownloadsOnAuth() {
		// Check if we have anything queued up
		if (downloadRequestIds != null && !downloadRequestIds.isEmpty()) {
			// Each re-fired request reaches the GET_DOWNLOAD_URL branch of onStart, where the
			// buildId is already mapped, so only its counter grows. No uuid extra is sent, and the
			// stored entry keeps its own.
			for (Map.Entry<Integer, DownloadInfo> entry : downloadRequestIds.entrySet()) {
				int buildId = entry.getKey(); // Grab key
				int tabType = 	entry.getValue().tabType; // Grab value
				String packageName = entry.getValue().packageName; // Grab Value

				// Create intent to download
				Intent downloadIntent = new Intent(pushService, PushService.class);
				downloadIntent.setAction(GET_DOWNLOAD_URL);
				downloadIntent.putExtra("buildId", buildId);
				downloadIntent.putExtra("tabType", tabType);
				downloadIntent.putExtra("packageName", packageName);

				pushService.startService(downloadIntent); // Fire away

			}
		}
	}

	/**
	 * {@code void} Triggered when a request for the download url is received.
	 * @param du {@code DownloadUrlSuccess<DownloadUrl>} The URL response from the file locations API
	 */
	@Subscribe
	public void onDownloadUrlReceived(DownloadUrlSuccess<DownloadUrl> du) {

		// Pull all our info from the download
		String downloadUrl = du.response.url;
		String uuid = du.response.uuid;
		String appName = du.response.app_name;
		int versionCode = du.response.version_code;
		String packageName = "";
		int tabType = 0;
		// The cache is consulted only when nothing is pending at all. With pending entries but no
		// uuid match, packageName stays "" and tabType stays 0.
		if(downloadRequestIds != null && !downloadRequestIds.isEmpty()){
			// Find the download from our list of pending downloads based on uuid match
			Iterator<Map.Entry<Integer, DownloadInfo>> iter = downloadRequestIds.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<Integer, DownloadInfo> entry = iter.next();
				DownloadInfo di = entry.getValue();

				// Matching is by uuid, not requestId, and every pending entry with that uuid is
				// removed, not only the first.
				if (di.uuid.equals(uuid)) {
					// The uuid matches our request, grab app info
					tabType = di.tabType;
					packageName = di.packageName;
					iter.remove(); // Remove the entry now that it's been processed
				}
			}
		}else{
			// No pending request known, fall back to the cached details
			Hub.DetailsItem realmCache = Utils.getRealmCacheData(pushService, uuid);
			packageName = realmCache.getPackageName();
			tabType = realmCache.getTabType();
		}
		// An unmatched uuid leaves packageName as "", which still passes this check.
		if (packageName != null) {
			// Fire an event to track the results later on
			EventHelper.StartDownload(appName, packageName, versionCode, tabType);
		}

		// Fire off the download intent
		Utils.startDownloadIntent(pushService, downloadUrl, uuid, appName, versionCode);
	}

	/**
	 * {@code void} Subscribes or unsubscribes to the topics of the given {@link NeedsSubscription}
	 * @param ns Object that contains the topics to subscribe to
	 */
	@Subscribe
	public void onNeedsSubscriptions(NeedsSubscription ns) {
		List<String> theNeedy = ns.getNeedy();
		InstalledAppsHelper iah = ns.getInstalled();
		boolean isUnsubscribed = ns.isNotSubscribed();
		// ns.getTabType() must be a valid index into TOPIC_GROUPS. Only 0 and 1 set a check flag
		// below.
		String topicGroup = Constants.TOPIC_GROUPS[ns.getTabType()]; // Grab our topic group for the installed topic

		// A failed broker call is swallowed, so the remaining topics are still processed.
		for (String topic : theNeedy) {
			try {
				if (isUnsubscribed) {
					// The broker is contacted only when the local set actually changed. With no
					// connection, only the local set is updated.
					if (iah.remove(topic)) {
						if (pushService.connection != null)
							pushService.connection.removeSubscription(topicGroup+topic);
					}
				} else {
					if (iah.add(topic)) {
						if (pushService.connection != null)
							pushService.connection.addSubscription(topicGroup+topic);
					}
				}
			} catch (MqttException e) {
			}
		}
		iah.saveToPrefs();

		// Setting the flag makes parseNeedy skip this list.
		if (ns.getTabType() == 0)
			Hub.installedAppsCheck = true;
		else if (ns.getTabType() == 1)
			Hub.installedXposedCheck = true;


	}

	/**
	 * {@code void}  This is fired when a {@code PaypalPayment} response is received.
	 * <ul>
	 * 	<li> {@code success} is a {@code boolean} telling if the payment was confirmed </li>
	 * </ul>
	 * The payment is only marked as paid if the uuid matches the current item and a pending payment exists for it.
	 * @param ppcr {@code PaypalPaymentConfirmResponseSuccess<PaypalPaymentConfirmResponse>}
	 */
	@Subscribe
	public void onConfirmedPaypalPayment(PaypalPaymentConfirmResponseSuccess<PaypalPaymentConfirmResponse> ppcr) {
		String uuid = ppcr.response.uuid;
		boolean success = ppcr.response.success;
		Hub.PendingPayment pp = Hub.checkPendingPayment(uuid);

		// All three are required: the uuid must match Hub.mItem, a pending payment must exist, and
		// the server must report success.
		if (Hub.mItem.uuidMatch(uuid) && pp != null && success) {
			pp.paid = true; // Set the paid status to true
			Hub.getEventBus().post(new UpdatePayment()); // Fire an update event
		}
	}


	/**
	 * {@code void} Subscribes to all subscriptions for links from previous update intervals
	 */
	void parseNeedy() {
		InstalledAppsHelper iah = new InstalledAppsHelper(pushService);
		// Each flag is set after its list is walked, so later calls skip that list.
		if (!Hub.installedAppsCheck && Hub.installedApps != null) {
			iterateNeedy(iah, Hub.installedApps, 0);
			Hub.installedAppsCheck = true;
		}
		if (!Hub.installedXposedCheck && Hub.installedXposed != null) {
			iterateNeedy(iah, Hub.installedXposed, 1);
			Hub.installedXposedCheck = true;
		}
	}

	/**
	 * {@code void} Processor for the above method
	 * @param iah {@link InstalledAppsHelper}
	 * @param installedList {@code ArrayList}
	 * @param tabType {@code int} The tab type corresponding to {@link Constants#TOPIC_GROUPS}
	 */
	private void iterateNeedy(InstalledAppsHelper iah, ArrayList<String> installedList, int tabType) {
		for (String topic : installedList) {
			try {
				if (iah.add(topic))
					pushService.connection.addSubscription(Constants.TOPIC_GROUPS[tabType] + topic);
			} catch (MqttException e) {
				Log.e("Couldn't subscribe to topic [%s]", topic);
			}
		}
		Log.d("Total new apps [%s]", installedList.size());
		iah.saveToPrefs();
	}

	/**
	 * This is fired when a new MQTT message comes in.
	 * @param msgHandler MQTTConnection.MsgHandler
	 * @param topic The topic the message was based for, no longer required.
	 * @param message The message contents, these are converted to JSON, for use with the objects
	 */
	public void messageArrived(PushService.MQTTConnection.MsgHandler msgHandler, String topic, MqttMessage message) {
		// Try a paypal payment message first
		try {
			// A message lacking "status" or "uuid" throws here and falls through to the app update
			// parse. A message that has both is handled only as a payment, even when its status is
			// not "paid_in_full".
			JSONObject json = new JSONObject(message.toString());
			String status = json.getString("status");
			String uuid = json.getString("uuid");

			Hub.PendingPayment pp = Hub.checkPendingPayment(uuid);

			if (Hub.mItem.uuidMatch(uuid) && pp != null && status.equals("paid_in_full")) {
				pp.paid = true; // Set the paid status to true
				Hub.getEventBus().post(new UpdatePayment()); // Fire an update event
			}

		} catch (Exception e) {
			// Try an app update now
			Log.d("App update? [%s]", e.getMessage());
			try {
				JSONObject json = new JSONObject(message.toString());
				String uuid = json.getString("uuid");
				String appName = json.getString("app_name");
				String packageName = json.getString("package_name");
				int tabType = json.getInt("tab_type");
				int versionCode = json.getInt("version_code");
				int buildId = json.getInt("build_id");
				int releaseType = json.getInt("release_type");
				String fingerprint = null;

				// The fingerprint is optional
				try {
					// getString throws when "short_fp" is absent, which leaves fingerprint null.
					fingerprint = json.getString("short_fp");
				} catch (Exception ignored) {
				}

				// Fetch the proper release chan for the app / tab type
				int rc = getReleaseChan(tabType, packageName);

				// Prevent notification spam, by first verifying the app is installed AND actually slated for an update.
				if (Utils.isAppInstalled(pushService, packageName, fingerprint)) {
					InstalledAppsHelper iah = new InstalledAppsHelper(pushService);

					// Check the version, release type,and if this app is ignored
					if (appInstallVersionCheck(packageName, versionCode, releaseType, rc) && !iah.isAppIgnored(packageName)) {
						// Generate a notification for the update
						createUpdateNotification(buildId, uuid, appName, versionCode, packageName, tabType, releaseType);

						// The app is marked out of date when the notification is scheduled, not
						// when it is shown.
						iah.markOutOfDate(tabType, packageName);
						iah.updateTeslaUnread();
					}
				} else {
					// An update for an app that is not installed drops it from the saved list and
					// unsubscribes its topic.
					Log.d("App [%s] not installed.  Unsubscribing..", packageName);
					new InstalledAppsHelper(pushService).removeAndSave(packageName);
					msgHandler.unsubscribe(Constants.TOPIC_GROUPS[tabType] + packageName);
				}


			} catch (Exception e1) {
				Log.e("messageDelivered error! [%s]", e1.getMessage());
			}

		}
	}

	/**
	 * {@code boolean} Method that checks the version code and release type and returns a {@code boolean}
	 * @param packageName {@link String} The package of the app being checked for updates
	 * @param versionCode {@code int} The version code of the update
	 * @param releaseType {@code int} The release type of the version being checked
	 * @param rc {@code int} The release channel the user is on
	 * @return {@code boolean} indicating if the versionCode is greater than the locally installed copy, the app is enabled, and the releaseType is at least the rc.
	 */
	boolean appInstallVersionCheck(String packageName, int versionCode, int releaseType, int rc) {
		// All three must hold. The versionCode must be strictly higher, so an equal version is
		// rejected. The app must be enabled. The releaseType must be at or above the channel, so
		// with rc 1 a releaseType of 0 is rejected.
		return versionCode > Utils.getAppVersionCode(pushService, packageName) && Utils.getAppEnabled(pushService, packageName) && releaseType >= rc;
	}

	/**
	 * {@code int} This method gets the proper release chan for an app
	 *
	 * @param tabType {@code int} the tab type
	 * @param packageName {@code String} the package name
	 * @return {@code int} The version / release code for the app
	 */
	private int getReleaseChan(int tabType, String packageName) {
		int rc;
		if (pushService.isLabs(packageName)){
			// Labs uses its own stored channel, which defaults to 1 when unset.
			rc = Hub.getSharedPrefsHelper().getInt("labs_release_chan", 1);
		}else {
			rc = ReleaseChanUtils.getReleaseChan(tabType, packageName);
		}
		return rc;
	}


	/**
	 * {@code Intent}
	 * @param action {@link String} Action
	 * @param buildId {@code int} Build id
	 * @param uuid {@link String} Uuid of the app
	 * @param appName {@link String} Name of the app
	 * @param versionCode {@code int} app version code
	 * @param packageName {@link String} Name of the package
	 * @param tabType {@code int} Tab type of the app
	 * @param releaseType {@code int} Release type
	 * @param intentId {@code int} Id used for the notification
	 * @return {@link Intent} message object that posts an update notification back after a predetermined time enforced by the {@link #createUpdateNotification(int, String, String, int, String, int, int)} method
	 */
	Intent createUpdateIntent(String action, int buildId, String uuid, String appName, int versionCode, String packageName, int tabType, int releaseType, int intentId) {

		Intent updateIntent = new Intent(pushService, PushService.class);
		updateIntent.setAction(action);
		updateIntent.putExtra("buildId", buildId);
		updateIntent.putExtra("uuid", uuid);
		updateIntent.putExtra("tabType", tabType);
		updateIntent.putExtra("appName", appName);
		updateIntent.putExtra("packageName", packageName);
		updateIntent.putExtra("versionCode", versionCode);
		updateIntent.putExtra("intentId", intentId);
		updateIntent.putExtra("releaseType", releaseType);
		return updateIntent;
	}
	/**
	 * {@code void} Creates the alarm for the update notification
	 * @param buildId Build id for the build of the app that needs to be updated
	 * @param uuid Unique id for the specific app the update applies to
	 * @param appName The name of the app corresponding to the {@code uuid}, used within the notification generation
	 * @param versionCode The version code of the upload file/app which needs to be pulled for installation
	 * @param packageName The package name of the app which needs to be updated
	 * @param tabType The tab type of the app
	 * @param releaseType {@code int}
	 */
	private void createUpdateNotification(int buildId, String uuid, String appName, int versionCode, String packageName, int tabType, int releaseType) {

		// Only notify when labs notifications are enabled and this isn't the Play build
		if (PushService.labsNotificationsEnabled() && !Utils.isPlay()) {
			Log.d("Send notification to update [%s] to version [%s] tab type [%s]", Utils.getAppName(pushService, packageName), versionCode, tabType);

			// Random delay in milliseconds, with a longer maximum for labs
			int futureDelay = Utils.getRandomNumber(pushService.isLabs(packageName) ? LABS_MAX_NOTIFICATION_DELAY : APP_MAX_NOTIFICATION_DELAY), futureDelaySeconds = futureDelay / 1000;
			Log.d("Notification for [%s] will display in [%s] seconds", appName, futureDelaySeconds);
			// Put it in the tracker
			pushService.notificationIds.put(uuid, buildId);

			Intent updateIntent = this.createUpdateIntent(PushService.SHOW_UPDATE_NOTIFICATION, buildId, uuid, appName, versionCode, packageName, tabType, releaseType, buildId);

			// Create pending intent, the build id is used as request code and notification id
			PendingIntent pendingIntent = PendingIntent.getService(pushService, buildId, updateIntent, 0);

			long futureInMillis = SystemClock.elapsedRealtime() + futureDelay;
			AlarmManager alarmManager = (AlarmManager) pushService.getSystemService(Context.ALARM_SERVICE);
			// ELAPSED_REALTIME_WAKEUP counts time spent asleep, wakes the device when due, and is
			// not shifted by wall-clock changes.
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
		}
	}

	/**
	 * {@code void} Sets the parent PushService
	 * @param service {@link PushService}
	 */
	public void setService(PushService service) {
		pushService = service;
	}


	/**
	 * The master switchboard for the service
	 * @param intent Intent that's coming in.
	 */
	public void onStart(Intent intent) {
		if (intent.getAction().equals(PushService.START_DOWNLOAD)) {
			Log.d("onStart START_DOWNLOAD");

			final Bundle extras = intent.getExtras();
			final String downloadUrl = extras.getString("downloadUrl");
			final String uuid = extras.getString("uuid");
			final String appName = extras.getString("appName");
			int versionCode = extras.getInt("versionCode");

			// Create the DownloadManager request
			pushService.getDownloadManager();
			final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
			// The file lands in the app's external files root as uuid_versionCode.apk, so uuid
			// ab12 with versionCode 42 gives ab12_42.apk.
			request.setDestinationInExternalFilesDir(pushService, null, uuid + "_" + versionCode + ".apk")
					.setVisibleInDownloadsUi(false)
					.setTitle(String.format(pushService.getResources().getString(R.string.downloading_title), appName));

			long eId;
			try {
				eId = pushService.getDownloadManager().enqueue(request);
				pushService.trackDownload(eId, uuid);
			} catch (IllegalArgumentException e) {
				// No DownloadManager available, track under a random id and cancel it
				eId = Utils.getRandomNumber(2000);

				pushService.trackDownload(eId, uuid);

				Toast.makeText(pushService, pushService.getString(R.string.download_manager_not_found), Toast.LENGTH_LONG).show();
				pushService.cancelDownload(eId, true);
			}
			final long requestId = eId; // final var for the below handler

			// Health check the download.
			Handler handler = new Handler();
			// The status is read once, 8 seconds after enqueueing. A download that is running or
			// finished by then is left alone.
			handler.postDelayed(new Runnable() {
				public void run() {

					Log.d("Health check on started download [%s] - %s", requestId, downloadUrl);
					final DownloadManager.Query q = new DownloadManager.Query();
					q.setFilterById(requestId);

					Cursor c = pushService.getDownloadManager().query(q);

					if (c != null && c.moveToFirst()) {
						//column for download  status
						int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
						int status = c.getInt(columnIndex);
						Log.d("Download status [%s]", status);
						switch (status) {
							case DownloadManager.STATUS_PAUSED:
								Log.d("PAUSED");
								//column for reason code if the download failed or paused
								columnIndex = c.getColumnIndex(DownloadManager.COLUMN_REASON);
								int reason = c.getInt(columnIndex);

								if (reason == DownloadManager.PAUSED_WAITING_TO_RETRY) {
									// A download waiting to retry is left to DownloadManager only
									// when the URL contains "https". Any other paused reason is
									// only logged.
									if (downloadUrl != null && downloadUrl.contains("https")) {
										// DownloadManager retries the download itself, over https
										Log.d("Waiting for DownloadManager to retry [%s]", requestId);
									} else {
										pushService.cancelDownload(requestId, true);
									}
								}

								Log.d("reason [%s]", reason);
								break;
							case DownloadManager.STATUS_FAILED:
								Log.d("FAILED");
								//column for reason code if the download failed or paused
								columnIndex = c.getColumnIndex(DownloadManager.COLUMN_REASON);
								reason = c.getInt(columnIndex);

								Log.d("reason [%s]", reason);

								pushService.cancelDownload(requestId, true);

								break;
						}
					}
					// The cursor is closed whatever the status, including when it has no rows.
					if (c != null)
						c.close();
				}
			}, 8000); // 8000 = 8 seconds
		} else if (intent.getAction().equals(PushService.SHOW_UPDATE_NOTIFICATION)) {
			final Bundle extras = intent.getExtras();
			final int buildId = extras.getInt("buildId");
			final String uuid = extras.getString("uuid");
			final String appName = extras.getString("appName");
			final int versionCode = extras.getInt("versionCode");
			final String packageName = extras.getString("packageName");
			final int tabType = extras.getInt("tabType");
			// The checks run again because the alarm fires up to 20 minutes after scheduling, and
			// the app may have changed in between. No fingerprint is passed here.
			int releaseType = extras.getInt("releaseType"), rc = getReleaseChan(tabType, packageName);

			// Make sure it's installed, up to date, and the user is currently on the RC slated for the update
			if (Utils.isAppInstalled(pushService, packageName, null) && appInstallVersionCheck(packageName, versionCode, releaseType, rc)) {
				// Create Notification
				final int notificationId = pushService.getNotificationId(uuid), intentId;

				Log.d("Grabbed NotificationId [%s] from uuid [%s]", notificationId, uuid);

				// A positive id from the tracker wins. Otherwise the intentId extra is used, which
				// createUpdateNotification sets to the buildId.
				if (notificationId > 0) {
					intentId = notificationId;
				} else {
					intentId = extras.getInt("intentId");
				}

				Log.d("Intent NotificationId [%s]", intentId);

				NotificationCompat.Builder mBuilder =	new NotificationCompat.Builder(pushService)
						.setSmallIcon(R.drawable.ic_update_notification)
						.setOnlyAlertOnce(true)
						.setColor(ContextCompat.getColor(pushService, R.color.primary_dark))
						.setDefaults(Notification.DEFAULT_LIGHTS)
						.setContentTitle(String.format(pushService.getResources().getString(R.string.update_title), appName))
						.setContentText(pushService.getResources().getString(R.string.update_text));

				// Lower limit a setCategory
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// Notification.CATEGORY_ALARM only exists from API 21, hence the version gate.
					mBuilder.setCategory(Notification.CATEGORY_ALARM);
				}

				// The download action asks for the download url of this build
				Intent downloadIntent = this.createUpdateIntent(GET_DOWNLOAD_URL, buildId, uuid, appName, versionCode, packageName, tabType, releaseType, intentId);

				downloadIntent.putExtra("notificationId", intentId);

				// Create an Intent for the Activity link
				Intent resultIntent = new Intent(pushService, AppDetailsActivity.class);
				resultIntent.putExtra("app_uuid", uuid);
				resultIntent.putExtra("tab_type", tabType);
				resultIntent.putExtra("package_name", packageName);

				// Random request codes keep these one-shot PendingIntents apart from those of
				// earlier notifications. Extras take no part in PendingIntent matching, so equal
				// intents would otherwise be reused.
				PendingIntent downloadPendingIntent = PendingIntent.getService(pushService, Utils.getRandomNumber(10000), downloadIntent, PendingIntent.FLAG_ONE_SHOT);

				// Dismiss the notification on tap
				mBuilder.setAutoCancel(true);

				// Taps back to the AppDetailsActivity
				PendingIntent resultPendingIntent =	PendingIntent.getActivity(pushService, Utils.getRandomNumber(10000), resultIntent, PendingIntent.FLAG_ONE_SHOT);

				// Check if it's a labs notification
				if (pushService.isLabs(packageName)) {
					// Labs notifications open MainActivity instead of the details screen. Only
					// non-labs ones fire the seen event.
					Intent mainIntent = new Intent(pushService, MainActivity.class);
					resultPendingIntent = PendingIntent.getActivity(pushService, Utils.getRandomNumber(10000), mainIntent, PendingIntent.FLAG_ONE_SHOT);
				} else {
					// Fire an event that the notification was seen
					EventHelper.LabsNotification(appName, packageName, tabType);
				}

				// Add the download link to the notification, as long as the user is logged in
				if (Hub.isLoggedIn() || pushService.isLabs(packageName))
					mBuilder.addAction(R.drawable.ic_update_download, pushService.getResources().getString(R.string.update_download_action), downloadPendingIntent);
				mBuilder.setContentIntent(resultPendingIntent);
				// build the notification to display
				NotificationManager mNotificationManager = (NotificationManager) pushService.getSystemService(Context.NOTIFICATION_SERVICE);
				// Actually display it with a notification id
				mNotificationManager.notify(intentId, mBuilder.build());
			}else{
				Log.d("Trying to show a notification for [%s] when we're already on the latest version [%s]", appName, versionCode);
			}
		} else if (intent.getAction().equals(GET_DOWNLOAD_URL)) {
			final Bundle extras = intent.getExtras();
			final int buildId = extras.getInt("buildId");
			int tabType = extras.getInt("tabType");
			String uuid = extras.getString("uuid");
			String packageName = extras.getString("packageName");

			// Check if this is a notification or the details activity
			int notificationId = extras.getInt("notificationId", -1);

			// Dismiss the triggering notification
			if (notificationId > 0) {
				// Only requests from an update notification carry a positive notificationId.
				// Others default to -1 and skip this.
				NotificationManager mNotificationManager = (NotificationManager) pushService.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(notificationId);
			}

			pushService.setOAuthHandler();

			String dlType;

			// Build the download API URL
			if (tabType == 0) {
				dlType = "";
			} else {
				dlType = "xposed/";
			}
			if (pushService.isLabs(packageName)) {
				dlType = "labs/";
			}
			// Labs overrides the tab prefix because it is checked last. For buildId 123, tab 0
			// gives /api/1/download/123, tab 1 gives /api/1/xposed/download/123 and labs gives
			// /api/1/labs/download/123.
			final String finalApiUrl = "/api/1/" + dlType + "download/" + buildId;

			OttoGsonRequestHelper<DownloadUrl> requestHelper = new OttoGsonRequestHelper<>(finalApiUrl, DownloadUrl.class);
			Integer requestId = requestHelper.getRequestId();

			// Test the downloadQue
			if (downloadRequestIds == null) {
				// Create the map
				downloadRequestIds = new HashMap<>();
			}

			// Verify we're stacking down the same download
			if (downloadRequestIds.containsKey(buildId)) {
				// A repeat request for a pending buildId only bumps the counter. The first uuid,
				// packageName and requestId are kept.
				DownloadInfo di = downloadRequestIds.get(buildId);
				di.downloadCount++;
				Log.d("buildId [%s] exists, counter is now [%s]", buildId, di.downloadCount);
				downloadRequestIds.put(buildId, di);
			} else {
				// Create a new download info object
				DownloadInfo di = new DownloadInfo(requestId, uuid, packageName, tabType);
				Log.d("buildId [%s] added! tabType [%s] packageName [%s]", buildId, tabType, packageName);
				downloadRequestIds.put(buildId, di);
			}

		} else if (intent.getAction().equals(PushService.KEEP_ALIVE)) {
			Log.d("KEEP_ALIVE intent");

			try {
				pushService.keepAlive();
			} catch (Exception e) {
			}
		} else if (intent.getAction().equals(PushService.MQTT_RECONNECT)) {
			Log.d("MQTT_RECONNECT intent");
			pushService.reconnectIfNecessary();
		} else if (intent.getAction().equals(PushService.NOTIFICATION_DISMISSED)) {
			final Bundle extras = intent.getExtras();
			final String itemId = extras.getString("itemId");
			int itemType = extras.getInt("itemType");
			ForumCacheHelper.markCacheIgnored(pushService, itemType, itemId);
		}
	}

	/**
	 * A pending download request, keyed by buildId in downloadRequestIds and matched back to its
	 * response by uuid.
	 */
	public class DownloadInfo {
		public final String uuid;
		public final String packageName;
		public final Integer requestId;
		public final int tabType;
		/**
		 * Starts at 0 for the first request and counts repeats for the same buildId.
		 */
		public int downloadCount;

		public DownloadInfo(Integer requestId, String uuid, String packageName, int tabType) {
			this.requestId = requestId;
			this.uuid = uuid;
			this.tabType = tabType;
			this.packageName = packageName;
		}
	}
}
