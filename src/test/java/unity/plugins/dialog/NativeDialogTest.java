/*
 * Robolectric tests call NativeDialog the way a Unity script would, then read the latest
 * AlertDialog through ShadowAlertDialog and check two logs, tag "NativeDialog" for the outcome and
 * tag "Unity" for the message sent to the scene. setUp gives the singleton this test's activity.
 * tearDown closes any open dialog and restores the "Yes"/"No" labels, so each test starts from the
 * defaults. The helpers below find the shown dialog, press its buttons, run the main looper and
 * read the logs.
 */
package unity.plugins.dialog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ContextWrapper;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class NativeDialogTest
{
	/**
	 * These are the "Unity" log lines the tests expect when the positive or negative outcome
	 * reaches the scene, in gameObject.methodName(message) form.
	 */
	static final String YES = "PlatformDialog.OnPositive(positive)", NO = "PlatformDialog.OnNegative(negative)";
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	
	@Before
	public void setUp()
	{
		NativeDialog.getInstance().setActivity(activity);
	}
	
	@After
	public void tearDown()
	{
		// Dismiss runs first so a dialog a test left open cannot block the next test's ShowDialog.
		NativeDialog.Dismiss();
		NativeDialog.SetButtonLabel("Yes", "No");
	}
	
	// job 1; any type but YES_NO gets one Close button
	@Test
	public void messageDialog()
	{
		NativeDialog.ShowDialog("Quit?", NativeDialog.YES_NO);
		assertEquals("Quit?", shadowOf(shown()).getMessage());
		assertEquals("Yes No", buttons());
		press(BUTTON_NEGATIVE);
		NativeDialog.ShowDialog("Quit?", NativeDialog.YES_NO);
		press(BUTTON_POSITIVE);
		assertEquals("[negative, positive]", logs("NativeDialog"));
		// Type 5 is not YES_NO, so the dialog shows only Close, and pressing it also sends YES.
		// That makes the Unity log NO, YES, YES.
		NativeDialog.ShowDialog("Saved", 5);
		assertEquals("Close", buttons());
		press(BUTTON_POSITIVE);
		assertEquals(List.of(NO, YES, YES).toString(), logs("Unity"));
	}
	
	// job 2
	@Test
	public void titledDialog()
	{
		NativeDialog.ShowDialog("Shop", "Buy?", NativeDialog.YES_NO);
		assertEquals("Shop Buy?", shadowOf(shown()).getTitle() + " " + shadowOf(shown()).getMessage());
		press(BUTTON_POSITIVE);
		NativeDialog.ShowDialog("Notice", "At 04:00", NativeDialog.SUBMIT_ONLY);
		assertEquals("Close", buttons());
		press(BUTTON_POSITIVE);
		assertEquals(List.of(YES, YES).toString(), logs("Unity"));
	}
	
	// job 3
	@Test
	public void backKeyCancels()
	{
		NativeDialog.ShowDialog("Quit?", NativeDialog.YES_NO);
		// Back cancels the dialog: Unity gets OnNegative with "cancel", not "negative", and a new
		// dialog may open afterwards.
		shown().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[PlatformDialog.OnNegative(cancel)]", logs("Unity"));
		assertEquals("[cancel]", logs("NativeDialog"));
		NativeDialog.ShowDialog("Again", NativeDialog.YES_NO);
		assertTrue(shown().isShowing());
	}
	
	// job 4
	@Test
	public void callWhileOpenIsDropped()
	{
		NativeDialog.ShowDialog("First", NativeDialog.YES_NO);
		// While "First" is still open, this call is dropped, so the message stays "First".
		NativeDialog.ShowDialog("Second", NativeDialog.YES_NO);
		assertEquals("First", shadowOf(shown()).getMessage());
		press(BUTTON_POSITIVE);
		NativeDialog.ShowDialog("Third", NativeDialog.YES_NO);
		assertEquals("Third", shadowOf(shown()).getMessage());
	}
	
	// job 5; with none open Dismiss does nothing
	@Test
	public void dismiss()
	{
		NativeDialog.Dismiss();
		NativeDialog.ShowDialog("Wait", NativeDialog.YES_NO);
		AlertDialog first = shown();
		// Dismiss closes the dialog without sending anything to Unity, so the Unity log stays
		// empty.
		NativeDialog.Dismiss();
		assertFalse(first.isShowing());
		assertEquals("[]", logs("Unity"));
		NativeDialog.ShowDialog("Next", NativeDialog.YES_NO);
		assertTrue(shown().isShowing());
	}
	
	// job 6
	@Test
	public void buttonLabels()
	{
		// One label changes only the positive button, and the negative keeps "No" from tearDown.
		NativeDialog.SetButtonLabel("OK");
		NativeDialog.ShowDialog("Go?", NativeDialog.YES_NO);
		assertEquals("OK No", buttons());
		press(BUTTON_POSITIVE);
		NativeDialog.SetButtonLabel("Sure", "Never");
		NativeDialog.ShowDialog("Go", "Go?", NativeDialog.YES_NO);
		assertEquals("Sure Never", buttons());
		press(BUTTON_POSITIVE);
		NativeDialog.ShowDialog("Done", NativeDialog.SUBMIT_ONLY);
		assertEquals("Close", buttons());
	}
	
	// job 7: Unity's activity at first use, then the one set
	@Test
	public void activity() throws Exception
	{
		java.lang.reflect.Field instance = NativeDialog.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the private singleton makes the next getInstance build a fresh one, which takes
		// Unity's activity at that moment. Changing currentActivity afterwards does not change
		// which activity the dialog uses.
		instance.set(null, null);
		Activity unity = UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).get();
		NativeDialog.getInstance();
		UnityPlayer.currentActivity = activity;
		NativeDialog.ShowDialog("A", NativeDialog.YES_NO);
		// The dialog's context wraps the activity, so the check compares its base context.
		assertSame(unity, ((ContextWrapper) shown().getContext()).getBaseContext());
		press(BUTTON_POSITIVE);
		NativeDialog.getInstance().setActivity(activity);
		NativeDialog.ShowDialog("B", NativeDialog.YES_NO);
		assertSame(activity, ((ContextWrapper) shown().getContext()).getBaseContext());
	}
	
	private static AlertDialog shown()
	{
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}
	
	// labels of the buttons shown
	private static String buttons()
	{
		// The negative label is added only if that button is shown, and trim drops the trailing
		// space, so a one-button dialog gives "Close".
		return (shown().getButton(BUTTON_POSITIVE).getText() + " " + (shown().getButton(BUTTON_NEGATIVE).isShown() ? shown().getButton(BUTTON_NEGATIVE).getText() : "")).trim();
	}
	
	private static void press(int which)
	{
		shown().getButton(which).performClick();
		// Idling the main looper runs the click's posted work, so the log entries exist before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private static String logs(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList().toString();
	}
}
