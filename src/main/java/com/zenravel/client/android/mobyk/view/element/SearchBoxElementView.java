/*
 * Adds search behaviour to an input field. Pressing Enter runs the facade's action. When
 * auto-completion is enabled, the field broadcasts each change of its text and listens for a
 * picked suggestion. The receiver for picked suggestions exists only while the field has focus.
 * Losing focus, being detached or pressing back clears the suggestion list by broadcasting an
 * empty string. The focus and text listeners are installed only when drawElement runs.
 */
package com.zenravel.client.android.mobyk.view.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.zenravel.client.android.mobyk.Manifest;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.elements.SearchBoxElementFacade;
import com.zenravel.client.android.mobyk.view.AutoCompleteListView;
import com.zenravel.client.android.mobyk.view.element.form.InputFieldElementView;

/**
 * See {@link SearchBoxElementFacade}
 */
public class SearchBoxElementView extends InputFieldElementView {

    /**
     * Non-null only between focusOn and focusOff. focusOn checks it so that one receiver is
     * registered at most once.
     */
    BroadcastReceiver receiver;

    public SearchBoxElementView(Context context) {
        this(context, null);
        throw new UnsupportedOperationException();
    }

    public SearchBoxElementView(Context context, ElementFacade elementFacade) {
        super(context, elementFacade);

        // The Enter handler is installed only when the facade has an action; otherwise Enter gets
        // default handling.
        if (this.elementFacade.getAction() != null) {
            setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean entered = false;
                    // Only the key-down of Enter is consumed. Key-up and all other keys return
                    // false, so normal handling goes on.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                        // The element listener is told of the selection before the action runs.
                        if (listener != null)
                            listener.elementIsSelected(SearchBoxElementView.this);

                        getRoot().executeAction(SearchBoxElementView.this.elementFacade.getAction());
                        entered = true;
                    }
                    return entered;
                }
            });
        }
    }

    public SearchBoxElementFacade getSearchBoxFacade() {
        // The cast needs the facade given to the constructor to be a SearchBoxElementFacade, or
        // the first use throws ClassCastException.
        return (SearchBoxElementFacade) elementFacade;
    }

    private void focusOn() {
        if (receiver == null && getSearchBoxFacade().getAutoCompleteIsEnabled()) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Order on a picked suggestion: setText fires onTextChanged, which broadcasts
                    // the picked string while the field has focus; then an empty broadcast resets
                    // the list; then the action runs.
                    String search = intent.getStringExtra("STRING_SELECTED_EXTRA");
                    setText(search);
                    // reset autocomplete
                    doBroadcast("");
                    // do action
                    getRoot().executeAction(elementFacade.getAction());
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("mobydwarf.intent.action.SELECT_AUTOCOMPLETE_STRING");
            // The receiver does not take broadcasts from other apps: from Android 13 it is flagged
            // as not exported, and before that the sender must hold the app's signature permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(receiver, filter, Manifest.permission.SELECT_AUTOCOMPLETE_STRING, null);
            }
        }
    }

    private void focusOff() {
        if (getSearchBoxFacade().getAutoCompleteIsEnabled()) {
            if (receiver != null) {
                // Unregistering and clearing the field lets the next focus gain register a new
                // receiver.
                getContext().unregisterReceiver(receiver);
                receiver = null;
            }
            // reset auto complete
            doBroadcast("");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clearFocus fires the focus listener, so focusOff unregisters the receiver before the
        // view leaves the window.
        if (hasFocus())
            clearFocus();
    }


    @Override
    public void drawElement() {
        super.drawElement();

        // Setting the focus listener replaces any earlier one, but each call adds one more text
        // watcher.
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    focusOn();
                } else {
                    focusOff();
                }
            }
        });

        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes made while the field has no focus, such as setting text from code, are
                // not broadcast.
                if (hasFocus()) {
                    doBroadcast(s.toString());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Send a broadcast for the auto completion
     *
     * @param change current string in the text field
     */
    protected void doBroadcast(String change) {
        // Does nothing when auto-completion is disabled. The field id tells the autocomplete list
        // which field the string belongs to.
        if (getSearchBoxFacade().getAutoCompleteIsEnabled()) {
            Intent intent = new Intent(AutoCompleteListView.CHANGE_STRING);
            intent.putExtra("FIELD_ID_EXTRA", getSearchBoxFacade().getAutoComplete().getFieldId());
            intent.putExtra("STRING_CHANGE_ACTION", change);
            getContext().sendBroadcast(intent);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // special case for the back button
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // When back is released, the field gives up focus and the suggestion list is reset,
            // and the event is still passed on.
            if (hasFocus()) {
                clearFocus();
            }
            doBroadcast("");
        }
        return super.dispatchKeyEvent(event);
    }
}
