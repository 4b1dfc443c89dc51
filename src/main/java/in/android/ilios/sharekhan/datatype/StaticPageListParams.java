/*
 * Holds a single type string, which is null until setType runs.
 */
package in.android.ilios.sharekhan.datatype;

public class StaticPageListParams {
String type;

public String getType() {
	return type;
}

public void setType(String type) {
	this.type = type;
}
}
