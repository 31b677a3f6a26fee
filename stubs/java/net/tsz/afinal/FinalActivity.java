/*
 * Stand-in replacement for the afinal library (net.tsz.afinal): the Activity base class. The app uses no
 * @ViewInject fields, so it is a plain Activity.
 */
package net.tsz.afinal;

import android.app.Activity;

public abstract class FinalActivity extends Activity {
}
