/*
 * Gson model for a reply that holds a status string and a list of Ebook entries, each with one
 * data string. The list starts empty, so getEbook returns a non-null list until setEbook replaces
 * it.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class EbookResult {
	@Expose
	private String status;
	@Expose
	private ArrayList<Ebook> ebook = new ArrayList<EbookResult.Ebook>();
	public ArrayList<Ebook> getEbook() {
		return ebook;
	}
	public void setEbook(ArrayList<Ebook> ebook) {
		this.ebook = ebook;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public class Ebook {
	@Expose	
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	}

}
