package com.quanotec.xinwen;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotec.util.Common;

/**
 * The start example (README, "Start"): plays the host under Robolectric against the stand-in news
 * server running alone at -Dstandin.url (default http://127.0.0.1:8080/zone/). It starts
 * MainActivity1, then each activity the app asks for (and FristActivity's current tab), lets the
 * main looper and the background work finish, and prints what each screen shows: a first start
 * (the guide, clicked through) and a later start (the splash). Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		String url = System.getProperty("standin.url", "http://127.0.0.1:8080/zone/");
		Common.url = url;
		Common.tupian_url1 = url + "files/photo/";
		System.out.println("Stand-in news server: " + url);

		System.out.println("\n=== First start");
		run(launch(new Intent(Intent.ACTION_MAIN).setClassName("com.quanotec.xinwen", MainActivity1.class.getName())));

		System.out.println("\n=== Later start");
		run(launch(new Intent(Intent.ACTION_MAIN).setClassName("com.quanotec.xinwen", MainActivity1.class.getName())));
	}

	/** Follows the app from a screen until it asks for nothing more. */
	private void run(Activity screen) throws Exception {
		while (true) {
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null && screen.findViewById(R.id.btn_next) != null) {
				// the guide: click through its pages
				while (next == null) {
					System.out.println("   (tap \"" + ((TextView) screen.findViewById(R.id.btn_next)).getText() + "\")");
					screen.findViewById(R.id.btn_next).performClick();
					StandIn.settle();
					next = shadowOf(screen).getNextStartedActivity();
					if (next == null) {
						show(screen);
					}
				}
			}
			if (next == null && !screen.isFinishing()) {
				// timed screens (the splash): let the main looper's delayed work run
				shadowOf(Looper.getMainLooper()).runToEndOfTasks();
				StandIn.settle();
				next = shadowOf(screen).getNextStartedActivity();
			}
			if (next == null) {
				break;
			}
			screen = launch(next);
		}
		if (screen instanceof TabActivity) {
			TabActivity host = (TabActivity) screen;
			System.out.println("   current tab \"" + host.getTabHost().getCurrentTabTag() + "\":");
			show(StandIn.currentTab(host));
		}
	}

	private Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		StandIn.settle();
		show(activity);
		return activity;
	}

	/** Prints the screen's name and what it shows: texts, pictures, list rows, open dialogs. */
	private static void show(Activity activity) {
		System.out.println("-- " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
		walk(activity.getWindow().getDecorView(), "   ");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.getOwnerActivity() == activity) {
				System.out.println("   dialog:");
				walk(dialog.getWindow().getDecorView(), "     ");
			}
		}
	}

	private static void walk(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof AdapterView) {
			rows((AdapterView<?>) view, indent);
			return;
		}
		String own = label(view);
		if (own != null) {
			System.out.println(indent + own);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				walk(group.getChildAt(i), indent);
			}
		}
	}

	/** A list: its header and footer views as views, each of its rows on one line. */
	private static void rows(AdapterView<?> list, String indent) {
		Adapter adapter = list.getAdapter();
		if (adapter == null) {
			return;
		}
		int headers = 0, footers = 0;
		if (adapter instanceof HeaderViewListAdapter) {
			headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
			footers = ((HeaderViewListAdapter) adapter).getFootersCount();
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.getLayoutParams() != null && row.getLayoutParams().height == 0) {
				continue;
			}
			if (i < headers || i >= adapter.getCount() - footers) {
				walk(row, indent);
			} else {
				List<String> texts = new ArrayList<String>();
				collect(row, texts);
				System.out.println(indent + "row " + (i - headers + 1) + ": " + String.join("  ", texts));
			}
		}
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String own = label(view);
		if (own != null) {
			texts.add(own);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * A text (an empty field shows its hint in ‹›, a checked button is marked ●); a picture as
	 * [name]: a clickable one by its description, else the drawable it shows. "(selected)" marks
	 * a disabled button.
	 */
	private static String label(View view) {
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = tv.getText().toString();
			if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) {
				text = "‹" + tv.getHint() + "›";
			}
			if (text.isEmpty()) {
				return null;
			}
			if (view instanceof CompoundButton) {
				return (((CompoundButton) view).isChecked() ? "● " : "○ ") + text;
			}
			return view instanceof Button ? "<" + text + ">" : text;
		}
		if (view instanceof ImageView) {
			Drawable d = ((ImageView) view).getDrawable();
			if (d == null) {
				return null;
			}
			int res = shadowOf(d).getCreatedFromResId();
			String name = view.isClickable() && view.getContentDescription() != null || res <= 0
					? String.valueOf(view.getContentDescription())
					: view.getResources().getResourceEntryName(res);
			return "[" + name + "]" + (view.isClickable() && !view.isEnabled() ? " (selected)" : "");
		}
		return null;
	}
}
