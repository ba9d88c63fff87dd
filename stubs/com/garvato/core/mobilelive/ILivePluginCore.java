// Stand-in for the host app's live plug-in core interface.
package com.garvato.core.mobilelive;

import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeBanner;

public interface ILivePluginCore {
    IFirstRechargeBanner getFirstRechargeBanner();
}
