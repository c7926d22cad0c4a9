package com.evvilio.libeskygo;

import android.annotation.SuppressLint;

/**
 * HTML Utilities.
 * 
 */
@SuppressLint("DefaultLocale") 
public class HtmlUtils {

	/**
	 * Create an attribute string from an integer.
	 * 
	 * @return e.g. name="1", or "" for a negative value
	 */
	static public String intAttribute(String name, int value) {
		// Negative values are treated as absent, so 0 is still written out.
		return (value < 0) ? "" : name + "=\"" + value + "\"";
	}

	/**
	 * Create an attribute string from a string.
	 * 
	 * @return e.g. name="String", or "" for a null or empty value
	 */
	static public String stringAttribute(String name, String value) {
		return (value == null || value.length() == 0) ? "" : name + "=\""
				+ value + "\"";
	}

	/**
	 * Create an attribute string from an integer, using hex format.
	 * 
	 * @return e.g. name="#RRGGBB"
	 */
	static public String colorAttribute(String name, int value) {
		// Only the low 24 bits are used, so alpha is dropped and the digits are lowercase and
		// zero-padded. Example: 0xFF0A0B0C gives color="#0a0b0c".
		return String.format("%s=\"#%06x\"", name, value & 0xFFFFFF);
	}

	/**
	 * Render HTML string to set text color. Use Html.fromHtml() to get its
	 * Spanned text.
	 */
	static public String colorFont(String text, int color) {
		return String.format("<font %s >%s</font>",
				colorAttribute("color", color), text);
	}

	/**
	 * Render HTML string to set text options. Use Html.fromHtml() to get its
	 * Spanned text.
	 * 
	 * @param size
	 *            : 0-7. 0 means no size attribute.
	 */
	static public String styledText(String text, String face, int color,
			int size, boolean bold, boolean italic, boolean underline) {

		// A size above 7 is only logged and is still written out.
		if (size > 7)
			Logger.error(TAG, "invalid size, size=%d", size);

		// Empty attributes leave extra spaces inside the tag. A size of 0 or less is left out.
		String str = String.format("<font %s %s %s >%s</font>",
				// Font face name
				(face != null) ? stringAttribute("face", face) : "",
				colorAttribute("color", color), (size > 0) ? intAttribute("size", size) : "", text);

		// Bold ends up outermost: <b><i><u><font ...>text</font></u></i></b>.
		if (underline) str = "<u>" + str + "</u>";
		if (italic) str = "<i>" + str + "</i>";
		if (bold) str = "<b>" + str + "</b>";

		return str;
	}

	static final String TAG = "axHtml";
}
