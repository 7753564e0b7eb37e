/*
 * Empty subclass of MeteoroidActivity that adds no behaviour of its own.
 */
package valdavel.xml_r;

import org.meteoroid.core.MeteoroidActivity;

public class AppActivity extends MeteoroidActivity
{
}
