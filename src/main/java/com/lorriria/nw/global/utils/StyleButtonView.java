/*
 * A Button that draws its text twice to get an outlined look. A hidden TextView built from the
 * same attributes is kept in step with the button's text, size and bounds. It is painted with a
 * thick filled stroke in a fixed color resource and drawn first, then the button's own text is
 * drawn on top. Both texts use the italic font from the assets, because setTypeface ignores its
 * argument.
 */
package com.lorriria.nw.global.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorriria.nw.global.R;

public class StyleButtonView extends Button {

	/**
	 * Outline layer. It is never added to a view hierarchy, so its measure, layout and draw are
	 * driven by hand in the overrides below.
	 */
	private TextView backGroundText = null;
	@Override
	public void setTypeface(Typeface typeface) {
		// Any typeface passed in, including one set from XML or by the superclass constructor, is
		// replaced with the asset font, which is loaded again on each call.
		super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/nw-italic.ttf"));
	}

	public StyleButtonView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		backGroundText = new TextView(context, attrs, 0);
	}

	public StyleButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		backGroundText = new TextView(context, attrs, defStyle);
	}

	public StyleButtonView(Context context) {
		this(context, null);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The outline layer gets the same params so both views size alike.
		backGroundText.setLayoutParams(params);
		super.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence s = backGroundText.getText();
		// The text is copied only when it differs, so a setText on the button reaches the outline
		// at the next measure.
		if (s == null || !s.equals(this.getText())) {
			backGroundText.setText(getText());
			postInvalidate();
		}

		// Measured with the same specs as the button so both texts wrap the same way.
		backGroundText.measure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Given the button's own bounds so the outline lines up under the glyphs.
		backGroundText.layout(left, top, right, bottom);
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// init runs on every draw and loads the font asset each frame; errors are printed and
		// drawing goes on.
		init();
		backGroundText.draw(canvas);
		// The order matters: the thick stroke goes down first and the button's text is drawn over
		// it, leaving only the rim visible.
		super.onDraw(canvas);
	}

	public void init() {

		try {
			TextPaint tp = backGroundText.getPaint();
			// The stroke is centered on the glyph edges, so a width of 4 px leaves about 2 px of
			// outline outside the text.
			tp.setStrokeWidth(4.0f);
			tp.setStyle(Paint.Style.FILL_AND_STROKE);
			backGroundText.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/nw-italic.ttf"));
			backGroundText.setTextColor(getResources().getColor(R.color.text_755200));
			backGroundText.setGravity(getGravity());
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
