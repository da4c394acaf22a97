package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Part of the host stand-in: an empty shadow that lets the real TabHost.TabSpec run, beside
 * TabHostShadow.
 */
@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
