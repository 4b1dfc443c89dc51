/*
 * Declares an empty class with no fields, methods or behavior.
 */
package in.android.ilios.sharekhan.activity;

public class AskActivity
{
}
