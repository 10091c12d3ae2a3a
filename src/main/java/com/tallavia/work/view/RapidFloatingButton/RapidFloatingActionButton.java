/*
 * Floating-menu button that paints its own circle in onDraw: a filled disc with a shadow layer,
 * coloured by pressed state, with a centred icon ImageView as its only child. Sizes and colours
 * come from styleable attributes, falling back to resource defaults. The view is always measured
 * as a square of the circle diameter plus room for the shadow on both sides. drawableStateChanged
 * keeps the press colour in step with touch, and RapidFloatingActionHelper drives setExpanded to
 * rotate the icon.
 */
package com.tallavia.work.view.RapidFloatingButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tallavia.work.R;
import com.tallavia.work.view.RapidFloatingButton.constants.RFABConstants;
import com.tallavia.work.view.RapidFloatingButton.util.ViewUtil;

/**
 * 浮动菜单的圆形按钮：带阴影的圆底和中间的图标，按下时换色，菜单展开时图标转 45 度。
 * 点击由 RapidFloatingActionHelper 处理。
 */
public class RapidFloatingActionButton extends FrameLayout {
	/**
	 * The rfab_size value that selects the mini diameter; any other value, including the default
	 * 0, gives the normal size.
	 */
	private static final int SIZE_MINI = 1;

	private int buttonSize;
	private int normalColor;
	private int pressedColor;
	private int shadowRadius;
	private int shadowColor;
	private int shadowDx;
	private int shadowDy;
	private ImageView centerIv;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RapidFloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RapidFloatingActionButton);
		int sizeDp = a.getInt(R.styleable.RapidFloatingActionButton_rfab_size, 0) == SIZE_MINI
				? RFABConstants.SIZE.RFAB_MINI_SIZE_DP : RFABConstants.SIZE.RFAB_NORMAL_SIZE_DP;
		Drawable drawable = a.getDrawable(R.styleable.RapidFloatingActionButton_rfab_drawable);
		normalColor = a.getColor(R.styleable.RapidFloatingActionButton_rfab_color_normal,
				getResources().getColor(R.color.rfab__color_background_normal));
		pressedColor = a.getColor(R.styleable.RapidFloatingActionButton_rfab_color_pressed,
				getResources().getColor(R.color.rfab__color_background_pressed));
		shadowRadius = a.getDimensionPixelSize(R.styleable.RapidFloatingActionButton_rfab_shadow_radius, 0);
		shadowColor = a.getColor(R.styleable.RapidFloatingActionButton_rfab_shadow_color,
				getResources().getColor(R.color.rfab__color_shadow));
		shadowDx = a.getDimensionPixelSize(R.styleable.RapidFloatingActionButton_rfab_shadow_dx, 0);
		shadowDy = a.getDimensionPixelSize(R.styleable.RapidFloatingActionButton_rfab_shadow_dy, 0);
		a.recycle();
		if (drawable == null) {
			drawable = getResources().getDrawable(R.drawable.rfab__drawable_rfab_default);
		}
		buttonSize = dp2px(sizeDp);

		// A FrameLayout normally skips onDraw; this turns drawing on so the circle gets painted.
		setWillNotDraw(false);
		// The shadow layer is drawn only in software.
		ViewUtil.typeSoftWare(this);
		setClickable(true);
		centerIv = new ImageView(context);
		centerIv.setImageDrawable(drawable);
		int drawableSize = dp2px(RFABConstants.SIZE.RFAB_DRAWABLE_SIZE_DP);
		addView(centerIv, new LayoutParams(drawableSize, drawableSize, Gravity.CENTER));
	}

	/** 按钮(含阴影)的宽度，像素 */
	public int getRealSize() {
		// E.g. a 112 px circle with shadowRadius 4 gives 112 + 8 = 120 px.
		return buttonSize + shadowRadius * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parent constraints are ignored: both width and height are exactly getRealSize().
		int spec = MeasureSpec.makeMeasureSpec(getRealSize(), MeasureSpec.EXACTLY);
		super.onMeasure(spec, spec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(isPressed() ? pressedColor : normalColor);
		paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		// The radius is half the button size, leaving shadowRadius of free space on each side of
		// the measured square for the shadow.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, buttonSize / 2f, paint);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// onDraw picks its colour from isPressed(), so a press change shows only because of this
		// invalidate.
		invalidate();
	}

	/** 菜单展开或收起时转动图标 */
	void setExpanded(boolean expanded) {
		// Animates the icon over 150 ms to 45 degrees when expanded and back to 0 when collapsed.
		centerIv.animate().rotation(expanded ? 45 : 0).setDuration(150).start();
	}

	private int dp2px(int dp) {
		// Rounds to the nearest pixel: 41 dp at density 1.5 gives (int)(61.5 + 0.5) = 62.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
