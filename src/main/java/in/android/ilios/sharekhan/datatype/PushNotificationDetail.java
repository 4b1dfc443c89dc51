/*
 * Holds the parsed detail of one push notification: a status and a data object with a name, a
 * description, an image and a sharing flag.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of push_notification_detail; share_status "1" offers sharing.
 */
public class PushNotificationDetail {
	@Expose
	@SerializedName("status")
	private String status;
	/**
	 * Null when the key is missing, so getData() needs a check before its fields are read.
	 */
	@Expose
	@SerializedName("data")
	private Data data;

	public String getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	public class Data {
		@Expose
		@SerializedName("name")
		private String name;
		@Expose
		@SerializedName("description")
		private String description;
		@Expose
		@SerializedName("image")
		private String image;
		/**
		 * A string, so the check for sharing compares it with "1" rather than reading it as a
		 * number.
		 */
		@Expose
		@SerializedName("share_status")
		private String share_status;

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getImage() {
			return image;
		}

		public String getShare_status() {
			return share_status;
		}
	}
}
