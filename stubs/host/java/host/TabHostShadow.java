package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Part of the host stand-in: Robolectric's own TabHost shadow fakes addTab and builds no tab
 * views. This empty shadow lets the real TabHost run, as on a phone.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
