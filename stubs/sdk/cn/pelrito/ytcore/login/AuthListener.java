// Stand-in for the share SDK's AuthListener (cn.pelrito.ytcore.login): the answer of a sign-in with a platform.
package cn.pelrito.ytcore.login;

import android.app.Activity;

public interface AuthListener {
	void onAuthSucess(Activity act, AuthUserInfo userInfo);

	void onAuthFail(Activity act);

	void onAuthCancel(Activity act);
}
