/*
 * Feedback form overlay with a label, a multi-line message box and a send button under the
 * inherited title bar. On send, validForm collects the device's SDK level, the stored login, the
 * message and the app version into a FeedbackVo and passes it to ReportABugTask. This view
 * registers itself as the task's delegate. The message box and button stay disabled while a
 * request is pending and are re-enabled by receiveResult or receiveError. A successful reply also
 * slides a confirmation panel over the form. draw() must run before validForm, because it creates
 * message and valid.
 */
package com.zenravel.client.android.dev.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.object.FeedbackVo;
import com.zenravel.client.android.mobyk.services.mobydwarf.MBKMobydwarfIntentService;
import com.zenravel.client.android.mobyk.services.requestManager.ReportABugTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.AnimationUtils;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.FontUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class ReportABugView extends InfoSecondaryView implements RequestTaskDelegate {
    /**
     * message and valid are created in draw(); resultView stays null until the first successful
     * send.
     */
    EditText message;
    Button valid;
    RelativeLayout resultView;

    /**
     * Current feedback request. It is replaced on every send, and the old one's delegate is
     * cleared so a late reply cannot reach this view.
     */
    private ReportABugTask taskManager;

    public ReportABugView(Context context) {
        super(context);
    }

    @Override
    public void draw() {
        super.draw();
        titleLabel.setText(R.string.feedback);

        // Starts 20 scaled units below the bar's height.
        int pos = bar.getLayoutParams().height + SizeUtils.getOptimalHeight(getContext(), 20);

        TextView lab = new TextView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.getOptimalHeight(getContext(), 30));
        params.topMargin = pos;
        lab.setTextColor(Color.parseColor("#cbcbcb"));
        lab.setTypeface(FontUtils.getFont(getContext(), "TitilliumText22L-Regular"));
        lab.setTextSize(13.0f);
        lab.setText(R.string.feedback_important);
        lab.setGravity(Gravity.CENTER);
        addView(lab, params);

        pos += params.height;

        message = new EditText(getContext());
        message.setHint(R.string.message);
        message.setTypeface(FontUtils.getFont(getContext(),
                "TitilliumText22L-Regular"));
        message.setTextSize(20.0f);
        message.setMaxLines(100);
        message.setTextColor(Color.parseColor("#9b9b9b"));
        message.setHintTextColor(Color.parseColor("#9b9b9b"));
        message.setGravity(Gravity.LEFT | Gravity.TOP);
        params = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(getContext(), 287),
                SizeUtils.getOptimalHeight(getContext(), 170));
        params.topMargin = pos;
        params.leftMargin = (SizeUtils.getScreenWidth(getContext()) -
                SizeUtils.getOptimalWidth(getContext(), 287)) / 2;
        // This later call overrides the gray set above, so typed text is white while the hint
        // stays gray.
        message.setTextColor(Color.WHITE);
        CompatibilityUtils.setDrawable(message, new BitmapDrawable(getContext().getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.message_box)));
        addView(message, params);

        valid = new Button(getContext());
        valid.setTypeface(FontUtils.getFont(getContext(),
                "TitilliumText22L-Bold"));
        valid.setTextSize(20.0f);
        valid.setText(R.string.send);
        valid.setTextColor(Color.WHITE);
        params = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(getContext(), 270),
                SizeUtils.getOptimalHeight(getContext(), 40));
        // The button uses a fixed top of 315 units rather than the running pos.
        params.topMargin = SizeUtils.getOptimalHeight(getContext(), 315);
        params.leftMargin = (SizeUtils.getScreenWidth(getContext()) -
                SizeUtils.getOptimalWidth(getContext(), 270)) / 2;
        // The override returns super's result unchanged, so the drawable behaves like a plain
        // StateListDrawable.
        StateListDrawable states = new StateListDrawable() {
            @Override
            protected boolean onStateChange(int[] stateSet) {
                boolean change = super.onStateChange(stateSet);
                return change;
            }
        };

        valid.setEnabled(true);
        valid.setFocusableInTouchMode(false);
        valid.setFocusable(false);

        BitmapDrawable off = new BitmapDrawable(getContext().getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.zenravel_client_button_orange));

        BitmapDrawable on = new BitmapDrawable(getContext().getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.zenravel_client_button_orange_on));

        // Order matters: StateListDrawable uses the first matching entry, and the empty state set
        // matches every state, so the pressed entry must be added first.
        states.addState(new int[]{android.R.attr.state_pressed},
                on);
        states.addState(new int[]{},
                off);
        CompatibilityUtils.setDrawable(valid, states);
        valid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                validForm();
            }
        });
        addView(valid, params);
    }

    /**
     * Null or empty text does nothing. Text made only of spaces still passes, because it is not
     * trimmed.
     */
    protected void validForm() {
        if (message.getText() != null && !message.getText().toString().equals("")) {
            // Disabling both controls blocks a second submission until one of the delegate
            // callbacks re-enables them.
            message.setEnabled(false);
            valid.setEnabled(false);

            if (taskManager != null) {
                taskManager.delegate = null;
                taskManager = null;
            }

            taskManager = new ReportABugTask(getContext());
            taskManager.delegate = this;

            FeedbackVo vo = new FeedbackVo();
            // Produces strings such as "Android 30" from the SDK level.
            vo.setDevice("Android " + Build.VERSION.SDK_INT);
            vo.setEmail(MBKMobydwarfIntentService.login);
            vo.setMessage(message.getText().toString());
            // If the package lookup fails, the version is left unset and the feedback is still
            // sent.
            try {
                PackageInfo pInfo = getContext().getPackageManager()
                        .getPackageInfo(getContext().getPackageName(), 0);
                vo.setVersion(pInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            taskManager.feedback(vo);
        }
    }

    /**
     * Ignores method and result, so any reply counts as success.
     */
    @Override
    public void receiveResult(String method, Object result) {
        message.setEnabled(true);
        valid.setEnabled(true);
        formIsSend();
    }

    @Override
    public void receiveError(String method, RequestTask.RequestTaskErrorType error) {
        message.setEnabled(true);
        valid.setEnabled(true);
    }

    /**
     * Builds the confirmation panel only once; later successes leave the existing panel in place.
     */
    protected void formIsSend(){
        if(resultView == null) {
            resultView = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()),
                    getLayoutParams().height - bar.getLayoutParams().height);
            params.topMargin = bar.getLayoutParams().height;
            resultView.setBackgroundColor(Color.parseColor("#161616"));
            addView(resultView, params);
            AnimationUtils.animateTranslateDown(resultView, 350, null);

            TextView lab = new TextView(getContext());
            lab.setTextColor(Color.parseColor("#cbcbcb"));
            lab.setTypeface(FontUtils.getFont(getContext(), "TitilliumText22L-Regular"));
            lab.setTextSize(13.0f);
            lab.setText(R.string.bug_submitted);
            lab.setGravity(Gravity.CENTER);
            params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()),
                    SizeUtils.getOptimalWidth(getContext(), 60));
            params.topMargin = SizeUtils.getOptimalHeight(getContext(), 60);
            // This second assignment is the one that applies, so the label sits one bar height
            // down inside the panel.
            params.topMargin = bar.getLayoutParams().height;
            resultView.addView(lab, params);
        }
    }
}
