/*
 * Popup with a 140-character text box and a Cancel and Send button pair along the bottom, laid out
 * inside a container whose width and height the caller passes in. Callers read messageBox and
 * attach click listeners to send and cancel through the public fields.
 */
package com.zenravel.client.android.mobyk.view;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.ViewUtils;

public class TextBoxPopupView extends PopupView{

    public EditText messageBox;
    public Button send;
    public Button cancel;

    public TextBoxPopupView(Context context){
        this(context, 290, 290, false);
    }

    public TextBoxPopupView(Context context,final int widthContainer, final int heightContainer,final boolean hasIcon) {
        super(context,widthContainer,heightContainer,hasIcon);
        
        // The box takes 90% of the container width with a 5% left margin, so it is centred. Its
        // height leaves 105 units free: 60 for the header area above and 45 for the button row
        // below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(0.9 * widthContainer), heightContainer - SizeUtils.getOptimalHeight(this.getContext(), 105));
        params.topMargin = SizeUtils.getOptimalHeight(this.getContext(), 60);
        params.leftMargin =(int) (0.05 * widthContainer);
        messageBox = new EditText(getContext());
        messageBox.setGravity(Gravity.TOP | Gravity.LEFT);
        InputFilter[] FilterArray = new InputFilter[1];
        // Caps typed or pasted text at 140 characters.
        FilterArray[0] = new InputFilter.LengthFilter(140);
        messageBox.setFilters(FilterArray);
        addView(messageBox, params);
        
        int heightButton = SizeUtils.getOptimalHeight(this.getContext(), 45);
        // Cancel fills the left half and Send the right half; an odd width such as 291 gives two
        // 145-pixel buttons and one spare pixel.
        int widthButton = widthContainer /2;
        
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(widthButton, heightButton);
        
        params1.topMargin = heightContainer -heightButton;
        cancel =  ViewUtils.getGrayButton(getContext());
        cancel.setText("Cancel");
        addView(cancel, params1);
        
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(widthButton, heightButton);
        params2.topMargin = heightContainer - heightButton;
        params2.leftMargin = widthButton;
        send = ViewUtils.getGrayButton(getContext());
        send.setText("Send");
        addView(send, params2);
        
       
        
    }
}
