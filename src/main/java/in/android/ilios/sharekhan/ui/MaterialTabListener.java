/*
 * Callback interface with three hooks, each taking a MaterialTab as its only argument.
 */
package in.android.ilios.sharekhan.ui;

public interface MaterialTabListener {
    public void onTabSelected(MaterialTab tab);
    public void onTabReselected(MaterialTab tab);
    public void onTabUnselected(MaterialTab tab);
}
