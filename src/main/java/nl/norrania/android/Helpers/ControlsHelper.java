/*
 * Static helpers for activity screens: modal alert and confirmation dialogs, a header that gets a
 * gradient and its info, settings and action buttons wired up, a recursive search of a view tree
 * by exact class, short press feedback on image views, and dp/pixel conversion. The dialog methods
 * either build the dialog on the calling thread or post it to the activity's UI thread, depending
 * on the onUiThread flag. Press feedback changes the image view at once. It then starts a
 * background thread that waits 300 ms and posts the restore back through runOnUiThread, because
 * views may only be changed on the UI thread.
 */
package nl.norrania.android.Helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.galvevo.android.VerkeerBElite.AboutActivity;
import be.galvevo.android.VerkeerBElite.R;

import java.util.ArrayList;
import java.util.List;

import nl.norrania.android.Data.StaticData;

public class ControlsHelper
{
	//	Show possible errors
	public static void ShowAlert(final Activity context, final String title, final String message, final String okButtonText, boolean onUiThread)
	{
		// Pass true when calling from a worker thread, so the dialog is built and shown inside
		// runOnUiThread; with false the caller must already be on the UI thread.
		if (onUiThread)
		{
			context.runOnUiThread( new Runnable() 
			{
				public void run() 
				{
					showAlert(context, title, message, okButtonText);
				}
			});
		}
		else
		{
			showAlert(context, title, message, okButtonText);
		}
	}

	private static void showAlert(final Activity context, final String title, final String message, final String okButtonText)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// setCancelable(false) blocks back and outside taps, so the single button, which only
		// dismisses, is the one way to close the dialog.
		builder.setMessage(message)
		.setCancelable(false)
		.setTitle(title)
		.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() 
		{
			public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) 
			{
				dialog.dismiss();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	//	Show confirmation dialog
	static public void ShowConfirmation(final Activity context, final String title, final String message, final String yesButtonText, final String noButtonText, final DialogInterface.OnClickListener yesEventHanlder, boolean onUiThread)
	{
		if (onUiThread)
		{
			context.runOnUiThread( new Runnable() 
			{
				public void run() 
				{
					showConfirmation(context, title, message, yesButtonText, noButtonText, yesEventHanlder);
				}
			});
		}
		else
		{
			showConfirmation(context, title, message, yesButtonText, noButtonText, yesEventHanlder);
		}
	}

	static private void showConfirmation(final Activity context, final String title, final String message, final String yesButtonText, final String noButtonText, final DialogInterface.OnClickListener yesEventHanlder)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The negative button has no listener and only closes the dialog, so yesEventHanlder is
		// the only code that runs; back and outside taps are disabled.
		builder.setMessage(message)
		.setCancelable(false)
		.setTitle(title)
		.setNegativeButton(noButtonText, null)
		.setPositiveButton(yesButtonText, yesEventHanlder);
		final AlertDialog alert = builder.create();
		alert.show();
	}

	//	Set the activity header
	static public void SetHeader(final Activity context, final String title, final int headerId, final boolean hideIcons, View.OnClickListener settingsOnClickListener)
	{
		final View header = context.findViewById(headerId);
		// The gradient runs top to bottom, from SettingsHelper's top navigation tint to its bottom
		// tint.
		header.setBackgroundDrawable(ImageHelper.GetGradient(SettingsHelper.GetNavigationTintTopColor(), SettingsHelper.GetNavigationTintBottomColor(), GradientDrawable.Orientation.TOP_BOTTOM));
		final TextView tv = (TextView) header.findViewById(R.id.headerTitle);
		tv.setText(title);
		if (!hideIcons)
		{
			ImageView iv;
			//	Info button
			if (SettingsHelper.UseInfoIconImage())
			{
				iv = (ImageView) header.findViewById(R.id.headerInfoButtonIcon);
			}
			else
			{
				iv = (ImageView) header.findViewById(R.id.headerInfoButton);
			}
			iv.setVisibility(View.VISIBLE);
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					// Darkens the tapped icon with a 0xFF666666 filter for 300 ms while
					// AboutActivity is started by class name.
					AddTouchStateToImageView(context, (ImageView)v, 0xFF666666);
					final Intent i = new Intent();
					i.setClassName(context, AboutActivity.class.getName());
					context.startActivity(i);			
				}
			});
			//	Settings button
			iv = (ImageView) header.findViewById(R.id.headerSettingsButton);
			// A null listener hides the settings button, so screens without settings pass null.
			if (settingsOnClickListener != null)
			{
				iv.setVisibility(View.VISIBLE);
				iv.setOnClickListener(settingsOnClickListener);
			}
			else
			{
				iv.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows the header's action button and attaches the listener; unlike the settings button, it
	 * is never hidden here.
	 */
	static public void SetHeaderActionButton(final Activity context, final int headerId, View.OnClickListener actionOnClickListener)
	{
		final View header = context.findViewById(headerId);
		final ImageView iv = (ImageView) header.findViewById(R.id.headerActionButton);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(actionOnClickListener);
	}

	//	Get controls recursively
	static public List<View> GetControlsOfType(ViewGroup parent, Object controlType)
	{
		final List<View> result = new ArrayList<View>();
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			final View vw = parent.getChildAt(i);
			// Matches only the exact runtime class of the sample object, so subclasses are
			// skipped; controlType is an instance, not a Class. A matching ViewGroup is both added
			// and searched, so results come in depth-first order.
			if (vw.getClass() == controlType.getClass())
			{
				result.add(vw);
			}
			if (vw instanceof ViewGroup)
			{
				result.addAll(GetControlsOfType((ViewGroup) vw, controlType));
			}
		}
		return result;
	}
	static public void AddTouchStateToImageView(final Activity activity, final ImageView button, final int color)
	{
		// MULTIPLY scales each color channel by the filter's channel; for example, white under
		// 0xFF666666 becomes 0x666666.
		button.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		//	Create thread in background
		final Thread bgTread = new Thread(){
			@Override
			public void run() {
				try {
					// The wait runs off the UI thread and the clear is posted back; if the sleep
					// is interrupted, the error is only logged and the filter stays on.
					sleep(300);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							button.clearColorFilter();
						}
					});
				}
				catch (Exception e) {
					StaticData.AddLog(e.toString());
				}
			}
		};
		bgTread.start(); 
	}
	static public void AddTouchStateToImageView(final Activity activity, final ImageView button)
	{
		// Uses a light gray tint by default.
		AddTouchStateToImageView(activity, button, 0xFFCCCCCC);
	}
	/**
	 * Swaps in touchImage for 300 ms, then restores the drawable captured before the swap. A tap
	 * within those 300 ms finds touchImage showing and leaves the restore to the first tap.
	 */
	static public void AddTouchStateToImageView(final Activity activity, final ImageView button, final Drawable touchImage)
	{
		final Drawable currentImage = button.getDrawable();
		// Drawables loaded from the same resource share a constant state, so a second tap is
		// caught even if it uses a different Drawable instance. touchImage must not be null.
		if (currentImage != null && currentImage.getConstantState() == touchImage.getConstantState())
			return;
		button.setImageDrawable(touchImage);
		//	Create thread in background
		final Thread bgTread = new Thread(){
			@Override
			public void run() {
				try {
					sleep(300);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							button.setImageDrawable(currentImage);
						}
					});
				}
				catch (Exception e) {
					StaticData.AddLog(e.toString());
				}
			}
		}; 
		bgTread.start(); 
	}
	
	public static float ConvertDpToPixel(float dp, final Context context){
		final Resources resources = context.getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		// The factor is densityDpi over the 160 dpi baseline; for example, at 480 dpi the factor
		// is 3, so 10 dp gives 30 px.
		return dp * (metrics.densityDpi / 160f);
	}

	public static float ConvertPixelsToDp(float px, final Context context){
		final Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// This is the inverse of ConvertDpToPixel: at 480 dpi, 30 px gives 10 dp.
		return px / (metrics.densityDpi / 160f);
	}
}
