/*
 * Vertical, right-aligned LinearLayout that rebuilds all its rows whenever an item list or shadow
 * setting changes. refreshItems inflates one row per RFACLabelItem, fills in its label and icon,
 * and tags both with the row index; onClick reads that tag back to pick items.get(position) and
 * the label or icon callback. Each icon's background is an inner stateful CircleDrawable that
 * reads the outer shadow fields at draw time. getIconRealSize lets RapidFloatingActionHelper line
 * the icons up with the button.
 */
package com.tallavia.work.view.RapidFloatingButton.contentimpl.labellist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.work.R;
import com.tallavia.work.view.RapidFloatingButton.constants.RFABConstants;
import com.tallavia.work.view.RapidFloatingButton.util.ViewUtil;

import java.util.List;

/**
 * 浮动菜单展开后的内容：自下而上排在按钮上方的一列项，每项是文字标签加圆形图标
 * (rfab__content_label_list_item)。点标签或图标时通知监听者，并给出项的位置。
 */
public class RapidFloatingActionContentLabelList extends LinearLayout implements View.OnClickListener {

	/**
	 * Receives the row index and its item; taps on the label and on the icon arrive through
	 * separate methods.
	 */
	public interface OnRapidFloatingActionContentLabelListListener {
		void onRFACItemLabelClick(int position, RFACLabelItem item);

		void onRFACItemIconClick(int position, RFACLabelItem item);
	}

	private OnRapidFloatingActionContentLabelListListener onRapidFloatingActionContentLabelListListener;
	/**
	 * onClick looks items up by row index at tap time, but rows are rebuilt only by the setters,
	 * so the list and the rows have to stay in step.
	 */
	private List<RFACLabelItem> items;
	private int iconShadowRadius;
	private int iconShadowColor;
	private int iconShadowDy;

	public RapidFloatingActionContentLabelList(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.RIGHT);
		// Shadow radius and dy start at 0, so icons have no shadow until they are set.
		iconShadowColor = getResources().getColor(R.color.rfab__color_shadow);
	}

	public void setOnRapidFloatingActionContentLabelListListener(
			OnRapidFloatingActionContentLabelListListener onRapidFloatingActionContentLabelListListener) {
		this.onRapidFloatingActionContentLabelListListener = onRapidFloatingActionContentLabelListListener;
	}

	public RapidFloatingActionContentLabelList setItems(List<RFACLabelItem> items) {
		this.items = items;
		refreshItems();
		return this;
	}

	public RapidFloatingActionContentLabelList setIconShadowRadius(int iconShadowRadius) {
		this.iconShadowRadius = iconShadowRadius;
		// Each shadow setter rebuilds every row, because the icon size and padding depend on the
		// radius.
		refreshItems();
		return this;
	}

	public RapidFloatingActionContentLabelList setIconShadowColor(int iconShadowColor) {
		this.iconShadowColor = iconShadowColor;
		refreshItems();
		return this;
	}

	public RapidFloatingActionContentLabelList setIconShadowDy(int iconShadowDy) {
		this.iconShadowDy = iconShadowDy;
		refreshItems();
		return this;
	}

	/** 图标(含阴影)的宽度，像素 */
	public int getIconRealSize() {
		// E.g. a 48 px item with radius 4 gives 56 px; refreshItems uses the same value for each
		// icon's width and height.
		return dp2px(RFABConstants.SIZE.RFAC_ITEM_SIZE_DP) + iconShadowRadius * 2;
	}

	private void refreshItems() {
		// Rows are dropped and inflated again from scratch; with a null list the view is left
		// empty.
		removeAllViews();
		if (items == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Centres the drawable inside the circle: shadow radius plus half the size gap, e.g.
		// radius 4 and a 48 px circle around a 24 px drawable give 4 + 12 = 16 px of padding.
		int iconPadding = iconShadowRadius
				+ dp2px(RFABConstants.SIZE.RFAC_ITEM_SIZE_DP - RFABConstants.SIZE.RFAC_ITEM_DRAWABLE_SIZE_DP) / 2;
		for (int i = 0; i < items.size(); i++) {
			RFACLabelItem item = items.get(i);
			// attachToRoot is false, so inflate returns the row itself, which is added at the end
			// of the loop.
			View itemView = inflater.inflate(R.layout.rfab__content_label_list_item, this, false);
			TextView labelTv = (TextView) itemView.findViewById(R.id.rfab__content_label_list_label_tv);
			ImageView iconIv = (ImageView) itemView.findViewById(R.id.rfab__content_label_list_icon_iv);

			// An empty or null label hides the text view, which then gets neither a position tag
			// nor a click listener.
			if (TextUtils.isEmpty(item.getLabel())) {
				labelTv.setVisibility(View.GONE);
			} else {
				labelTv.setText(item.getLabel());
				labelTv.setTextColor(item.getLabelColor() != null ? item.getLabelColor()
						: getResources().getColor(R.color.rfab__color_text_label_item));
				if (item.getLabelSizeSp() != null) {
					labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getLabelSizeSp());
				}
				labelTv.setBackgroundDrawable(item.getLabelBackgroundDrawable() != null ? item.getLabelBackgroundDrawable()
						: getResources().getDrawable(R.drawable.rfab__shape_corners_background_label_shadow_selector));
				labelTv.setTag(R.id.rfab__id_content_label_list_item_position, i);
				labelTv.setOnClickListener(this);
			}

			int iconSize = getIconRealSize();
			iconIv.getLayoutParams().width = iconSize;
			iconIv.getLayoutParams().height = iconSize;
			// The shadow layer is drawn only in software.
			ViewUtil.typeSoftWare(iconIv);
			iconIv.setBackgroundDrawable(new CircleDrawable(
					item.getIconNormalColor() != null ? item.getIconNormalColor()
							: getResources().getColor(R.color.rfab__color_background_normal),
					item.getIconPressedColor() != null ? item.getIconPressedColor()
							: getResources().getColor(R.color.rfab__color_background_pressed)));
			iconIv.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
			Drawable drawable = item.getDrawable();
			// An explicit drawable takes precedence over resId; with neither, the icon has no
			// image.
			if (drawable == null && item.getResId() > 0) {
				drawable = getResources().getDrawable(item.getResId());
			}
			iconIv.setImageDrawable(drawable);
			iconIv.setTag(R.id.rfab__id_content_label_list_item_position, i);
			iconIv.setOnClickListener(this);

			addView(itemView);
		}
	}

	@Override
	public void onClick(View v) {
		if (onRapidFloatingActionContentLabelListListener == null) {
			return;
		}
		// Only views that were given this listener carry the tag, and refreshItems tags each of
		// them with an Integer, so the cast holds.
		int position = (Integer) v.getTag(R.id.rfab__id_content_label_list_item_position);
		if (v.getId() == R.id.rfab__content_label_list_label_tv) {
			onRapidFloatingActionContentLabelListListener.onRFACItemLabelClick(position, items.get(position));
		} else if (v.getId() == R.id.rfab__content_label_list_icon_iv) {
			onRapidFloatingActionContentLabelListListener.onRFACItemIconClick(position, items.get(position));
		}
	}

	private int dp2px(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 图标的圆形底色，带阴影，按下时换色 */
	private class CircleDrawable extends Drawable {
		private final int normalColor;
		private final int pressedColor;
		private boolean pressed;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		CircleDrawable(int normalColor, int pressedColor) {
			this.normalColor = normalColor;
			this.pressedColor = pressedColor;
		}

		@Override
		public void draw(Canvas canvas) {
			paint.setColor(pressed ? pressedColor : normalColor);
			paint.setShadowLayer(iconShadowRadius, 0, iconShadowDy, iconShadowColor);
			// The radius shrinks by the shadow radius so the shadow fits inside the bounds, e.g.
			// 56 px bounds and radius 4 give a circle of radius 24.
			float radius = Math.min(getBounds().width(), getBounds().height()) / 2f - iconShadowRadius;
			canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), radius, paint);
		}

		@Override
		public boolean isStateful() {
			// Returning true makes the view pass its state set to onStateChange.
			return true;
		}

		@Override
		protected boolean onStateChange(int[] state) {
			boolean nowPressed = false;
			for (int s : state) {
				if (s == android.R.attr.state_pressed) {
					nowPressed = true;
				}
			}
			// Redraws only when the pressed state actually changes; returning false tells the
			// caller nothing visible changed.
			if (nowPressed == pressed) {
				return false;
			}
			pressed = nowPressed;
			invalidateSelf();
			return true;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
