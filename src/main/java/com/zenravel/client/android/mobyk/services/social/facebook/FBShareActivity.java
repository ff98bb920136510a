package com.zenravel.client.android.mobyk.services.social.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.zenravel.client.android.mobyk.services.social.ShareManager;
import com.zenravel.client.android.mobyk.services.social.SocialMessageBoxActivity;

/**
 * Activité de partage sur Facebook: the message box shows the description, and Send hands the
 * message with the link or the cached media on as ShareManager.FACEBOOK_SEND_INTENT. Posting to
 * Facebook itself is the part of Facebook's app and sign-in, which this app does not hold.
 */
public class FBShareActivity extends SocialMessageBoxActivity {

	public static final String FACEBOOK_EXTRA_TITLE = "FACEBOOK_EXTRA_TITLE";
	public static final String FACEBOOK_EXTRA_DESCRIPTION = "FACEBOOK_EXTRA_DESCRIPTION";
	public static final String FACEBOOK_EXTRA_LINK = "FACEBOOK_EXTRA_LINK";
	public static final String FACEBOOK_EXTRA_MEDIA = "FACEBOOK_EXTRA_MEDIA";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// The title extra is a string resource id.
		container.title.setText(getString(extras.getInt(FACEBOOK_EXTRA_TITLE)));
		container.messageBox.setText(extras.getString(FACEBOOK_EXTRA_DESCRIPTION));
	}

	@Override
	protected void valid() {
		Intent intent = new Intent(ShareManager.FACEBOOK_SEND_INTENT);
		intent.putExtras(getIntent());
		intent.putExtra(FACEBOOK_EXTRA_DESCRIPTION, container.messageBox.getText().toString());
		sendBroadcast(intent);
		finish();
	}
}
