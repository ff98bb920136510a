/*
 * A RelativeLayout cell that remembers the uid of the mobyt it shows and, when one of its elements
 * reports a selection, marks that mobyt selected on the activity's body module. Its context must
 * be a MobyKActivity, as getRootActivity casts it.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.content.Context;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewListener;

public class MobyKAdapterView extends RelativeLayout implements ElementViewListener {

    /** Constante... **/

    private static final String TAG = "MobyKAdapterView";

    /** Attributs... **/

    private String mobytUid;

    /** Constructor... **/

    public MobyKAdapterView(Context context) {
        super(context);
        this.setMinimumHeight(10);
    }

    public MobyKAdapterView(Context ctx,int minimumHeight){
        super(ctx);
        // The minimum height is taken in pixels as given.
        this.setMinimumHeight(minimumHeight);
    }

    // Getter...

    public MobyKActivity getRootActivity(){
        return (MobyKActivity) getContext();
    }

    // Custom...

    @Override
    public void elementIsSelected(ElementViewInterface element) {
        // Passes whatever uid was last set, which is null if setMobytUid was never called.
        this.getRootActivity().getBodyModule().setSelectedMobyt(mobytUid);
    }

    @Override
    public void stateHasChanged(boolean isSelectable) {
    }

    public String getMobytUid(){
        return this.mobytUid;
    }
    public void setMobytUid(String uid){
        this.mobytUid = uid;
    }

}
