/*
 * Shows native Android alert dialogs for a Unity app and reports the user's choice back to Unity.
 * Unity calls the static capitalized methods, which forward to one lazily created instance. Button
 * labels are set first, then showDialog builds an AlertDialog on the UI thread. The three
 * listeners send the result to the PlatformDialog object via UnitySendMessage. dialogInstance
 * allows only one open dialog and is cleared on click, cancel or dismiss.
 */
package unity.plugins.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NativeDialog
{
	// constants
    public static final int SUBMIT_ONLY = 0;
    public static final int YES_NO = 1;
    /**
     * Name of the Unity GameObject that receives OnPositive and OnNegative messages.
     */
    public static final String MonoBehaviourName = "PlatformDialog";
	
	// private data
	private Activity 			mainActivity;
	private String 				labelPositive = "Yes";
	private String 				labelNegative = "No";
	private String				labelClose = "Close";
	/**
	 * Non-null while a dialog is showing; every showDialog call returns early until it is reset to
	 * null.
	 */
	private AlertDialog 		dialogInstance;
	
	private DialogInterface.OnClickListener 	listenerPositive;
	private DialogInterface.OnClickListener 	listenerNegative;
	private DialogInterface.OnCancelListener	listenerCancel;
	
	// accessor
	public void setActivity(Activity activity) { this.mainActivity = activity; }
	
	// singleton 초기화
	private NativeDialog() 
	{
		// default Activity set
		mainActivity = UnityPlayer.currentActivity;
		
		listenerPositive = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				log("positive");
				dialogInstance = null;
				UnityPlayer.UnitySendMessage(MonoBehaviourName, "OnPositive", "positive");
			}
		};
		
		listenerNegative = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				log("negative");
				dialogInstance = null;
				UnityPlayer.UnitySendMessage(MonoBehaviourName, "OnNegative", "negative");
			}
		};
		
		// A cancel, such as the back key, is reported through OnNegative with the argument
		// "cancel", so Unity tells it apart from a "negative" button press by the string.
		listenerCancel = new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				log("cancel");
				dialogInstance = null;
				UnityPlayer.UnitySendMessage(MonoBehaviourName, "OnNegative", "cancel");
			}
		};
		
	}
	
	// singleton instance set
	private static NativeDialog instance = null;
	
	// singleton instance get
	public static NativeDialog getInstance()
	{
		// The constructor runs on the first call and takes UnityPlayer.currentActivity at that
		// moment; setActivity can replace it later.
		if( instance == null )
			instance = new NativeDialog();
		
		return instance;
	}
	
	// show_dialog
	public void showDialog(final String message, final int buttonType)
	{
		// Checked here so a second request is dropped while a dialog is open.
		if( dialogInstance != null ) return;
		
		final Activity activity = mainActivity;
		
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Checked again on the UI thread because two requests can be queued before either
				// dialog exists.
				if( dialogInstance != null ) return;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(message);
	
				switch( buttonType )
				{
				case YES_NO:
					builder.setNegativeButton(labelNegative, listenerNegative);
					builder.setPositiveButton(labelPositive, listenerPositive);
					break;
				default:
					// Any buttonType other than YES_NO, including SUBMIT_ONLY, gets one Close
					// button wired to the positive listener, so Unity receives OnPositive.
					builder.setPositiveButton(labelClose, listenerPositive);
					break;
				}
				
				builder.setOnCancelListener(listenerCancel);
				// show() builds and displays the dialog and returns it, which marks a dialog as
				// open.
				dialogInstance = builder.show();
			}
		});
	}
	
	public void showDialog(final String title, final String message, final int buttonType)
	{
		if( dialogInstance != null ) return;
		
		final Activity activity = mainActivity;
		
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				if( dialogInstance != null ) return;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(message);
				
				switch( buttonType )
				{
				case YES_NO:
					builder.setNegativeButton(labelNegative, listenerNegative);
					builder.setPositiveButton(labelPositive, listenerPositive);
					break;
				default:
					builder.setPositiveButton(labelClose, listenerPositive);
					break;
				}
				
				builder.setOnCancelListener(listenerCancel);
				dialogInstance = builder.show();
			}
		});
	}
	
	// dismiss_dialog
	public void dismiss()
	{
		if( dialogInstance == null )
			return;
		
		// A programmatic dismiss does not invoke the cancel listener, so Unity gets no message.
		dialogInstance.dismiss();
		dialogInstance = null;
	}
	
	/**
	 * Changes only the positive label; the negative label keeps its current value.
	 */
	public void setButtonLabel(String positive)
	{
		labelPositive = positive;
	}
	
	public void setButtonLabel(String positive, String negative)
	{
		labelPositive = positive;
		labelNegative = negative;
	}
	
	// For Unity
	// call show dialog
	public static void ShowDialog(String message, int buttonType)
	{
		getInstance().showDialog(message, buttonType);
	}
	
	public static void ShowDialog(String title, String message, int buttonType)
	{
		getInstance().showDialog(title, message, buttonType);
	}
	
	// call set button label
	public static void SetButtonLabel(String positive)
	{
		getInstance().setButtonLabel(positive);
	}
	
	public static void SetButtonLabel(String positive, String negative)
	{
		getInstance().setButtonLabel(positive, negative);
	}
	
	// call dismiss dialog
	public static void Dismiss()
	{
		getInstance().dismiss();
	}
	
	// logging method
	private void log(String msg)
	{
		Log.d("NativeDialog", msg);
	}
}
