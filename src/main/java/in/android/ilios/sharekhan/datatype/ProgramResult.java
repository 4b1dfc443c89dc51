/*
 * Holds the parsed list of programs: a status and a data array. Each item carries an id, a name, a
 * description, an image and pre_test_option, all as strings.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of programs_list.
 */
public class ProgramResult {
	@Expose
	@SerializedName("status")
	private String status;
	/**
	 * Null when the reply has no data key. An empty JSON array gives an empty list instead.
	 */
	@Expose
	@SerializedName("data")
	private ArrayList<ProgramListData> data;

	public String getStatus() {
		return status;
	}

	public ArrayList<ProgramListData> getData() {
		return data;
	}

	public class ProgramListData {
		@Expose
		@SerializedName("program_id")
		private String programId;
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
		 * Passed through as the raw string. No meaning is applied to it in this class.
		 */
		@Expose
		@SerializedName("pre_test_option")
		private String pre_test_option;

		public String getProgramId() {
			return programId;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getImage() {
			return image;
		}

		public String getPre_test_option() {
			return pre_test_option;
		}
	}
}
