// Stand-in for the share SDK's YtBaseActivity (cn.pelrito.ytcore): the base of the SDK's own screens.
package cn.pelrito.ytcore;

import android.app.Activity;

public class YtBaseActivity extends Activity {
}
