/*
 * Auth service that registers the login, logout, password, profile and register commands and owns
 * the MurUserSessionManager that holds the current ssid and profile. enable builds the manager,
 * makes this service its delegate and loads the stored session. Every other method reads that
 * manager, so they only work between enable and disable. When the manager gains an ssid or is
 * about to lose one, it calls back here and the service starts a push link or unlink command.
 * refreshSession starts a session validation command, and each background command reports back
 * through the CommandListener methods, which drop the matching reference.
 */
package com.zenravel.client.android.mobyk.services.auth;

import android.util.SparseArray;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ActionType;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractActionService;
import com.zenravel.client.android.mobyk.services.abstr.ActionCommandInterface;
import com.zenravel.client.android.mobyk.services.abstr.CommandListener;
import com.zenravel.client.android.mobyk.services.abstr.SimpleCommandInterface;
import com.zenravel.client.android.mobyk.services.auth.command.MurAuthenticateCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurForgotPasswordCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurLinkPushProfileSimpleCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurLogoutCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurRegisterCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurUnlinkPushProfileSimpleCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurUpdatePasswordCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurUpdateProfileCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurValidateSessionSimpleCommand;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class MurAuthenticateActionService extends AbstractActionService implements MurAuthentificationAdapter, CommandListener, MurUserSessionManagerDelegate {

	/**
	 * Null before enable and again after disable.
	 */
	protected MurUserSessionManager userSession;

	SimpleCommandInterface validSessionCommand;
	protected Class<? extends SimpleCommandInterface> validSessionCommandClass = MurValidateSessionSimpleCommand.class;

	MurLinkPushProfileSimpleCommand pushLinkProfilCommand;
	MurUnlinkPushProfileSimpleCommand pushUnlinkProfilCommand;

	@Override
	public void enable(MobyKActivity root) {
		super.enable(root);
		userSession = new MurUserSessionManager(root);
		userSession.myDelegate = this;
		// The delegate is set before loading, but loadSession itself never calls it, so only later
		// register or clear calls reach this service.
		userSession.loadSession();
	}

	@Override
	public void disable() {
		super.disable();
		userSession.myDelegate = null;
		// After this, every method that reads userSession would throw a NullPointerException, so
		// no calls may follow disable.
		userSession = null;
	}

	@Override
	protected void initializeCommands(SparseArray<ActionCommandInterface> commands) {

		// One instance is stored per ActionType value, so any state a command keeps in its fields
		// carries over between actions of that type.
		commands.append(ActionType.AUTHENTICATE_ACTION.getValue(), new MurAuthenticateCommand());
		commands.append(ActionType.LOGOUT_ACTION.getValue(), new MurLogoutCommand());
		commands.append(ActionType.UPDATE_PASSWORD_ACTION.getValue(), new MurUpdatePasswordCommand());
		commands.append(ActionType.FORGOT_PASSWORD_ACTION.getValue(), new MurForgotPasswordCommand());
		commands.append(ActionType.UPDATE_PROFILE_ACTION.getValue(), new MurUpdateProfileCommand());
		commands.append(ActionType.REGISTER_ACTION.getValue(), new MurRegisterCommand());
	}

	@Override
	public MurUserSessionManager getUserSession() {
		return userSession;
	}

	@Override
	public void refreshSession() {
		// Reloads ssid and profile from preferences before validating, so validation sees what is
		// stored now rather than the in-memory copy.
		userSession.loadSession();
		validateSession();
	}

	/**
	 * Starts a fresh validation command when logged in and returns true whenever an ssid is
	 * present, even if the command could not be built; without an ssid it returns false.
	 */
	protected boolean validateSession() {
		boolean validated = false;
		if (userSession.isLogged()) {
			if (validSessionCommand != null) {
				// The listener is cleared before cancelling so the old command cannot report back
				// to this service.
				validSessionCommand.setListener(null);
				validSessionCommand.cancel();
				validSessionCommand = null;
			}
			try {
				// the validation command is built by reflection so subclasses can swap its class
				Constructor<?> constructor = validSessionCommandClass.getConstructor(MobyKActivity.class);
				validSessionCommand = (SimpleCommandInterface) constructor.newInstance(getRoot());
				validSessionCommand.setListener(this);
				validSessionCommand.execute();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			validated = true;
		}
		return validated;
	}

	@Override
	public void ssidIdUpdated(String ssid) {
		if (userSession.isLogged()) {
			// A link still in flight is cancelled without notification, so only the newest ssid is
			// linked.
			if (pushLinkProfilCommand != null) {
				pushLinkProfilCommand.setListener(null);
				pushLinkProfilCommand.cancel();
				pushLinkProfilCommand = null;
			}
			pushLinkProfilCommand = new MurLinkPushProfileSimpleCommand(getRoot());
			pushLinkProfilCommand.setListener(this);
			pushLinkProfilCommand.execute();
		}
	}

	@Override
	public void ssidWillBeRemoved(String ssid) {
		if (userSession.isLogged()) {
			if (pushUnlinkProfilCommand != null) {
				pushUnlinkProfilCommand.setListener(null);
				pushUnlinkProfilCommand.cancel();
				pushUnlinkProfilCommand = null;
			}
			pushUnlinkProfilCommand = new MurUnlinkPushProfileSimpleCommand(getRoot());
			pushUnlinkProfilCommand.setListener(this);
			pushUnlinkProfilCommand.execute();
		}
	}

	@Override
	public void commandIsCompleted(String commandName) {
		if (validSessionCommand != null && validSessionCommand.getName().equals(commandName)) {
			validSessionCommand = null;
		}
		if (pushLinkProfilCommand != null && pushLinkProfilCommand.getName().equals(commandName)) {
			pushLinkProfilCommand = null;
		}
		if (pushUnlinkProfilCommand != null && pushUnlinkProfilCommand.getName().equals(commandName)) {
			pushUnlinkProfilCommand = null;
		}
	}

	@Override
	public void commandIsCanceled(String commandName) {
		if (validSessionCommand != null && validSessionCommand.getName().equals(commandName)) {
			validSessionCommand = null;
		}
		if (pushLinkProfilCommand != null && pushLinkProfilCommand.getName().equals(commandName)) {
			pushLinkProfilCommand = null;
		}
		if (pushUnlinkProfilCommand != null && pushUnlinkProfilCommand.getName().equals(commandName)) {
			pushUnlinkProfilCommand = null;
		}
	}

	@Override
	public int getRoleId() {
		// Without a session the role id falls back to 1.
		return userSession.isLogged() ? userSession.getProfile().getRoleId() : 1;
	}

	@Override
	public boolean isLogged() {
		return userSession.isLogged();
	}

	@Override
	public MurUserVo getProfile() {
		// A profile can be loaded without an ssid, so callers get null unless a session is
		// present.
		return userSession.isLogged() ? userSession.getProfile() : null;
	}

	@Override
	public String getUserUid() {
		// When logged out, the uid comes from preferences instead of the profile.
		return userSession.isLogged() ? userSession.getProfile().getUserUid() : PreferenceUtils.getUserUid(getRoot());
	}
}
