// The start: does Unity's part under Robolectric, the Android host here, and no more.
package unity.plugins.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
	@Test
	public void run()
	{
		// Unity's activity
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowLog.stream = System.out;
		
		// what a C# script calls
		NativeDialog.SetButtonLabel("Play", "Later");
		NativeDialog.ShowDialog("New level", "Start level 2 now?", NativeDialog.YES_NO);
		
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		
		// the player presses the positive button
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
