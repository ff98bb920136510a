/*
 * Receives in-app broadcasts and forwards each one to a single method of the
 * MobyKBroadcastReceiverListener given at construction. The command comes from the serializable
 * AppCommand in the opcode extra, not from the Intent action, and payloads come from the object
 * and object2 extras. Module payloads arrive as a parcelable list. Its first element has its kind
 * checked with an is...Module test before the narrowing cast, and a wrong kind is only logged. The
 * action constants are for registering and sending, and they carry a random prefix.
 */
package com.zenravel.client.android.mobyk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.object.applications.ApplicationListVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;

import java.util.ArrayList;
import java.util.UUID;

public class MobyKBroadcastReceiver extends BroadcastReceiver {
    /**
     * Each action begins with a fresh random UUID made when the class is initialized, so the
     * values change on every process start and differ between processes. They cannot be
     * hard-coded, and filters and senders must read these fields. For example, two class loads
     * give two different JOIN_APPLICATION strings.
     */
    public static final String JOIN_APPLICATION = generateUniqueKey() + "mobydwarf.intent.action.JOIN_APPLICATION";
    public static final String MODULE_FOOTER = generateUniqueKey() + "mobydwarf.intent.action.MODULE_FOOTER";
    public static final String MODULE_FOOTER_FACADE = generateUniqueKey() + "mobydwarf.intent.action.MODULE_FOOTER_FACADE";
    public static final String MODULE_HEADER_FACADE = generateUniqueKey() + "mobydwarf.intent.action.MODULE_HEADER_FACADE";
    public static final String MODULE_SUBHEADER_FACADE = generateUniqueKey() + "mobydwarf.intent.action.MODULE_SUBHEADER_FACADE";
    public static final String MODULE_EMPTY_FACADE = generateUniqueKey() + "mobydwarf.intent.action.MODULE_EMPTY_FACADE";
    public static final String MODULE_BODY_FACADE = generateUniqueKey() + "mobydwarf.intent.action.MODULE_BODY_FACADE";
    public static final String MODULE_FACADE = generateUniqueKey() + "mobydwarf.intent.action.MODULE_FACADE";
    public static final String SKIN = generateUniqueKey() + "mobydwarf.intent.action.SKIN";
    public static final String CONTENT = generateUniqueKey() + "mobydwarf.intent.action.CONTENT";
    public static final String MOBYT_LIST_FACADE = generateUniqueKey() + "mobydwarf.intent.action.MOBYT_LIST_FACADE";
    public static final String MOBYT_LIST_FACADE_ERROR = generateUniqueKey() + "mobydwarf.intent.action.MOBYT_LIST_FACADE_ERROR";
    public static final String MEDIA = generateUniqueKey() + "mobydwarf.intent.action.MEDIA";
    public static final String APPLICATION_TEMPLATE = generateUniqueKey() + "mobydwarf.intent.action.APPLICATION_TEMPLATE";
    public static final String USER_APPLICATIONS = generateUniqueKey() + "mobydwarf.intent.action.USER_APPLICATIONS";
    public static final String LOGIN_FAILED = generateUniqueKey() + "mobydwarf.intent.action.LOGIN_FAILED";
    public static final String ROOT_VIEW = generateUniqueKey() + "mobydwarf.intent.action.ROOT_VIEW";
    public static final String VIEW = generateUniqueKey() + "mobydwarf.intent.action.VIEW";
    public static final String REFERENTIEL_LIST_FACADE = generateUniqueKey() + "mobydwarf.intent.action.REFERENTIEL_LIST_FACADE";
    public static final String EXECUTE_POST_ACTION = generateUniqueKey() + "mobydwarf.intent.action.EXECUTE_POST_ACTION";
    public static final String LOAD_MEDIA_PICKER = generateUniqueKey() + "mobydwarf.intent.action.LOAD_MEDIA_PICKER";
    public static final String SEND_MESSAGE = generateUniqueKey() + "mobydwarf.intent.action.SEND_MESSAGE";
    /**
     * Extra keys shared by sender and receiver: opcode holds the AppCommand, object holds the main
     * payload, and object2 holds a second value such as the skin file path.
     */
    public static final String EXTRA_OPCODE = "opcode";
    public static final String EXTRA_OBJECT = "object";
    public static final String EXTRA_OBJECT_2 = "object2";
    private static final String TAG = "MBKMobydwarfBroadcastReceiver";
    /**
     * Target of the dispatches in onReceive, which calls it without a null check, so it must be
     * non-null.
     */
    protected MobyKBroadcastReceiverListener listener;

    public MobyKBroadcastReceiver(MobyKBroadcastReceiverListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * Returns a random UUID string, used here as the prefix of the action constants.
     */
    public static String generateUniqueKey() {
        return UUID.randomUUID().toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The opcode extra must be present, because switching on a null enum throws
        // NullPointerException. An Intent without it therefore fails here and never reaches the
        // default log.
        AppCommand command = (AppCommand) intent.getSerializableExtra(EXTRA_OPCODE);
        ArrayList<Parcelable> response;
        ModuleFacade moduleFacade;
        String mediaUid;
        String message;
        int skinUid;

        switch (command) {
            case JOIN_CLIENT_APPLICATION:
                this.listener.receiveJoinApplication();
                break;

            case USER_APPLICATIONS:
                // Only the first element is used. A missing list throws NullPointerException and
                // an empty one throws IndexOutOfBoundsException, so neither case is silently
                // ignored.
                response = intent.getParcelableArrayListExtra(EXTRA_OBJECT);
                this.listener.receiveUserApplications((ApplicationListVo) response.get(0));
                break;

            case SKIN:
                // the skin is passed as its uid and the path of its file
                skinUid = intent.getIntExtra(EXTRA_OBJECT, 0);
                String path = intent.getStringExtra(EXTRA_OBJECT_2);
                this.listener.receiverSkin(skinUid,path);

                break;

            // Accepted but ignored; no listener method is called.
            case APPLICATION_TEMPLATE:
                break;

            case ROOT_VIEW:
                // Unlike MODULE_FOOTER_FACADE, the element is cast to FooterModuleFacade with no
                // isFooterModule check, so any other type throws ClassCastException.
                response = intent.getParcelableArrayListExtra(EXTRA_OBJECT);
                this.listener.receiveFooterModule((FooterModuleFacade) response.get(0));
                break;

            case VIEW:
                response = intent.getParcelableArrayListExtra(EXTRA_OBJECT);
                this.listener.receiveModule((ModuleFacade) response.get(0));
                break;

            case MODULE_FOOTER_FACADE:
                response = intent.getParcelableArrayListExtra(EXTRA_OBJECT);
                // The cast to ModuleFacade assumes every module payload shares that base type.
                // isFooterModule then decides whether the footer cast is allowed, and a wrong kind
                // is logged and dropped.
                moduleFacade = (ModuleFacade) response.get(0);
                if (moduleFacade.isFooterModule()) {
                    this.listener.receiveFooterModuleFacade((FooterModuleFacade) response.get(0));
                } else {
                    Log.e(TAG, "Receive bad footer module");
                }
                break;

            case MODULE_HEADER_FACADE:
                response = intent.getParcelableArrayListExtra(EXTRA_OBJECT);
                moduleFacade = (ModuleFacade) response.get(0);
                if (moduleFacade.isHeaderModule()) {
                    this.listener.receiveHeaderModuleFacade((HeaderModuleFacade) moduleFacade);
                } else {
                    Log.e(TAG, "Receive bad header module");
                }

                break;

            case MODULE_BODY_FACADE:
                response = intent.getParcelableArrayListExtra(EXTRA_OBJECT);
                moduleFacade = (ModuleFacade) response.get(0);
                if (moduleFacade.isBodyModule()) {
                    this.listener.receiveBodyModuleFacade(moduleFacade);
                } else {
                    Log.e(TAG, "Receive bad body module");
                }

                break;

            case MOBYT_LIST_FACADE:
                // This case and the next two read no payload; they are plain signals.
                this.listener.receiveCompleteMobytList();
                break;

            case MOBYT_LIST_FACADE_ERROR:
                this.listener.receiveMobytListFacadeError();
                break;

            case LOGIN_FAILED:
                this.listener.receiveLoginFailed();
                break;

            case MODULE_SUBHEADER_FACADE:
                response = intent.getParcelableArrayListExtra(EXTRA_OBJECT);
                moduleFacade = (ModuleFacade) response.get(0);
                if (moduleFacade.isSubHeaderModule()) {
                    this.listener.receiveSubHeaderModuleFacade((SubHeaderModuleFacade) moduleFacade);
                } else {
                    Log.e(TAG, "Receive bad header module");
                }
                break;

            case MODULE_EMPTY_FACADE:
                response = intent.getParcelableArrayListExtra(EXTRA_OBJECT);
                moduleFacade = (ModuleFacade) response.get(0);
                if (moduleFacade.isEmptyModule()) {
                    this.listener.receiveEmptyModuleFacade((EmptyModuleFacade) moduleFacade);
                } else {
                    Log.e(TAG, "Receive bad header module");
                }
                break;

            case REFERENTIEL_LIST_FACADE:
                response = intent.getParcelableArrayListExtra(EXTRA_OBJECT);
                // Cast with no type check, like the user applications case.
                this.listener.receiveReferentiel((ReferentielListVo) response.get(0));
                break;

            case EXECUTE_POST_ACTION:
                this.listener.executePostAction();
                break;

            case LOAD_MEDIA_PICKER:
                // The string is passed as is, and it is null when the extra is missing.
                mediaUid = intent.getStringExtra(EXTRA_OBJECT);
                this.listener.loadMediaPicker(mediaUid);
                break;

            case SEND_MESSAGE:
                message = intent.getStringExtra(EXTRA_OBJECT);
                this.listener.receiveSendMessage(message);
                break;

            default:
                // Reached by AppCommand values with no case above. The logged action carries its
                // constant's random UUID prefix.
                Log.e(TAG, "UNKNOW INTENT RECEIVE" + intent.getAction());
        }
    }
}
