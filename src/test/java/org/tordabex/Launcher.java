/*
 * Walks the app's screens in the order a launch would reach them. It finds the launcher activity
 * through the package manager, then builds and sets up each activity in turn, following the next
 * activity each one starts. For each screen still open, it draws the decor view into a bitmap,
 * writes a PNG and prints every visible text in the view tree. AsyncTask work goes onto
 * AppTest.background instead of running at once, and AppTest.settle is called after each setup,
 * before the screen is checked.
 */
package org.tordabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app in its host, Robolectric, as a device would: network connected, storage mounted,
 * the manifest's launcher activity first, then each activity that the app starts. Every screen is
 * saved to target/screens/ and its texts are printed. Run by the README's start command, not by
 * the tests; the account server stand-in must be running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AppTest.setConnected(app, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(AppTest.background::add);

		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Takes the first activity in this package that answers the MAIN/LAUNCHER intent; get(0)
		// throws if there is none.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(app, launcher.activityInfo.name);
		File dir = new File("target/screens");
		dir.mkdirs();
		// The walk stops when an activity starts nothing inside the app, or after ten screens, so
		// two activities that start each other cannot loop forever.
		for (int n = 1; intent != null && n <= 10; n++) {
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			AppTest.settle();
			// Names follow launch order: the third screen, built from a class named Foo, is saved
			// as 3-Foo.png, so the files sort by step.
			String name = n + "-" + activity.getClass().getSimpleName();
			System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
			// A finishing activity is still listed and marked finished, but it is not drawn. It
			// may still have started the next screen.
			if (!activity.isFinishing()) {
				// Lets the screen's layout and animation frames run before it is drawn.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				View root = activity.getWindow().getDecorView();
				// The bitmap takes the decor view's laid-out size. createBitmap throws if either
				// side is 0, which the idle period before it is there to avoid.
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
					// The quality value of 100 has no effect for PNG, which is lossless.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				printTexts(root);
				System.out.println("screenshot: target/screens/" + name + ".png");
			}
			// Only the first activity that this one started is followed. An intent for another
			// package, or one with no component, is printed and ends the walk.
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null && (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName()))) {
				System.out.println("The app asks the device to open " + intent);
				intent = null;
			}
		}
	}

	/**
	 * Prints the visible texts of a view and its descendants, depth first. A hidden view hides its
	 * whole subtree, because the method returns before it reaches the children.
	 */
	static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An EditText with no text shows its hint in brackets, and any other empty TextView
			// prints nothing. A multi-line text has each of its lines indented by two spaces.
			String shown = text.getText().length() > 0 ? text.getText().toString() : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
			if (!shown.isEmpty()) System.out.println("  " + shown.replace("\n", "\n  "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
