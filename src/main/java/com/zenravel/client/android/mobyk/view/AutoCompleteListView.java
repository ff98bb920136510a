/*
 * Fills a list with autocomplete suggestions for a typed string by sending a request and showing
 * the JSONArray it returns. Each new string first cancels and detaches any request still pending,
 * so only the latest request has this view as its delegate. The results go straight into the
 * adapter, which the ListView displays.
 */
package com.zenravel.client.android.mobyk.view;

import android.content.Context;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.services.requestManager.AutoCompleteRequestManager;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.view.adapter.AutoCompleteListAdapter;

import org.json.JSONArray;

public class AutoCompleteListView extends  RelativeLayout implements RequestTaskDelegate {

    public static String CHANGE_STRING = "mobydwarf.intent.action.CHANGE_STRING";
    public static final String SELECT_AUTOCOMPLETE_STRING = "mobydwarf.intent.action.SELECT_AUTOCOMPLETE_STRING";

	public static final String STRING_SELECTED_EXTRA 			= "STRING_SELECTED_EXTRA";
    public static final String STRING_CHANGE_EXTRA 			= "STRING_CHANGE_ACTION";

    public static final String FIELD_ID_EXTRA = "FIELD_ID_EXTRA";


    protected ListView list;
    protected AutoCompleteListAdapter adapter;

    AutoCompleteRequestManager requestManager;

	public AutoCompleteListView(Context context){
		super(context);
        list = new ListView(context);

        // A cache colour hint of 0 is transparent, so the list is not painted with a solid
        // background colour while scrolling.
        list.setCacheColorHint(0);
        adapter = new AutoCompleteListAdapter(context);

        list.setAdapter(adapter);
        addView(list, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	}

    public void loadListWithString(int fieldId, String newString){
        clear();
        // A null or empty string only cancels the pending request; the adapter keeps whatever
        // array it last received.
        if (newString!=null && !newString.equals("")) {
            requestManager = new AutoCompleteRequestManager(getContext());
            requestManager.delegate = this;
            requestManager.getAutoCompleteList(MobyKActivity.currentApplicationId, fieldId, newString);
        }
    }

    public void clear(){
        if (requestManager!=null) {
            requestManager.cancel(true);
            // Detaching the delegate means a reply that arrives after cancellation has no
            // reference back to this view.
            requestManager.delegate=null;
            requestManager=null;
        }
    }

    @Override
    public void receiveError(String Method, RequestTask.RequestTaskErrorType error) {
    }

    @Override
    public void receiveResult(String Method, Object object) {
        // Assumes the manager delivers a JSONArray; any other result type throws
        // ClassCastException.
        adapter.setArray((JSONArray) object);
    }
}
