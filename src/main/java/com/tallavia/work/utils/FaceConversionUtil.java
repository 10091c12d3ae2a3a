/*
 * Keeps one shared table from emoji codes to drawable names, filled from an asset file by
 * ParseData, and uses it to turn each bracketed code in a text into an inline image span. Codes
 * are replaced only after ParseData has run; before that, every code stays plain text.
 */
package com.tallavia.work.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：文字中的表情代码(如"[微笑]")换成表情图片。
 * 代码和图片的对应关系在 assets/emoji 里，每行"图片资源名,表情代码"。
 */
public class FaceConversionUtil {

	private static final String EMOJI_FILE = "emoji";

	/** 表情的显示大小(dp) */
	private static final int FACE_SIZE = 20;

	/**
	 * Matches one bracket pair with no brackets inside, such as "[微笑]"; in "[[a]]" only "[a]"
	 * matches.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static FaceConversionUtil mFaceConversionUtil;

	/** 表情代码 -> 图片资源名 */
	private Map<String, String> emojiMap = new HashMap<String, String>();

	private FaceConversionUtil() {
	}

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 把文字中的表情代码换成表情图片；不认识的代码保持文字
	 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str);
		Matcher matcher = FACE_PATTERN.matcher(str);
		// The icon side is computed once per call: 20 dp converted to pixels.
		int size = DensityUtil.dp2px(context, FACE_SIZE);
		while (matcher.find()) {
			String name = emojiMap.get(matcher.group());
			if (name == null) {
				continue;
			}
			// A name that is in the table but has no drawable in the app gives 0, and that code
			// stays as text.
			int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			// ImageSpan sizes the icon from these bounds, so every icon is drawn as a square with
			// the same side.
			drawable.setBounds(0, 0, size, size);
			spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * 读取 assets/emoji 中的表情代码
	 */
	public void ParseData(Context context) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(EMOJI_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines without exactly one comma are skipped; a code that appears twice keeps the
				// name from the later line.
				String[] parts = line.split(",");
				if (parts.length == 2) {
					emojiMap.put(parts[1], parts[0]);
				}
			}
		} catch (IOException e) {
			// On a read error the table keeps the lines already read.
			Log.e("FaceConversionUtil", String.valueOf(e.getMessage()));
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
