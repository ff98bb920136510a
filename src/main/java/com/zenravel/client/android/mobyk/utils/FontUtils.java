/*
 * Maps a font display name to a Typeface loaded from the app's asset folder. Arial is the default:
 * it is used for any name that matches no branch, and again when loading the chosen asset fails.
 * Each call reads the asset again through the context's AssetManager, so the result is not cached
 * and callers that draw often should keep the Typeface they get. Matching uses exact,
 * case-sensitive string equality, so "arial" or "Arial " fall through to the default.
 */
package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

public class FontUtils {
	/**
	 * Log tag used only by the error path in getFont, where it labels the "not found" message.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = FontUtils.class.getCanonicalName();

	/**
	 * Returns a fresh Typeface for the given name. The name must match one of the listed keys
	 * character for character; there is no trimming or case folding. For example, "Verdana Bold"
	 * loads verdanab.ttf and "Verdana bold" loads arial.ttf.
	 */
	public static Typeface getFont(Context context, String font) {
		AssetManager assetManager = context.getAssets();
		// The default is created before and outside the try block. An unmatched name therefore
		// still returns a usable face, but a failure to load this default asset escapes the method
		// instead of being caught below.
		Typeface ret = Typeface.createFromAsset(assetManager, "arial.ttf");

		// Every lookup runs inside one try, so a missing or unreadable asset for the chosen name,
		// or a null name (equals on null throws), ends in the catch block, which loads arial.ttf
		// again.
		try {
			// Keys are unique, so at most one branch runs and the order of the chain only affects
			// how many comparisons are made. "Arial" reloads the same file the default already
			// holds.
			if (font.equals("Arial"))
				ret = Typeface.createFromAsset(assetManager, "arial.ttf");
			else if (font.equals("Arial Bold Italic")) {
				ret = Typeface.createFromAsset(assetManager, "arialbi.ttf");
			} else if (font.equals("Arial Bold")) {
				ret = Typeface.createFromAsset(assetManager, "arialbd.ttf");
			} else if (font.equals("Arial Italic")) {
				ret = Typeface.createFromAsset(assetManager, "ariali.ttf");
			} else if (font.equals("Arial Black")) {
				ret = Typeface.createFromAsset(assetManager, "ariblk.ttf");
			} else if (font.equals("Courier New")) {
				ret = Typeface.createFromAsset(assetManager, "cour.ttf");
			} else if (font.equals("Courier New Bold")) {
				ret = Typeface.createFromAsset(assetManager, "courbd.ttf");
			} else if (font.equals("Courier New Bold Italic")) {
				ret = Typeface.createFromAsset(assetManager, "courbi.ttf");
			} else if (font.equals("Courier New Italic")) {
				ret = Typeface.createFromAsset(assetManager, "couri.ttf");
			} else if (font.equals("Georgia")) {
				ret = Typeface.createFromAsset(assetManager, "georgia.ttf");
			} else if (font.equals("Georgia Bold")) {
				ret = Typeface.createFromAsset(assetManager, "georgiab.ttf");
			} else if (font.equals("Georgia Bold Italic")) {
				ret = Typeface.createFromAsset(assetManager, "georgiaz.ttf");
			} else if (font.equals("Georgia Italic")) {
				ret = Typeface.createFromAsset(assetManager, "georgiai.ttf");
			} else if (font.equals("Times New Roman")) {
				ret = Typeface.createFromAsset(assetManager, "times.ttf");
			} else if (font.equals("Times New Roman Bold")) {
				ret = Typeface.createFromAsset(assetManager, "timesbd.ttf");
			} else if (font.equals("Times New Roman Bold Italic")) {
				ret = Typeface.createFromAsset(assetManager, "timesbi.ttf");
			} else if (font.equals("Times New Roman Italic")) {
				ret = Typeface.createFromAsset(assetManager, "timesi.ttf");
			} else if (font.equals("Times")) {
				// "Times" is an alias: it loads the same times.ttf as "Times New Roman", so both
				// names render identically.
				ret = Typeface.createFromAsset(assetManager, "times.ttf");
			} else if (font.equals("Trebuchet MS")) {
				ret = Typeface.createFromAsset(assetManager, "trebuc.ttf");
			} else if (font.equals("Trebuchet MS Bold")) {
				ret = Typeface.createFromAsset(assetManager, "trebucbd.ttf");
			} else if (font.equals("Trebuchet MS Bold Italic")) {
				ret = Typeface.createFromAsset(assetManager, "trebucbi.ttf");
			} else if (font.equals("Trebuchet MS Italic")) {
				ret = Typeface.createFromAsset(assetManager, "trebucit.ttf");
			} else if (font.equals("Verdana")) {
				ret = Typeface.createFromAsset(assetManager, "verdana.ttf");
			} else if (font.equals("Verdana Italic")) {
				ret = Typeface.createFromAsset(assetManager, "verdanai.ttf");
			} else if (font.equals("Verdana Bold")) {
				ret = Typeface.createFromAsset(assetManager, "verdanab.ttf");
			} else if (font.equals("Verdana Bold Italic")) {
				ret = Typeface.createFromAsset(assetManager, "verdanabi.ttf");
			} else if (font.equals("MyriadPro-Regular")) {
				// Some families ship as .otf rather than .ttf. The extension must match the real
				// asset name exactly, since createFromAsset does not try alternatives.
				ret = Typeface.createFromAsset(assetManager,
						"MyriadPro-Regular.otf");
			} else if (font.equals("MyriadPro-Semibold")) {
				ret = Typeface.createFromAsset(assetManager,
						"MyriadPro-Semibold.otf");
			} else if (font.equals("sylfaen")) {
				ret = Typeface.createFromAsset(assetManager, "sylfaen.ttf");
			} else if (font.equals("officinaserifstd-bold")) {
				ret = Typeface.createFromAsset(assetManager,
						"officinaserifstd-bold.otf");
			} else if (font.equals("cambria")) {
				// The four lowercase keys here are the asset base names themselves, so callers
				// must pass them exactly in this form, not as "Cambria Bold" and the like.
				ret = Typeface.createFromAsset(assetManager, "cambria.ttf");
			} else if (font.equals("cambriab")) {
				ret = Typeface.createFromAsset(assetManager, "cambriab.ttf");
			} else if (font.equals("cambriai")) {
				ret = Typeface.createFromAsset(assetManager, "cambriai.ttf");
			} else if (font.equals("cambriaz")) {
				ret = Typeface.createFromAsset(assetManager, "cambriaz.ttf");
			} else if (font.equals("Cabin")) {
				ret = Typeface.createFromAsset(assetManager,
						"Cabin-Regular-TTF.ttf");
			} else if (font.equals("Cabin Bold")) {
				ret = Typeface.createFromAsset(assetManager,
						"Cabin-Bold-TTF.ttf");
			} else if (font.equals("Cabin Italic")) {
				ret = Typeface.createFromAsset(assetManager,
						"Cabin-Italic-TTF.ttf");
			}			
			else if (font.equals("BebasNeue")) {
				ret = Typeface
						.createFromAsset(assetManager, "BebasNeue.otf");
			} else if (font.equals("Blackout")) {
				ret = Typeface.createFromAsset(assetManager,
						"Blackout-Midnight.ttf");
			} else if (font.equals("TitilliumText22L-Bold")) {
				// The bold and regular keys map to differently numbered asset files. Keep this
				// pairing in step with the files actually bundled.
				ret = Typeface.createFromAsset(assetManager,
						"TitilliumText22L003.otf");
			} else if (font.equals("TitilliumText22L-Regular")) {
				ret = Typeface.createFromAsset(assetManager,
						"TitilliumText22L005.otf");
			} else if (font.equals("Nexa Bold")) {
				// The asset name contains a space, which the AssetManager path accepts as is.
				ret = Typeface.createFromAsset(assetManager, "Nexa Bold.otf");
			} else if (font.equals("Helvetica")) {
				ret = Typeface.createFromAsset(assetManager,
						"HelveticaNeue.otf");
			} else if (font.equals("Helvetica Bold")) {
				ret = Typeface.createFromAsset(assetManager,
						"HelveticaNeue-Bold.otf");
			} else if (font.equals("Helvetica Italic")) {
				ret = Typeface.createFromAsset(assetManager,
						"HelveticaNeue-Italic.otf");
			} else if (font.equals("Helvetica Bold Italic")) {
				ret = Typeface.createFromAsset(assetManager,
						"HelveticaNeue-BoldItalic.otf");
			} else if (font.equals("Gotham Rounded Medium")) {
				ret = Typeface.createFromAsset(assetManager,
						"GothamRnd-Medium.otf");
			} else if (font.equals("Gotham Rounded Bold")) {
				ret = Typeface.createFromAsset(assetManager,
						"GothamRnd-Bold.otf");
			} else if (font.equals("Montserrat Bold")) {
				ret = Typeface.createFromAsset(assetManager,
						"Montserrat-Bold.ttf");
			} else if (font.equals("Montserrat")) {
				ret = Typeface.createFromAsset(assetManager,
						"Montserrat-Regular.ttf");
			} else if (font.equals("GillSansMTPro Medium")) {
				ret = Typeface.createFromAsset(assetManager,
						"GillSansMTPro-Medium.otf");
			} else if (font.equals("GillSansMTPro Bold")) {
				ret = Typeface.createFromAsset(assetManager,
						"GillSansMTPro-Bold.otf");
			} else if (font.equals("Open Sans")) {
				ret = Typeface.createFromAsset(assetManager,
						"OpenSans-Regular.ttf");
			} else if (font.equals("Open Sans Light")) {
				ret = Typeface.createFromAsset(assetManager,
						"OpenSans-Light.ttf");
			} else if (font.equals("Open Sans Bold")) {
				ret = Typeface.createFromAsset(assetManager,
						"OpenSans-Bold.ttf");
			} else if (font.equals("Helvetica Neue Light")) {
				ret = Typeface.createFromAsset(assetManager,
						"HelveticaNeue-Light.otf");
			} else if (font.equals("Oswald")) {
				ret = Typeface.createFromAsset(assetManager,
						"Oswald-Regular.otf");
			} else if (font.equals("Oswald Bold")) {
				ret = Typeface.createFromAsset(assetManager,
						"Oswald-Bold.otf");
			} else if (font.equals("Oswald Light")) {
				ret = Typeface.createFromAsset(assetManager,
						"Oswald-Light.otf");
			} else if (font.equals("Oswald Stencil")) {
				ret = Typeface.createFromAsset(assetManager,
						"Oswald-Stencil.otf");
			} else if (font.equals("Museo")) {
				ret = Typeface.createFromAsset(assetManager,
						"Museo300-Regular.otf");
			} else if (font.equals("Museo 500")) {
				ret = Typeface.createFromAsset(assetManager,
						"Museo500-Regular.otf");
			} else if (font.equals("Museo 700")) {
				ret = Typeface.createFromAsset(assetManager,
						"Museo700-Regular.otf");
			} else if (font.equals("Bello Pro")) {
				ret = Typeface.createFromAsset(assetManager,
						"BelloPro.otf");
			} else if (font.equals("Dosis Bold")) {
				ret = Typeface.createFromAsset(assetManager,
						"Dosis-Bold.ttf");
			} else if (font.equals("Dosis Extra Bold")) {
				ret = Typeface.createFromAsset(assetManager,
						"Dosis-ExtraBold.ttf");
			} else if (font.equals("Dosis Extra Light")) {
				ret = Typeface.createFromAsset(assetManager,
						"Dosis-ExtraLight.ttf");
			} else if (font.equals("Dosis Light")) {
				ret = Typeface.createFromAsset(assetManager,
						"Dosis-Light.ttf");
			} else if (font.equals("Dosis Medium")) {
				ret = Typeface.createFromAsset(assetManager,
						"Dosis-Medium.ttf");
			} else if (font.equals("Dosis")) {
				// Plain "Dosis" is an alias for the medium weight. It loads the same file as
				// "Dosis Medium".
				ret = Typeface.createFromAsset(assetManager,
						"Dosis-Medium.ttf");
			} else if (font.equals("Dosis Semi Bold")) {
				ret = Typeface.createFromAsset(assetManager,
						"Dosis-SemiBold.ttf");
			}
			
		} catch (Exception e) {
			// The message names the requested font rather than the asset file, because the file
			// name is only known inside the matching branch.
			Log.e(TAG, font + " not found");
			e.printStackTrace();
			// Falls back to the same default as the initial value, so a partly failed lookup never
			// returns a half-initialised face.
			ret = Typeface.createFromAsset(assetManager,
					"arial.ttf");
		}

		// Never null on normal return: either the matched face, the default, or the fallback.
		return ret;
	}
}
