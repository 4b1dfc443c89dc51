/*
 * Holds a list of ListCoarse items behind a getter and setter. The list starts empty, so it is
 * non-null until replaced.
 */
package in.android.ilios.sharekhan.datatype;

import java.util.ArrayList;

public class GetFirstListOfCoarse {
ArrayList<ListCoarse> mGetFirstListOfCoarse=new ArrayList<ListCoarse>();

public ArrayList<ListCoarse> getGetFirstListOfCoarse() {
	return mGetFirstListOfCoarse;
}

public void setGetFirstListOfCoarse(
		ArrayList<ListCoarse> firstListOfCoarse) {
	this.mGetFirstListOfCoarse = firstListOfCoarse;
}
}
