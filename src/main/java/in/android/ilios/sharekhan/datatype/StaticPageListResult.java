/*
 * Holds a parsed reply with a status string and a description string. Nothing in this class
 * renders or checks the markup.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of static_page_list: the page's HTML.
 */
public class StaticPageListResult {
	@Expose
	@SerializedName("status")
	private String status;
	@Expose
	@SerializedName("description")
	private String description;

	public String getStatus() {
		return status;
	}

	public String getDescription() {
		return description;
	}
}
