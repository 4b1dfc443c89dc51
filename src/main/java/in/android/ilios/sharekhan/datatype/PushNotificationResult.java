/*
 * Holds a push message parsed from its JSON text. It carries the display fields (title,
 * description, image, share flag), the type and a path object with the target ids. The type string
 * decides which of the path fields a reader uses.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A push message (the JSON text of the "message" value); type names what it opens: "event",
 * "program", "company", "ask_a_coach" or "daily_alert".
 */
public class PushNotificationResult {
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("description")
	private String description;
	@Expose
	@SerializedName("image")
	private String image;
	/**
	 * Held as a string like the other flags, not as a boolean.
	 */
	@Expose
	@SerializedName("share_status")
	private String share_status;
	@Expose
	@SerializedName("type")
	private String type;
	/**
	 * Groups the target ids: event, program, name and notification. Any key the message leaves out
	 * is null, and the whole path is null when there is no path key.
	 */
	@Expose
	@SerializedName("path")
	private Path path;

	public String getTitle() {
		return title;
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

	public String getType() {
		return type;
	}

	public Path getPath() {
		return path;
	}

	/**
	 * All four fields are strings. A numeric id has to be parsed by whoever uses it.
	 */
	public class Path {
		@Expose
		@SerializedName("event_id")
		private String eventId;
		@Expose
		@SerializedName("program_id")
		private String programId;
		@Expose
		@SerializedName("name")
		private String name;
		@Expose
		@SerializedName("notification_id")
		private String notification_id;

		public String getEventId() {
			return eventId;
		}

		public String getProgramId() {
			return programId;
		}

		public String getName() {
			return name;
		}

		public String getNotification_id() {
			return notification_id;
		}
	}
}
