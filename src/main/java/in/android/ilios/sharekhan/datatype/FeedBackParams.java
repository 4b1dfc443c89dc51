/*
 * Builds the feedback body as an outer object holding one Feedback under the "feedback" key.
 * Feedback is a non-static inner class, so a caller needs an outer instance to create it
 * (params.new Feedback()) and then passes it to setFeedback. Its 42 fields are all Strings, set
 * through 42 plain setters with no getters, so the caller turns every answer into text.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Happy Sheet answers; the Feedback object itself is the body of the feedback request.
 */
public class FeedBackParams {
	/**
	 * Has no getter, so the value is read only when the object is serialized.
	 */
	@Expose
	@SerializedName("feedback")
	private Feedback feedback;

	/**
	 * Replaces any earlier Feedback; passing null clears it.
	 */
	public void setFeedback(Feedback feedback) {
		this.feedback = feedback;
	}

	public class Feedback {
		/**
		 * Sent under the same "user_id" key that AllParams uses.
		 */
		@Expose
		@SerializedName("user_id")
		private String userId;
		/**
		 * Three numbered module answers come first, then five facilitator answers and three
		 * facility answers. The number is part of each key, so adding one means adding a new
		 * field, key and setter.
		 */
		@Expose
		@SerializedName("module1")
		private String module1;
		@Expose
		@SerializedName("module2")
		private String module2;
		@Expose
		@SerializedName("module3")
		private String module3;
		@Expose
		@SerializedName("facilitator1")
		private String facilitator1;
		@Expose
		@SerializedName("facilitator2")
		private String facilitator2;
		@Expose
		@SerializedName("facilitator3")
		private String facilitator3;
		@Expose
		@SerializedName("facilitator4")
		private String facilitator4;
		@Expose
		@SerializedName("facilitator5")
		private String facilitator5;
		@Expose
		@SerializedName("facility1")
		private String facility1;
		@Expose
		@SerializedName("facility2")
		private String facility2;
		@Expose
		@SerializedName("facility3")
		private String facility3;
		/**
		 * The overall answer, followed by two skill answers, all Strings.
		 */
		@Expose
		@SerializedName("overall")
		private String overall;
		@Expose
		@SerializedName("list_of_skills")
		private String listOfSkills;
		@Expose
		@SerializedName("real_life_situation_skills")
		private String realLifeSituationSkills;
		/**
		 * Six numbered check values, plus other_status and other_specify. The class doesn't link
		 * other_specify to other_status, so any pairing is up to the caller.
		 */
		@Expose
		@SerializedName("check1")
		private String check1;
		@Expose
		@SerializedName("check2")
		private String check2;
		@Expose
		@SerializedName("check3")
		private String check3;
		@Expose
		@SerializedName("check4")
		private String check4;
		@Expose
		@SerializedName("check5")
		private String check5;
		@Expose
		@SerializedName("check6")
		private String check6;
		@Expose
		@SerializedName("other_status")
		private String otherStatus;
		@Expose
		@SerializedName("other_specify")
		private String otherSpecify;
		/**
		 * Unnumbered module, facilitator and facility keys sit beside the numbered ones, and both
		 * sets are sent if both are set.
		 */
		@Expose
		@SerializedName("module")
		private String module;
		@Expose
		@SerializedName("facilitator")
		private String facilitator;
		@Expose
		@SerializedName("facility")
		private String facility;
		/**
		 * A single String like every other field, so the caller picks the text for this answer.
		 */
		@Expose
		@SerializedName("recommend_program")
		private String recommendProgram;
		/**
		 * Five references, each with a name, email and contact. The class checks neither email nor
		 * contact format, and a reference left unset stays null.
		 */
		@Expose
		@SerializedName("reference1_name")
		private String reference1Name;
		@Expose
		@SerializedName("reference1_email")
		private String reference1Email;
		@Expose
		@SerializedName("reference1_contact")
		private String reference1Contact;
		@Expose
		@SerializedName("reference2_name")
		private String reference2Name;
		@Expose
		@SerializedName("reference2_email")
		private String reference2Email;
		@Expose
		@SerializedName("reference2_contact")
		private String reference2Contact;
		@Expose
		@SerializedName("reference3_name")
		private String reference3Name;
		@Expose
		@SerializedName("reference3_email")
		private String reference3Email;
		@Expose
		@SerializedName("reference3_contact")
		private String reference3Contact;
		@Expose
		@SerializedName("reference4_name")
		private String reference4Name;
		@Expose
		@SerializedName("reference4_email")
		private String reference4Email;
		@Expose
		@SerializedName("reference4_contact")
		private String reference4Contact;
		@Expose
		@SerializedName("reference5_name")
		private String reference5Name;
		@Expose
		@SerializedName("reference5_email")
		private String reference5Email;
		@Expose
		@SerializedName("reference5_contact")
		private String reference5Contact;

		/**
		 * Setters are bare assignments with no trimming or validation, and a second call replaces
		 * the first value.
		 */
		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setModule1(String module1) {
			this.module1 = module1;
		}

		public void setModule2(String module2) {
			this.module2 = module2;
		}

		public void setModule3(String module3) {
			this.module3 = module3;
		}

		public void setFacilitator1(String facilitator1) {
			this.facilitator1 = facilitator1;
		}

		public void setFacilitator2(String facilitator2) {
			this.facilitator2 = facilitator2;
		}

		public void setFacilitator3(String facilitator3) {
			this.facilitator3 = facilitator3;
		}

		public void setFacilitator4(String facilitator4) {
			this.facilitator4 = facilitator4;
		}

		public void setFacilitator5(String facilitator5) {
			this.facilitator5 = facilitator5;
		}

		public void setFacility1(String facility1) {
			this.facility1 = facility1;
		}

		public void setFacility2(String facility2) {
			this.facility2 = facility2;
		}

		public void setFacility3(String facility3) {
			this.facility3 = facility3;
		}

		public void setOverall(String overall) {
			this.overall = overall;
		}

		public void setListOfSkills(String listOfSkills) {
			this.listOfSkills = listOfSkills;
		}

		public void setRealLifeSituationSkills(String realLifeSituationSkills) {
			this.realLifeSituationSkills = realLifeSituationSkills;
		}

		public void setCheck1(String check1) {
			this.check1 = check1;
		}

		public void setCheck2(String check2) {
			this.check2 = check2;
		}

		public void setCheck3(String check3) {
			this.check3 = check3;
		}

		public void setCheck4(String check4) {
			this.check4 = check4;
		}

		public void setCheck5(String check5) {
			this.check5 = check5;
		}

		public void setCheck6(String check6) {
			this.check6 = check6;
		}

		public void setOtherStatus(String otherStatus) {
			this.otherStatus = otherStatus;
		}

		public void setOtherSpecify(String otherSpecify) {
			this.otherSpecify = otherSpecify;
		}

		public void setModule(String module) {
			this.module = module;
		}

		public void setFacilitator(String facilitator) {
			this.facilitator = facilitator;
		}

		public void setFacility(String facility) {
			this.facility = facility;
		}

		public void setRecommendProgram(String recommendProgram) {
			this.recommendProgram = recommendProgram;
		}

		/**
		 * Each reference needs three calls; setting only a name leaves its email and contact null.
		 */
		public void setReference1Name(String reference1Name) {
			this.reference1Name = reference1Name;
		}

		public void setReference1Email(String reference1Email) {
			this.reference1Email = reference1Email;
		}

		public void setReference1Contact(String reference1Contact) {
			this.reference1Contact = reference1Contact;
		}

		public void setReference2Name(String reference2Name) {
			this.reference2Name = reference2Name;
		}

		public void setReference2Email(String reference2Email) {
			this.reference2Email = reference2Email;
		}

		public void setReference2Contact(String reference2Contact) {
			this.reference2Contact = reference2Contact;
		}

		public void setReference3Name(String reference3Name) {
			this.reference3Name = reference3Name;
		}

		public void setReference3Email(String reference3Email) {
			this.reference3Email = reference3Email;
		}

		public void setReference3Contact(String reference3Contact) {
			this.reference3Contact = reference3Contact;
		}

		public void setReference4Name(String reference4Name) {
			this.reference4Name = reference4Name;
		}

		public void setReference4Email(String reference4Email) {
			this.reference4Email = reference4Email;
		}

		public void setReference4Contact(String reference4Contact) {
			this.reference4Contact = reference4Contact;
		}

		public void setReference5Name(String reference5Name) {
			this.reference5Name = reference5Name;
		}

		public void setReference5Email(String reference5Email) {
			this.reference5Email = reference5Email;
		}

		public void setReference5Contact(String reference5Contact) {
			this.reference5Contact = reference5Contact;
		}
	}
}
