/*
 * Second dev-mode screen. After sliding in, it asks for an authentication token for the
 * application chosen in DevActivity, using the credentials held statically on
 * MBKMobydwarfIntentService. It then requests that application's snapshot list and shows it. Both
 * replies come through receiveResult, keyed by method name, so the snapshot request only starts
 * once the token is stored on MobyKActivity. Choosing a snapshot stores its uid statically and
 * opens RootControllerActivity.
 */
package com.zenravel.client.android.dev.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.zenravel.client.android.dev.view.SnapListView;
import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.object.applications.SnapshotListVo;
import com.zenravel.client.android.mobyk.services.mobydwarf.MBKMobydwarfIntentService;
import com.zenravel.client.android.mobyk.services.requestManager.AuthenticateRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.services.requestManager.SnapshotTaskManager;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

/******************************************************************************
 * 
 *	Activité précédant la vue d'UI du mode de développement
 *
 */
public class DevSnapshotActivity extends Activity
implements RequestTaskDelegate {

	SnapshotTaskManager snapManager;
	AuthenticateRequestTask authManager;
	protected SnapListView snapListView;
	protected RelativeLayout container;
	/**********************************************************************************************************************
	 * METHODES DE GESTION COMMUNES AUX ACTIVITY	
	 ***********************************************************************************************************************/	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On instancie le conteneur principal global à toute l'appli
		this.container = new RelativeLayout(this);
		this.container.setBackgroundColor(Color.parseColor("#161616"));
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getScreenHeight(this));
		this.setContentView(this.container, layout);

		// This slide-in is matched by the reverse slide set in onBackPressed.
		this.overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);

		snapListView = new SnapListView(this);
		RelativeLayout.LayoutParams appListViewLayoutParam = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getScreenHeight(this));
		this.container.addView(snapListView, appListViewLayoutParam);
		snapListView.draw();

		// The request chain starts here. The snapshot list stays empty until both replies have
		// arrived.
		requestTokenAuthenticate();
	}

	/*
	 *  Requests
	 */

	private void requestTokenAuthenticate() {
		authManager = new AuthenticateRequestTask(this);
		// Depends on DevActivity.selectApp having set the application id and signForm having set
		// the login and password.
		authManager.getAuthenticateToken(MobyKActivity.currentApplicationId, MBKMobydwarfIntentService.login, MBKMobydwarfIntentService.password);
		authManager.delegate = this;
	}

	private void requestSnapshotList() {
		snapManager =  new SnapshotTaskManager(this);
		snapManager.getSnapshotList(MobyKActivity.currentApplicationId);
		snapManager.delegate = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed, so the reverse slide applies to the finishing activity.
		overridePendingTransition(R.anim.hold_return, R.anim.pull_out_to_right);
	}

	/*
	 * RequestTaskDelegate Methods
	 */

	@Override
	public void receiveResult(String methodName, Object result) {
		// The name decides how result is cast: a String token for the login reply, a
		// SnapshotListVo for the list reply. Any other name is ignored.
		if (methodName.equals("authentificate/login")) {
			// The token is stored before requestSnapshotList runs, for use by later screens and
			// requests.
			MobyKActivity.currentTokenAuth = (String) result;
			requestSnapshotList();
		}else if (methodName.equals("version/snapshot/list")) {
			snapListView.updateSnapshots(((SnapshotListVo)result).getSnapshotList());

		}
	}

	@Override
	public void receiveError(String methodName,
			RequestTask.RequestTaskErrorType error) {
	}

	public void refresh() {
		// refresh skips re-authentication and keeps the token already stored.
		snapListView.updateSnapshots(null);
		requestSnapshotList();
	}

	public void selectSnap(String snapUid) {
		// Stored statically for RootControllerActivity, which is started right after.
		MobyKActivity.currentSnapshotUid = snapUid;
		Intent intent = new Intent(this, RootControllerActivity.class);
		startActivity(intent);
	}

}
