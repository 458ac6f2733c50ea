/*
 * Main activity of the spectrum analyzer: it sets up the log-scale graph, starts or resumes the
 * background audio capture task, and keeps that task across configuration changes. Graph axis
 * ranges are read from shared preferences each time the activity resumes. The menu drives
 * settings, pause, peak reset and snapshot saving or sharing. The activity coordinates with the
 * capture task through the task's public state field, which onPause, onResume and the menu set.
 * onRetainNonConfigurationInstance hands the task to the next instance, which reattaches it in
 * onCreate. On create the activity also shows the what's new dialog and, after enough launches, a
 * rate prompt.
 */
package com.drararix.SpectrumAnalyze;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvito.WhatsNewDialog;
import com.jjoe64.graphview.GraphView.LegendAlign;

public class BryceFFT extends Activity {

	/**
	 * Set by onCreate from a retained instance or by onResume; the menu handlers and
	 * onRetainNonConfigurationInstance expect it to be set.
	 */
	private AudioCaptureTask audioTask = null;
	private SnapshotSaver screenshotSharer;
	/**
	 * Static fields shared across the package: onCreate replaces graphView, and onResume and the
	 * restart item reassign prefs.
	 */
	public static MinMaxGraphView graphView;
	public static SharedPreferences prefs;
	public static int frameIndex = 0;
	public static int minLevel = -200;
	/**
	 * Toggled by the pause menu item and read by onPrepareOptionsMenu to pick the icon.
	 */
	public boolean paused = false;
	private long startTime = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		LinearLayout layout = (LinearLayout) findViewById(R.id.graph1);
		graphView = new LogScaleGraphView(this, this, "");
		
		graphView.setScalable(true);
		graphView.setScrollable(true);
		graphView.setShowLegend(true);
		
		graphView.getGraphViewStyle().setTextSize(this.getResources().getDimension(R.dimen.text_size));
		graphView.getGraphViewStyle().setLegendWidth((int) this.getResources().getDimension(R.dimen.text_legend));
		graphView.setLegendAlign(LegendAlign.TOP);

        layout.addView(graphView);
                
        screenshotSharer = new SnapshotSaver(this, this.findViewById(R.id.totalLayout));
        
        // After a rotation, the previous instance returned its task from
        // onRetainNonConfigurationInstance. Reattaching it keeps it running instead of leaving
        // onResume to start a new one.
        if (getLastNonConfigurationInstance() != null) {
            audioTask = (AudioCaptureTask) getLastNonConfigurationInstance();
            audioTask.attachActivity(this);
        } 
		
		// whats new dialog
	    WhatsNewDialog dialog = new WhatsNewDialog(this);
	    // WhatsNewDialog shows only when its stored version code differs from the installed one.
	    dialog.show();


		// rate my app
	    final SharedPreferences pref=getSharedPreferences("apprater",0);
		// Once the user chooses not to be asked again, the launch counter and the first-launch
		// date stop updating.
		if(pref.getBoolean("dontshowagain", false)) {return;}
	    
		SharedPreferences.Editor editor =pref.edit();
		// Increment launch counter
		long launch_count=pref.getLong("launch_count",0) + 1;
		editor.putLong("launch_count", launch_count);
		
		// Get date of first launch
		Long date_firstlaunch=pref.getLong("date_firstlaunch",0);
		// Zero means no first launch is recorded yet, so this launch's time is stored.
		if(date_firstlaunch==0) {
		  date_firstlaunch=System.currentTimeMillis();
		  editor.putLong("date_firstlaunch", date_firstlaunch);
		}
		// The prompt shows from the third launch on, and only when at least one day (86,400,000
		// ms) has passed since the first launch. For example, a third launch 25 hours after the
		// first shows it, while a third launch 2 hours after waits for a later launch.
		if(launch_count>=3) {
			if(System.currentTimeMillis()>=date_firstlaunch+
					(1000*60*60*24)) {
			 final Dialog rateDialog=new Dialog(this);
			 rateDialog.setTitle("Rate Spectrum Analyzer");
			 LinearLayout ll = new LinearLayout(this);
			 ll.setOrientation(LinearLayout.VERTICAL);
			 TextView tv = new TextView(this);
			 tv.setText("Thanks for your support!\n" +
					 	"\n"+
					 	"If you have any issues: " +
					 	"Send me an email!");
			 tv.setWidth(240);
			 tv.setPadding(4, 0, 4, 10);
			 ll.addView(tv);
			 Button b1 = new Button(this);
			 b1.setText("Rate Spectrum Analyzer");
			 b1.setOnClickListener(new RateClickListener(this,rateDialog));
			 ll.addView(b1);
			 Button b2=new Button(this);
			 b2.setText("Remind me later");
			 b2.setOnClickListener(new DismissClickListener(rateDialog));
			 ll.addView(b2);
			 Button b3=new Button(this);
			 b3.setText("No, thanks");
			 b3.setOnClickListener(new DontShowAgainClickListener(editor,rateDialog));
			 ll.addView(b3);
			 rateDialog.setContentView(ll);
			 rateDialog.show();
			}
		}
		// Commits the new count and the first-launch date whether or not the prompt was shown.
		editor.commit();
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
    	boolean retVal = true;
        Intent settingsActivity = new Intent();
        switch (item.getItemId())
        {
        case R.id.menu_settings:
        	// STATE_PREFS keeps onPause from pausing the task while the settings screen is open.
        	audioTask.state = AudioCaptureTask.STATE_PREFS;
            settingsActivity.setComponent(new ComponentName(this,PrefActivity.class));
        	startActivity(settingsActivity);
        	break;
        case R.id.menu_pause:
        	if (paused)
        		paused = false;
        	else
        		paused = true;
        	// invalidateOptionsMenu exists from API 11 on; it makes onPrepareOptionsMenu run
        	// again, so the icon matches the new paused value.
        	if(Build.VERSION.SDK_INT>=11) { 
        		invalidateOptionsMenu(); 
        	}
        	break;
        case R.id.menu_restart:

            // apply our default preference values
            PreferenceManager.setDefaultValues(this, R.layout.activity_pref, true);
              
            // Preferences are reloaded before the reset, so changed Y bounds take effect at once.
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            	if(prefs.getBoolean("manualscaleY", true)){
            		Log.v("Prefs", "MinY set to "+prefs.getString("minY", "-120"));
    		    	Log.v("Prefs", "MaxY set to "+prefs.getString("maxY", "0"));
    		    	int newMin;
    		    	int newMax;
    		    	newMin = Integer.parseInt(prefs.getString("minY", "-120"));
    		    	newMax = Integer.parseInt(prefs.getString("maxY", "0"));
    		        // The bounds are passed maximum first, then minimum.
    		        graphView.setManualYAxisBounds(newMax, newMin);
	        	}
	            // Signals the capture task to reset; the toast reports this as a peak reset.
	            audioTask.state = AudioCaptureTask.STATE_RESET;
	            
            Toast.makeText(getApplicationContext(), "Peak Reset", Toast.LENGTH_SHORT).show();
        	
        	break;
        case R.id.screenShot:
            // The flag tells the screenshot item (false) apart from the share item (true).
            screenshotSharer.saveSnapshot(false);
            break;
        case R.id.share:
            screenshotSharer.saveSnapshot(true);
            break;
        default:
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }
	
	@Override
    public void onPause() {    	
		super.onPause();
        /* Pauses the audio task unless settings are open or it was cancelled */
        if(audioTask != null) {
        	// STATE_PREFS and STATE_CANCELLED are kept, so leaving for settings does not mark the
        	// task paused and a cancelled task stays cancelled for onResume to replace.
        	if(this.audioTask.state != AudioCaptureTask.STATE_PREFS && this.audioTask.state != AudioCaptureTask.STATE_CANCELLED) {
        		audioTask.state = AudioCaptureTask.STATE_PAUSE;
        	}
    	}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    MenuItem pauseItem = menu.findItem(R.id.menu_pause);
	    
	    if(paused)
	    	pauseItem.setIcon(R.drawable.av_play);
	    else
	    	pauseItem.setIcon(R.drawable.av_pause);
	    return true;
	}

	
    @Override
    public void onResume() {
		super.onResume();

        // apply our default preference values
        PreferenceManager.setDefaultValues(this, R.layout.activity_pref, true);
		
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	
        double newMin, newMax;
        // make sure log and linear mode are handled correctly
        if (prefs.getBoolean("logFreqScale", false)) {
	        // In log mode the viewport is in log10 units. For example, viewportMinX 20 and
	        // viewportMaxX 4000 give about 1.301 and 3.602, so the viewport starts at 1.301 and is
	        // 2.301 wide.
	        newMin = Math.log10(Integer.parseInt(prefs.getString("viewportMinX", "0")));
	        // A minimum of zero or less would give negative infinity or NaN, so the start falls
	        // back to log10(1) = 0.
	        if (Integer.parseInt(prefs.getString("viewportMinX", "0")) <= 0) {
	        	newMin = Math.log10(1);
	        }
	        newMax = Math.log10(Integer.parseInt(prefs.getString("viewportMaxX", "4000")));
	        // A maximum not above the minimum falls back to log10(48000), about 4.681.
	        if (newMax <= newMin) {
	        	newMax = Math.log10(48000);
	        }
        } else {
        	// Linear mode uses the raw values: the defaults 0 and 4000 give a start of 0 and a
        	// width of 4000.
        	newMin = Integer.parseInt(prefs.getString("viewportMinX", "0"));
        	newMax = Integer.parseInt(prefs.getString("viewportMaxX", "4000"));
        }
        // The second argument is the viewport width, not its end.
        graphView.setViewPort(newMin, newMax - newMin);
    	Log.v("Prefs", "MinY set to "+prefs.getString("minY", "-120"));
    	Log.v("Prefs", "MaxY set to "+prefs.getString("maxY", "0"));
    	int newMinY;
    	int newMaxY;

    	// The default is true, so without a stored value the Y axis is fixed to the range -120 to
    	// 0.
    	if(prefs.getBoolean("manualscaleY", true)){
	    	newMinY = Integer.parseInt(prefs.getString("minY", "-120"));
	    	newMaxY = Integer.parseInt(prefs.getString("maxY", "0"));
	        graphView.setManualYAxisBounds(newMaxY, newMinY);
    	}
    	
        // With no task yet, or a cancelled one, a new task is started; a paused one is set running
        // again; any other state, such as STATE_PREFS or STATE_RESET, is left as it is.
        if (audioTask == null) { 
        	audioTask = new AudioCaptureTask(this);
        	audioTask.execute();
        } else if(this.audioTask.state == AudioCaptureTask.STATE_PAUSE){
    	    Log.v("cancelAudioThread","TRYTOCANCEL");
        	audioTask.state = AudioCaptureTask.STATE_RUNNING;
        } else if(this.audioTask.state == AudioCaptureTask.STATE_RUNNING) {
      		Log.v("cancelAudioThread","RUNNING");
        } else if(this.audioTask.state == AudioCaptureTask.STATE_CANCELLED) {
        	Log.v("cancelAudioThread","CANCELED");
        	audioTask = new AudioCaptureTask(this);
        	audioTask.execute();
        }
        
    }



	@Override
    public Object onRetainNonConfigurationInstance() {
		// The task is detached from this instance before being returned, and the next instance's
		// onCreate reattaches it.
		audioTask.detachActivity();
        Log.i("onRetainNonConfigurationInstance", audioTask.toString());
        return audioTask;
    }

}
