/*
 * Carries the header and row colours, the row title colour string and the header image choice
 * built by ConfigLoader, and applies the header to an activity's title views. Until ConfigLoader
 * sets them, backgrounds default to white, text colours to black and colorString to "#000000".
 */
package com.cyvotia.app510148.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app510148.R;

public final class HeaderStyle {
	private int headerBg = Color.WHITE;
	private int sectionHeaderBg = Color.WHITE;
	private int headerTitleBg = Color.BLACK;
	private int rowDesc = Color.BLACK;
	private int rowTitle = Color.BLACK;
	private String colorString = "#000000";
	private String headerImage;
	private boolean useHeaderImage = false;

	public void setHeaderBg(int headerBg) {
		this.headerBg = headerBg;
	}

	/**
	 * @param sectionHeaderBg the sectionHeaderBg to set
	 */
	public void setSectionHeaderBg(int sectionHeaderBg) {
		this.sectionHeaderBg = sectionHeaderBg;
	}

	public void setHeaderTitleBg(int headerTitleBg) {
		this.headerTitleBg = headerTitleBg;
	}

	/**
	 * @return the rowDesc
	 */
	public int getRowDesc() {
		return rowDesc;
	}

	/**
	 * @param rowDesc the rowDesc to set
	 */
	public void setRowDesc(int rowDesc) {
		this.rowDesc = rowDesc;
	}

	/**
	 * @return the rowTitle
	 */
	public int getRowTitle() {
		return rowTitle;
	}

	/**
	 * @param rowTitle the rowTitle to set
	 */
	public void setRowTitle(int rowTitle) {
		this.rowTitle = rowTitle;
	}

	public String getColorString() {
		return colorString;
	}

	public void setColorString(String colorString) {
		this.colorString = colorString;
	}

	public void setUseHeaderImage(boolean useHeaderImage) {
		this.useHeaderImage = useHeaderImage;
	}

	public void setHeaderImage(String imageName) {
		this.headerImage = imageName;
	}

	/**
	 * The activity layout must contain R.id.titletext and R.id.titleimage; if either is missing,
	 * findViewById returns null and the visibility calls throw.
	 */
	public void applyHeader(final Activity activity, final String titleText) {
		final TextView tv = (TextView) activity.findViewById(R.id.titletext);
		final ImageView imageView = (ImageView) activity.findViewById(R.id.titleimage);

		// Landscape hides both title views and sets FLAG_FULLSCREEN on the window so no space is
		// kept for the header; this method does not clear the flag when later called in portrait.
		if (activity.getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE) {
			// remove are header and go into full screen
			imageView.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			// turn off reserved space
			activity.getWindow().setFlags(
					(WindowManager.LayoutParams.FLAG_FULLSCREEN),
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			// Image mode shows the bundled R.drawable.header resource; text mode shows titleText
			// on the headerBg colour.
			if (this.useHeaderImage) {
				tv.setVisibility(View.GONE);
				imageView.setImageResource(R.drawable.header);
				imageView.setVisibility(View.VISIBLE);
			}
			else {
				imageView.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
				tv.setText(titleText);
				tv.setBackgroundColor(this.headerBg);
			}
		}
	}
}
