/*
 * Base screen for posting a social message. It shows a popup sized from a 290x310 reference,
 * pre-filled with the "tweet_msg" text passed in the starting intent. Cancel closes the screen,
 * and send calls valid(), which each subclass implements to post the message.
 */
package com.zenravel.client.android.mobyk.services.social;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.TextBoxPopupView;

public abstract class SocialMessageBoxActivity extends Activity {
	private static final String TAG = SocialMessageBoxActivity.class.getCanonicalName();
	protected TextBoxPopupView container;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int widthContainer = SizeUtils.getOptimalWidth(this, 290);
		int heightContainer = SizeUtils.getOptimalHeight(this, 310);
		
		this.container = new TextBoxPopupView(this, widthContainer, heightContainer, true);
		// The title is fixed to this French text for every subclass.
		this.container.title.setText("Partager sur Twitter");
		this.addContentView(this.container, new RelativeLayout.LayoutParams(widthContainer, heightContainer));
		
		// The activity must be started with extras, since getExtras() is read without a null
		// check.
		String msg = this.getIntent().getExtras().getString("tweet_msg");
		this.container.messageBox.setText(msg);
		
		this.container.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
		this.container.send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				valid();
			}
		});
	}
	
	protected void cancel() {
		this.finish();
	}
	
	protected abstract void valid();
}
