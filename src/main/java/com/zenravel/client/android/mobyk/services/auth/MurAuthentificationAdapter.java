/*
 * Contract through which the app reads the logged user's session, role, profile and uid, and asks
 * for the stored session to be reloaded and revalidated.
 */
package com.zenravel.client.android.mobyk.services.auth;

import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractActionServiceAdapter;

public interface MurAuthentificationAdapter extends AbstractActionServiceAdapter {

	public MurUserSessionManager getUserSession();

	public int getRoleId();

	public boolean isLogged();

	public MurUserVo getProfile();

	public String getUserUid();

	public void refreshSession();

}
