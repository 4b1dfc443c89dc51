/*
 * Holds the parsed JSON reply that lists general notifications: a status string and a list of
 * title and description pairs. Gson fills the private fields by reflection, matching each
 * @SerializedName key, since the class has no setters.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of notification_list (general notifications shown before login).
 */
public class NotificationResult {
	@Expose
	@SerializedName("status")
	private String status;
	/**
	 * Stays null when the reply has no notification_list key, so a reader must check it before
	 * iterating.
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
		@SerializedName("title")
		private String title;
		@Expose
		@SerializedName("description")
		private String description;

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}
	}
}
