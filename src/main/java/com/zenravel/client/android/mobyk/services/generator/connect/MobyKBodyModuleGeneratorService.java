/*
 * Builds body module facades and fills in what they depend on before handing them on: an
 * empty-state submodule, a subheader submodule, and cell or footer skins for list, map and gallery
 * modules. onCreate binds to the empty and subheader generator services, and getModuleFacade
 * serves a request from a small in-memory cache or falls back to the parent's fetch.
 * completeModule registers a wait key for each missing piece and requests it. Each receive
 * callback checks that the reply matches the current module, stores it, clears the key and calls
 * moduleIsReadyToLoad, which caches finished modules. While inActivity is set, new requests are
 * refused.
 */
package com.zenravel.client.android.mobyk.services.generator.connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.GalleryModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.ListModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.MapModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleFacade;
import com.zenravel.client.android.mobyk.services.generator.api.BodyModuleGeneratorInterface;
import com.zenravel.client.android.mobyk.services.generator.api.EmptyModuleGeneratorInterface;
import com.zenravel.client.android.mobyk.services.generator.api.SubHeaderModuleGeneratorInterface;

import java.util.HashMap;
import java.util.Map;

public class MobyKBodyModuleGeneratorService extends MobyKModuleService implements BodyModuleGeneratorInterface
{
    private static String TAG = "MobyKBodyModuleGeneratorService";
    /**
     * Wait keys for addDlWaiting and removeDlWaiting; list, map and gallery footer skins all share
     * WAIT_CELL_SKIN.
     */
    private static final String WAIT_EMPTY = "emptyWaiting";
    private static final String WAIT_SUBHEADER = "subheaderWaiting";
    private static final String WAIT_CELL_SKIN = "cellSkin";

    /**
     * Cache size limit; on overflow the whole cache is cleared rather than evicting single
     * entries.
     */
    private static final int MAX_CACHE_MODULE = 10;

    private final IBinder mBinder = new MobyKBodyModuleGeneratorServiceBinder();

    /**
     * Set by the service connections below; null until binding completes and again after a
     * disconnect.
     */
    protected EmptyModuleGeneratorInterface emptyGS;
    protected SubHeaderModuleGeneratorInterface subHeaderGS;

    /**
     * Read with the requested modId and written with module.getUid().
     */
    private Map<String, ModuleFacade> moduleCache = new HashMap<String, ModuleFacade>();

    @Override
    public void onCreate() {
        super.onCreate();

        command = AppCommand.MODULE_BODY_FACADE;

        Intent emptyIntentAssociation = new Intent(this,
                MobyKEmptyModuleGeneratorService.class);
        // BIND_AUTO_CREATE starts the generator services if needed; the binders arrive later
        // through the connection callbacks.
        bindService(emptyIntentAssociation, emptyGSConnection,
                Context.BIND_AUTO_CREATE);

        Intent subHeaderIntentAssociation = new Intent(this,
                MobykSubHeaderModuleGeneratorService.class);
        bindService(subHeaderIntentAssociation, subHeaderGSConnection,
                Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onDestroy() {
        // Releases both bindings made in onCreate before the parent tears down.
        unbindService(subHeaderGSConnection);
        unbindService(emptyGSConnection);
        super.onDestroy();
    }

    @Override
    protected void doAddReceiver() {
        // Besides view, skin and content, listens for the subheader and empty facade actions
        // answered by the two bound generators.
        filter.addAction(MobyKBroadcastReceiver.VIEW);
        filter.addAction(MobyKBroadcastReceiver.SKIN);
        filter.addAction(MobyKBroadcastReceiver.CONTENT);
        filter.addAction(MobyKBroadcastReceiver.MODULE_SUBHEADER_FACADE);
        filter.addAction(MobyKBroadcastReceiver.MODULE_EMPTY_FACADE);
        super.doAddReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void getModuleFacade(String modId) {
        if (!inActivity) {
            // On a cache hit the module is taken from memory and marked active, skipping the
            // parent's fetch; it still goes through completeModule, whose checks skip parts
            // already filled.
            if(moduleCache.get(modId) != null){
                setActivityToOn();
                this.modId = modId;
                ModuleFacade mod = moduleCache.get(modId);
                module = mod;
                completeModule();
            }
            else {
                super.getModuleFacade(modId);
            }
        } else {
            // A request made while another module is in progress is only logged and dropped.
            Log.e(TAG, " Always in activity");
        }
    }

    @Override
    protected void completeModule() {
        // The empty submodule is requested only when the module declares one and it is not filled
        // yet; the generator's resetCall runs first.
        if (((BodyModuleFacade) module).hasEmptyModule() && ((BodyModuleFacade) module).elementsNotComplete()) {
            emptyGS.resetCall();
            String emptyUid = ((BodyModuleFacade) module).getEmptyModuleUid();
            if (emptyUid != null) {
                getEmptyModule(WAIT_EMPTY, emptyUid);
            }
        }
        if (((BodyModuleFacade) module).hasSubHeader() && ((BodyModuleFacade) module).subHeaderNotComplete()) {
            subHeaderGS.resetCall();
            String subHeaderUid = ((BodyModuleFacade) module).getSubHeaderUid();
            if (subHeaderUid != null) {
                getSubHeaderModule(WAIT_SUBHEADER, subHeaderUid);
            }
        }
        // The value returned by getSkin is stored at once; receiverSkin also sets the path when a
        // skin with the matching id arrives.
        if (module.getType() == ModuleType.LIST && ((ListModuleFacade) module).cellSkinNotComplete()) {
            ((ListModuleFacade) module).setCellSkinPath(getSkin(WAIT_CELL_SKIN, ((ListModuleFacade) module).getCellSkinId()));
        }
        if (module.getType() == ModuleType.MAP && ((MapModuleFacade) module).cellSkinNotComplete()) {
            ((MapModuleFacade) module).setCellSkinPath(getSkin(WAIT_CELL_SKIN, ((MapModuleFacade) module).getCellSkinId()));
        }
        // For galleries the footer skin is the one awaited, under the same cell-skin key.
        if (module.getType() == ModuleType.GALLERY) {
            GalleryModuleFacade gallery = ((GalleryModuleFacade) module);
            if (gallery.footerSkinNotComplete()) {
                gallery.setFooterSkinPath(getSkin(WAIT_CELL_SKIN, gallery.getFooterSkinId()));
            }
        }
        // Runs after every wait key above is registered, so the parent's completion sees all
        // outstanding pieces.
        super.completeModule();
    }

    /**
     * The wait key is added before the request, so it is already in place when the reply comes
     * back.
     */
    private void getEmptyModule(String waitSubheader, String emptyUid) {
        addDlWaiting(waitSubheader);
        emptyGS.getModuleFacade(emptyUid);

    }

    private void getSubHeaderModule(String waitSubheader, String subHeaderUid) {
        addDlWaiting(waitSubheader);
        subHeaderGS.getModuleFacade(subHeaderUid);
    }


    @Override
    public void receiveEmptyModuleFacade(EmptyModuleFacade emptyModule) {
        // Replies are accepted only if non-null, of EMPTY type, still missing on the current
        // module and with the same uid; anything else is ignored.
        if (emptyModule != null && emptyModule.getType() == ModuleType.EMPTY
                && ((BodyModuleFacade) module).emptyModuleNotComplete()
                && ((BodyModuleFacade) module).getEmptyModuleUid().equals(emptyModule.getUid())
                ) {
            ((BodyModuleFacade) module).emptyFacade = emptyModule;
            removeDlWaiting(WAIT_EMPTY);
            moduleIsReadyToLoad();
        }
    }

    @Override
    public void receiveSubHeaderModuleFacade(SubHeaderModuleFacade submodule) {
        // Same matching rules as the empty reply, applied to SUBHEADER type and the subheader uid.
        if (submodule != null && submodule.getType() == ModuleType.SUBHEADER
                && ((BodyModuleFacade) module).subHeaderNotComplete()
                && ((BodyModuleFacade) module).getSubHeaderUid().equals(submodule.getUid())
                ) {
            ((BodyModuleFacade) module).subHeaderFacade = (SubHeaderModuleFacade) submodule;
            removeDlWaiting(WAIT_SUBHEADER);
            moduleIsReadyToLoad();
        }
    }

    @Override
    public void receiverSkin(int uid, String pathSkin) {
        // The parent handles the skin first; then the path is matched against this module's cell
        // or footer skin id.
        super.receiverSkin(uid, pathSkin);

        if (module != null && module.getType() == ModuleType.LIST
                && ((ListModuleFacade) module).cellSkinNotComplete()
                && ((ListModuleFacade) module).getCellSkinId() == uid) {

            ((ListModuleFacade) module).setCellSkinPath(pathSkin);
            // Clearing the shared key and rechecking readiness may let the module finish here.
            removeDlWaiting(WAIT_CELL_SKIN);
            moduleIsReadyToLoad();
        }
        if (module != null && module.getType() == ModuleType.MAP
                && ((MapModuleFacade) module).cellSkinNotComplete()
                && ((MapModuleFacade) module).getCellSkinId() == uid) {

            ((MapModuleFacade) module).setCellSkinPath(pathSkin);
            removeDlWaiting(WAIT_CELL_SKIN);
            moduleIsReadyToLoad();
        }
        if (module != null && module.getType() == ModuleType.GALLERY) {

            GalleryModuleFacade gallery = ((GalleryModuleFacade) module);
            if(gallery.footerSkinNotComplete() && gallery.getFooterSkinId() == uid) {
                gallery.setFooterSkinPath(pathSkin);
                removeDlWaiting(WAIT_CELL_SKIN);
                moduleIsReadyToLoad();
            }
        }
    }

    @Override
    public void clearCache(){
        Log.d(TAG, "Application is updated");
        // Only the cache is emptied; a module already in progress is not touched.
        moduleCache.clear();
    }

    @Override
    public void moduleIsReadyToLoad() {
        // Only modules with no pending waits are cached, while the parent is called either way.
        if(isReadyToLoad()){
            // Example: with 10 entries the check fails and the put makes 11; the next ready module
            // finds 11 > 10, clears everything and becomes the only entry.
            if(moduleCache.size() > MAX_CACHE_MODULE){
                moduleCache.clear();
            }
            moduleCache.put(module.getUid(), module);
        }

        super.moduleIsReadyToLoad();
    }

    /* SERVICES */
    public class MobyKBodyModuleGeneratorServiceBinder extends Binder {
        public MobyKBodyModuleGeneratorService getService() {
            return MobyKBodyModuleGeneratorService.this;
        }
    }

    private ServiceConnection emptyGSConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder cast to the concrete binder class works only because the generator runs
            // in this same process.
            emptyGS = ((MobyKEmptyModuleGeneratorService.MobyKEmptyModuleGeneratorServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            emptyGS = null;
        }
    };
    private ServiceConnection subHeaderGSConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            subHeaderGS = ((MobykSubHeaderModuleGeneratorService.MobyKSubHeaderModuleGeneratorServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            subHeaderGS = null;
        }
    };
}
