/*
 * Reads a status and one data object with the event's text, start and end times, place, image and
 * going_status.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of event_detail; going_status is "pending", "yes" or "no".
 */
public class EventDetailResult {
	@Expose
	@SerializedName("status")
	private String status;
	/**
	 * Null when the reply has no "data" key.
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
		/**
		 * Start and end times are kept as text, with no parsing here.
		 */
		@Expose
		@SerializedName("start_date_time")
		private String startDateTime;
		@Expose
		@SerializedName("end_date_time")
		private String endDateTime;
		@Expose
		@SerializedName("place")
		private String place;
		@Expose
		@SerializedName("image")
		private String image;
		@Expose
		@SerializedName("going_status")
		private String goingStatus;

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getStartDateTime() {
			return startDateTime;
		}

		public String getEndDateTime() {
			return endDateTime;
		}

		public String getPlace() {
			return place;
		}

		public String getImage() {
			return image;
		}

		public String getGoingStatus() {
			return goingStatus;
		}

		/**
		 * The only setter in this class. Changing it alters only this in-memory object; nothing
		 * here sends it to the server.
		 */
		public void setGoingStatus(String goingStatus) {
			this.goingStatus = goingStatus;
		}
	}
}
