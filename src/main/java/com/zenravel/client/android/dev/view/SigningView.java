/*
 * Builds a sign-in screen entirely in code: a centered logo, login, password and server text
 * fields, a submit button and a footer link, each placed with absolute margins scaled through
 * SizeUtils. The constructor adds nothing, so draw() must be called before the screen shows
 * anything or the public fields are set. Taps are routed to the hosting DevActivity. The submit
 * button sends the login and password text to signForm, the footer shows a help message, and an
 * invisible button over the server field starts ChooseServerActivity for a result. Because
 * getDevRoot casts the context, the view must be created with a DevActivity context.
 */
package com.zenravel.client.android.dev.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.dev.activity.ChooseServerActivity;
import com.zenravel.client.android.dev.activity.DevActivity;
import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.FontUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class SigningView extends RelativeLayout {


	/**
	 * Assigned only inside draw(), so they stay null until it runs; pop() and validForms() read
	 * login and password.
	 */
	public EditText login, password, server;
	Button valid;

	public SigningView(Context context) {
		super(context);
	}

	/**
	 * Throws ClassCastException if the view was built with any context other than a DevActivity.
	 */
	public DevActivity getDevRoot() {
		return (DevActivity) getContext();
	}

	/**
	 * Nothing here removes existing children, so a second call would stack a duplicate set of
	 * views on top of the first.
	 */
	public void draw() {
		this.setBackgroundColor(Color.parseColor("#161616"));


		ImageView logo = new ImageView(getContext());
		LayoutParams lo = new LayoutParams(
				SizeUtils.getOptimalWidth(getContext(), 235),
				LayoutParams.WRAP_CONTENT);
		lo.topMargin = SizeUtils.getOptimalHeight(getContext(), 60);
		// Centers the logo by halving each value separately: with a 1080-pixel screen and a scaled
		// width of 470, this gives 540 - 235 = 305.
		lo.leftMargin = SizeUtils.getScreenWidth(getContext())/2 - SizeUtils.getOptimalWidth(getContext(), 235)/2;
		logo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dev_logo_reflects));
		addView(logo, lo);

		// Transparent full-screen button hiding the soft keyboard when tapped
		lo = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Added after the logo but before the fields, so the later fields are drawn above it and
		// get their own touches, while taps on empty space land here and close the keyboard.
		Button pop = new Button(getContext());
		pop.setBackgroundColor(Color.TRANSPARENT);
		pop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop();
			}
		});
		addView(pop, lo);
		//User/password
		login = new EditText(getContext());
		login.setHint(R.string.login);
		login.setTypeface(FontUtils.getFont(getContext(), "MyriadPro-Regular"));
		login.setTextSize(20);
		login.setMaxLines(1);
		login.setTextColor(Color.parseColor("#9b9b9b"));
		login.setHintTextColor(Color.parseColor("#9b9b9b"));
		login.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT);

		LayoutParams l = new LayoutParams(
				SizeUtils.getOptimalWidth(getContext(), 272),
				SizeUtils.getOptimalHeight(getContext(), 41));
		// The three fields sit at 210, 260 and 310 design units and are 41 units tall, which
		// leaves a 9-unit gap between them.
		l.topMargin = SizeUtils.getOptimalHeight(getContext(), 210);
		l.leftMargin = (SizeUtils.getScreenWidth(getContext())
				- SizeUtils.getOptimalWidth(getContext(), 272)) / 2;
		// Replaces the grey set above for typed text only; the hint keeps the grey hint color.
		login.setTextColor(Color.WHITE);
		CompatibilityUtils.setDrawable(login,
				new BitmapDrawable(getContext().getResources(),
						BitmapFactory.decodeResource(getResources(),
								R.drawable.zenravel_client_cell)));
		addView(login, l);

		password = new EditText(getContext());
		password.setHint(R.string.password);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setTypeface(FontUtils.getFont(getContext(), "MyriadPro-Regular"));
		password.setTextSize(20);
		password.setMaxLines(1);
		password.setTextColor(Color.parseColor("#9b9b9b"));
		password.setHintTextColor(Color.parseColor("#9b9b9b"));

		l = new LayoutParams(SizeUtils.getOptimalWidth(getContext(), 272),
				SizeUtils.getOptimalHeight(getContext(), 41));
		l.topMargin = SizeUtils.getOptimalHeight(getContext(), 260);
		l.leftMargin = (SizeUtils.getScreenWidth(getContext())
				- SizeUtils.getOptimalWidth(getContext(), 272)) / 2;
		password.setTextColor(Color.WHITE);
		// Masks the typed characters on top of the password input type set earlier.
		password.setTransformationMethod(new PasswordTransformationMethod());
		CompatibilityUtils.setDrawable(password,
				new BitmapDrawable(getContext().getResources(),
						BitmapFactory.decodeResource(getResources(),
								R.drawable.zenravel_client_cell)));
		addView(password, l);

		//Server
		server = new EditText(getContext());
		// Unlike the other two fields, this one gets no hint.
		server.setTypeface(FontUtils.getFont(getContext(), "MyriadPro-Regular"));
		server.setTextSize(20);
		server.setMaxLines(1);
		server.setTextColor(Color.parseColor("#9b9b9b"));
		server.setHintTextColor(Color.parseColor("#9b9b9b"));

		l = new LayoutParams(SizeUtils.getOptimalWidth(getContext(), 272),
				SizeUtils.getOptimalHeight(getContext(), 41));
		l.topMargin = SizeUtils.getOptimalHeight(getContext(), 310);
		l.leftMargin = (SizeUtils.getScreenWidth(getContext())
				- SizeUtils.getOptimalWidth(getContext(), 272)) / 2;
		server.setTextColor(Color.WHITE);
		CompatibilityUtils.setDrawable(server,
				new BitmapDrawable(getContext().getResources(),
						BitmapFactory.decodeResource(getResources(),
								R.drawable.zenravel_client_cell)));
		addView(server, l);

		// Invisible button over the server field opening the server chooser
		Button serv = new Button(getContext());
		// Reuses the server field's LayoutParams object, so this button covers exactly the same
		// rectangle. Because it is added later it sits on top, and a tap opens the chooser instead
		// of focusing the field.
		serv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseServerAction();
			}
		});
		// A null background leaves the button with no visible drawable, so only the server field
		// underneath shows.
		CompatibilityUtils.setDrawable(serv, null);
		addView(serv, l);

		// Button
		valid = new Button(getContext());
		valid.setTypeface(FontUtils.getFont(getContext(), "MyriadPro-Regular"));
		valid.setTextSize(20);
		valid.setText(R.string.lets_go);
		valid.setTextColor(Color.WHITE);
		l = new LayoutParams(
				SizeUtils.getOptimalWidth(getContext(), 270),
				SizeUtils.getOptimalHeight(getContext(), 40));
		l.topMargin = SizeUtils.getOptimalHeight(getContext(), 360);
		l.leftMargin = (SizeUtils.getScreenWidth(getContext())
				- SizeUtils.getOptimalWidth(getContext(), 270)) / 2;
		// State only delegates to StateListDrawable, so it behaves like a plain one.
		StateListDrawable sl = new State();
		valid.setEnabled(true);
		// Keeps the button from taking focus, so a tap does not pull focus away from the text
		// fields.
		valid.setFocusableInTouchMode(false);
		valid.setFocusable(false);
		BitmapDrawable bdNormal = new BitmapDrawable(
				getContext().getResources(), BitmapFactory.decodeResource(
						getResources(),
						R.drawable.zenravel_client_button_orange));
		BitmapDrawable bdOn = new BitmapDrawable(getContext().getResources(),
				BitmapFactory.decodeResource(getResources(),
						R.drawable.zenravel_client_button_orange_on));
		// A StateListDrawable uses the first state set that matches. The empty set matches every
		// state, so it has to be added after the pressed state, or the pressed image would never
		// show.
		sl.addState(new int[] { android.R.attr.state_pressed }, bdOn);
		sl.addState(new int[] {}, bdNormal);
		CompatibilityUtils.setDrawable(valid, sl);
		valid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				validForms();
			}
		});
		addView(valid, l);

		TextView someCode = new TextView(getContext());
		l = new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.getOptimalHeight(getContext(), 25));
		// Pins the footer to the bottom by subtracting its own height from the screen height
		// reported by SizeUtils, not from this view's measured height.
		l.topMargin = SizeUtils.getScreenHeight(getContext()) - SizeUtils.getOptimalHeight(getContext(), 25);
		l.leftMargin = 0;
		someCode.setGravity(Gravity.CENTER);
		someCode.setTypeface(FontUtils.getFont(getContext(), "MyriadPro-Regular"));
		someCode.setTextSize(12);
		someCode.setText(R.string.obtain_my_access_codes);
		someCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getDevRoot().showMessage(getContext().getResources().getString(R.string.how_to_obtain_my_access_codes));
			}
		});
		addView(someCode, l);
	}

	private void chooseServerAction() {
		// The result comes back to the DevActivity's onActivityResult under request code 69. This
		// view does not handle it.
		this.getDevRoot().startActivityForResult(new Intent(getContext(), ChooseServerActivity.class), 69);
	}

	/**
	 * Asks the input method manager to hide the soft keyboard for the windows of the login and
	 * password fields.
	 */
	protected void pop() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(login.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
	}

	protected void validForms() {
		// Sends the raw field text with no trimming or empty check. The server field's text is not
		// part of this call.
		getDevRoot().signForm(login.getText().toString(), password.getText().toString());
	}

	/**
	 * onStateChange returns the superclass result, which tells whether the drawable changed for
	 * the new state set.
	 */
	private class State extends StateListDrawable {

		@Override
		protected boolean onStateChange(final int[] stateSet) {
			final boolean change = super.onStateChange(stateSet);
			return change;
		}
	}
}
