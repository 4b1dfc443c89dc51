package in.android.ilios.sharekhan.ui;

/**
 * The tab MaterialTabListener reports on; nothing in the app makes one or sets that listener.
 */
public class MaterialTab {
}
