/*
 * Callbacks that MobyKBroadcastReceiver calls from onReceive, one per handled command, with the
 * payload already taken from the Intent extras and cast.
 */
package com.zenravel.client.android.mobyk.broadcast;

import com.zenravel.client.android.mobyk.object.applications.ApplicationListVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;

public interface MobyKBroadcastReceiverListener {
    void receiveJoinApplication();

    void receiveApplicationIsUpdated();

    void receiveUserApplications(ApplicationListVo applicationListVo);

    /**
     * skinUid is 0 when the sender left it out, and path may be null.
     */
    void receiverSkin(int skinUid,String path);

    /**
     * Called only after isBodyModule returns true, so the argument is a body module even though it
     * is typed as the base facade.
     */
    void receiveBodyModuleFacade(ModuleFacade moduleFacade);

    void receiveHeaderModuleFacade(HeaderModuleFacade headerModuleFacade);

    void receiveSubHeaderModuleFacade(SubHeaderModuleFacade subHeaderModuleFacade);

    /**
     * Called for ROOT_VIEW after an unchecked cast. receiveFooterModuleFacade below is called for
     * MODULE_FOOTER_FACADE only after isFooterModule passes.
     */
    void receiveFooterModule(FooterModuleFacade footerModuleFacade);

    void receiveEmptyModuleFacade(EmptyModuleFacade emptyModuleFacade);

    void receiveFooterModuleFacade(FooterModuleFacade footerModuleFacade);

    void receiveModule(ModuleFacade moduleFacade);

    void receiveCompleteMobytList();

    void receiveMobytListFacadeError();

    void receiveLoginFailed();

    void receiveReferentiel(ReferentielListVo referentielListVo);

    void executePostAction();

    void loadMediaPicker(String mediaUid);

    void receiveSendMessage(String message);
}
