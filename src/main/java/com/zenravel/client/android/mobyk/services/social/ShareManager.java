/*
 * Runs one share action from start to finish. share() stores the action and a tracking record. For
 * a media share it first downloads the image while a loader indicator shows, writes it to the
 * cache, and stores the returned name in the action. A promote share gets a store link to this
 * app's package. ready() then either shares through the only mode given or shows a dialog to pick
 * one. executeSocialShare broadcasts tracking data when tracking is on, then launches the
 * Facebook, Twitter, email or SMS flow, each of which reads the stored action.
 */
package com.zenravel.client.android.mobyk.services.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.SocialType;
import com.zenravel.client.android.mobyk.object.action.ShareActionVo;
import com.zenravel.client.android.mobyk.object.tracking.TrackingShareActionVo;
import com.zenravel.client.android.mobyk.services.requestManager.MediaRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.MediaRequestTaskDelegate;
import com.zenravel.client.android.mobyk.services.requestManager.media.MediasLoaderManager;
import com.zenravel.client.android.mobyk.services.social.facebook.FBShareActivity;
import com.zenravel.client.android.mobyk.services.social.twitter.TwitterActivity;
import com.zenravel.client.android.mobyk.services.tracking.TrackingDataCollectorService;
import com.zenravel.client.android.mobyk.utils.MediaUtils;

public class ShareManager {
	public static final String FACEBOOK_SEND_INTENT="com.zenravel.client.android.mobyk.services.social.share.intent.facebook";
	/**
	 * Fixed name given to the cache writer for the downloaded share image; later steps use the
	 * name it returns.
	 */
	private static final String BASE_NAME_CACHE_MEDIA="shareMedia.png";
	
	BroadcastReceiver shareReceiveSuccess;
	
	/**
	 * State of the share in progress; calling share() again replaces it, even while a media
	 * download is still running.
	 */
	protected ShareActionVo actualAction;
	protected TrackingShareActionVo actualTrackAction;
	
	protected Activity activity;
	
	public ShareManager(Activity activity){
		this.activity = activity;
	}
	
	public void share (ShareActionVo action, int userRoleId){
		this.actualAction = action;
		this.actualTrackAction = new TrackingShareActionVo(action, userRoleId);
		
		prepare();
	}
	
	private void prepare(){
		if (this.actualAction.shareType == ShareActionVo.MEDIA_SHARE_TYPE){
			MediaRequestTask mediaRequestTask = new MediaRequestTask();
			mediaRequestTask.delegate = new MediaRequestTaskDelegate(){
				@Override
				public void receiveResult(String url, Bitmap result) {
					// The returned cache name is what the Facebook, Twitter and email flows read
					// back later.
					actualAction.mediaName = MediaUtils.writeBitmapToCacheWithName(activity, BASE_NAME_CACHE_MEDIA, result);
					MobyKActivity.sendStopLoaderIntent(activity);

					ready();
				}
				@Override
				public void receiveError(String url) {
					// On a failed download, only the loader is stopped; ready() is not called, so
					// nothing is shared.
					MobyKActivity.sendStopLoaderIntent(activity);

				}				
			};
			MobyKActivity.sendShowLoaderIntent(activity);
			// A size of 0x0 is passed to the static URL builder; absolute http URLs pass through
			// unchanged.
			String imageUrl  = MediasLoaderManager.getMediaUrl(activity, actualAction.mediaId, 0, 0);
			mediaRequestTask.execute(imageUrl);
					
		} else {
			if (this.actualAction.shareType == ShareActionVo.PROMOTE_SHARE_TYPE){
				this.actualAction.linkContent = "https://play.google.com/store/apps/details?id="+activity.getPackageName();
			}
			
			this.ready();
		}
	}
	
	private void ready (){
		// When modes is null or empty, nothing happens and no share is started.
		if (this.actualAction.modes != null && this.actualAction.modes.length > 0){
			if (actualAction.modes.length == 1){
				// direct share
				this.executeSocialShare(this.actualAction.modes[0]);
			} else {
				// Create and show the dialog.
				final CharSequence[] items = SocialType.getModesList(actualAction.modes);
			    
			    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			    // The title string is looked up by resource name at runtime, so a "share_a_link"
			    // string must exist in the app's resources.
			    builder.setTitle(activity.getString(activity.getResources().getIdentifier("share_a_link", "string", activity.getPackageName())));
			    builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// The tapped index is used directly as an index into modes, so the labels
						// from getModesList must be in the same order.
						executeSocialShare(actualAction.modes[item]);
					}
				});
			    
			    AlertDialog alert = builder.create();
			    alert.show();
			}
		} 
	}
	
	private void executeSocialShare (int type){
		// The chosen network is stored in the tracking record before it is broadcast.
		this.actualTrackAction.setShareType(type);
		
		//Tracke the share action
		if (MobyKActivity.activateTrack){	
			Intent intent = new Intent(TrackingDataCollectorService.ACTION_TRACKING);
			intent.putExtra("action", this.actualTrackAction);
			this.activity.sendBroadcast(intent);	
		}
		
		// A type that does not map to one of the four networks is tracked but not shared.
		switch (SocialType.getSocialType(type)){
			case FACEBOOK:
				this.postOnFacebook();
				break;
			case TWITTER:
				this.sendTweet();
				break;				
			case EMAIL:
				this.sendEmail();
				break;
			case SMS:
				this.sendSMS();
				break;
			default:
				break;
		}
	}
	
	private void sendSMS() {
		   // "smsto:" with no number opens the SMS app without a recipient, so the user picks one.
		   Uri uri = Uri.parse("smsto:");   
		   Intent i = new Intent(Intent.ACTION_SENDTO, uri); 
		   // Media shares send only the comment, because no image is attached to the SMS.
		   if(this.actualAction.shareType != ShareActionVo.MEDIA_SHARE_TYPE){
		   i.putExtra("sms_body",this.actualAction.commentContent+" "+this.actualAction.linkContent);   
		   } else {
			   i.putExtra("sms_body",this.actualAction.commentContent);    
		   }
		   this.activity.startActivity(Intent.createChooser(i, "SMS:"));
		 }
	
	protected void postOnFacebook(){
		Intent i = new Intent(this.activity.getApplicationContext(), FBShareActivity.class);	
		// The title extra is the resource id of the app name, not its text.
		i.putExtra("FACEBOOK_EXTRA_TITLE", R.string.app_name);		
		i.putExtra("FACEBOOK_EXTRA_DESCRIPTION", this.actualAction.commentContent);
		if (this.actualAction.shareType != ShareActionVo.MEDIA_SHARE_TYPE){
			i.putExtra("FACEBOOK_EXTRA_LINK", this.actualAction.linkContent);
		} else {
			// For media shares Facebook receives the cache name of the image instead of a link.
			i.putExtra("FACEBOOK_EXTRA_MEDIA", this.actualAction.mediaName);
		}		
		this.activity.startActivity(i);
	}
	
	 protected void sendTweet(){
		 Intent i = new Intent(this.activity.getApplicationContext(), TwitterActivity.class);	
		 if (this.actualAction.shareType != ShareActionVo.MEDIA_SHARE_TYPE){
			 i.putExtra("tweet_msg", this.actualAction.commentContent+" "+this.actualAction.linkContent);
		 } else {
			 i.putExtra("tweet_msg", this.actualAction.commentContent);
			 i.putExtra("tweet_media", this.actualAction.mediaName);
		 }
		this.activity.startActivity(i);
	 }
	
	private void sendEmail(){    
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);     
   		// "plain/text" is the type used when no image is attached; it is replaced by "image/png"
   		// once an image is added.
   		emailIntent.setType("plain/text");   
   		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {});     
   		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,this.actualAction.titleContent);
   		
   		if (this.actualAction.shareType != ShareActionVo.MEDIA_SHARE_TYPE){
   			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,this.actualAction.commentContent+"\n"+this.actualAction.linkContent);
   		} else {
   			Bitmap media = MediaUtils.readBitmapFromCacheWithName(activity, this.actualAction.mediaName);
   			// The cached bitmap is copied into the device's image store so that a mail app can
   			// read it through a content URI.
   			String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), media, 
   					activity.getPackageName()+this.actualAction.mediaName, null);
   			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, this.actualAction.commentContent);
   			
   			// insertImage returns null on failure, in which case the mail is sent with text only.
   			if (path != null) {
   				Uri mediaUri = Uri.parse(path);
   				emailIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
   				emailIntent.setType("image/png");
   				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   			}
   		}    
   		
   		this.activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));   
	}
}
