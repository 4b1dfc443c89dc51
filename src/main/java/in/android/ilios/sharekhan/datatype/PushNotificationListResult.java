/*
 * Holds the parsed list of push notifications: a status and, for each entry, an id, a name and a
 * description, all as strings.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of push_notification_list.
 */
public class PushNotificationListResult {
	@Expose
	@SerializedName("status")
	private String status;
	/**
	 * Null when the reply has no notification_list key. This nested NotificationList is a
	 * different class from the one in NotificationResult, because it also has an id.
	 */
	@Expose
	@SerializedName("notification_list")
	private ArrayList<NotificationList> notificationList;

	public String getStatus() {
		return status;
	}

	public ArrayList<NotificationList> getNotificationList() {
		return notificationList;
	}

	public class NotificationList {
		@Expose
		@SerializedName("notification_id")
		private String notificationId;
		@Expose
		@SerializedName("name")
		private String name;
		@Expose
		@SerializedName("description")
		private String description;

		public String getNotificationId() {
			return notificationId;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}
	}
}
