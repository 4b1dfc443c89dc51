/*
 * Reads only the status string of the reply; any other keys are ignored.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of event_visitor_status.
 */
public class EventVisitorResult {
	@Expose
	@SerializedName("status")
	private String status;

	public String getStatus() {
		return status;
	}
}
