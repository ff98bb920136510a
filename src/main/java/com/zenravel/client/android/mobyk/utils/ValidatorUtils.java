package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.util.Patterns;

import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;

/**
 * Checks of the values typed in forms, and the messages shown when one fails.
 */
public class ValidatorUtils {

	/**
	 * The element's own required message, else the default one, as an item of a list.
	 */
	public static String getRequiredMessage(Context context, ElementFacade element) {
		String message = element.getRequiredMessage();
		return message != null ? message : "\n-" + context.getString(R.string.required_field);
	}

	public static String getValidatorMessage(Context context, ElementFacade element) {
		String message = element.getValidatorMessage();
		return message != null ? message : "\n-" + context.getString(R.string.invalid_field);
	}

	public static boolean validateEmail(String value) {
		return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
	}

	public static boolean validateNumber(String value) {
		try {
			Double.parseDouble(value.trim().replace(',', '.'));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean validateUrl(String value) {
		return value != null && Patterns.WEB_URL.matcher(value).matches();
	}
}
