/*
 * Holds the status and a list of events, each with an id, name, start time, place and image as
 * Strings.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of events_list.
 */
public class EventResult {
	@Expose
	@SerializedName("status")
	private String status;
	/**
	 * Null if the reply has no "data" key; otherwise entries keep the reply's order.
	 */
	@Expose
	@SerializedName("data")
	private ArrayList<EventDetail> data;

	public String getStatus() {
		return status;
	}

	public ArrayList<EventDetail> getData() {
		return data;
	}

	public class EventDetail {
		@Expose
		@SerializedName("event_id")
		private String eventId;
		@Expose
		@SerializedName("name")
		private String name;
		@Expose
		@SerializedName("start_date_time")
		private String start_date_time;
		@Expose
		@SerializedName("place")
		private String place;
		@Expose
		@SerializedName("image")
		private String image;

		public String getEventId() {
			return eventId;
		}

		public String getName() {
			return name;
		}

		/**
		 * The getter keeps its field's snake_case name, unlike getEventId.
		 */
		public String getStart_date_time() {
			return start_date_time;
		}

		public String getPlace() {
			return place;
		}

		public String getImage() {
			return image;
		}
	}
}
