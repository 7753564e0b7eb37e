package org.meteoroid.core;

import android.app.Activity;

/**
 * Stand-in for the Android J2ME runtime's launcher activity, which no registry serves:
 * a plain Activity, so that the Android shell (valdavel.xml_r.AppActivity) compiles.
 */
public class MeteoroidActivity extends Activity {
}
