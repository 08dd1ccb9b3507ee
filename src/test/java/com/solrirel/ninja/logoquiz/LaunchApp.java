/*
 * Launches the app as a tap on its icon would. The launcher activity is looked up through the
 * package manager and built with a full setup under native graphics, so views are laid out and
 * drawn. The result is printed as a flat list of the views that can be seen, and the drawn decor
 * view is saved as a PNG.
 */
package com.solrirel.ninja.logoquiz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * The host's start: Robolectric launches the manifest's LAUNCHER activity as a tap on the icon
 * would, prints what the screen shows and saves a PNG of it as target/screen.png.
 * Run with: mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		// The host has no media decoder: every sound plays as a half-second clip.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
		save(activity, "target/screen.png");
	}

	static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id, which return View.NO_ID (-1), print no name.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + (id == null ? "" : " #" + id)
					+ ": \"" + ((TextView) view).getText() + "\"");
		} else if (view instanceof ImageView && id != null) {
			System.out.println(indent + "image #" + id);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children are printed at the same indent, so the output stays flat and does not
				// show the nesting.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	static void save(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the laid-out size of the decor view. createBitmap throws if the width
		// or height is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must already exist.
		// PNG is lossless, so the quality value 100 has no effect.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}
}
