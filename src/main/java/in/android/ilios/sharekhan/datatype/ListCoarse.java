package in.android.ilios.sharekhan.datatype;

/**
 * One course of a GetFirstListOfCoarse list.
 */
public class ListCoarse {
}
