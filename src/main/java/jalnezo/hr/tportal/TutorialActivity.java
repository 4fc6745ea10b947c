/*
 * Shows one page of a numbered tutorial as a full-screen background image and lets the user swipe
 * between pages. Each swipe starts a new instance of this activity and passes the target page, the
 * url and the caller and disableLeft flags along, so the chosen mode carries over to every page. A
 * saved brightness from the UserInfo preferences is applied to the window first. The back button
 * or the end of the tutorial leads to ReportActivity or WebActivity, carrying the url.
 */
package jalnezo.hr.tportal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import jalnezo.hr.tportal.util.OnSwipeTouchListener;
import jalnezo.hr.tportal.util.SoundUtil;

public class TutorialActivity extends Activity {
	/**
	 * Current page, counted from 1 and normally kept within 1..total.
	 */
	private int tutorial = 1;
	private int total = 3;
	/**
	 * Cleared by the disableLeft extra; then the back button is hidden, swiping right on page 1 is
	 * ignored, and swiping left past the last page leaves the tutorial instead of wrapping.
	 */
	private Boolean allowBack = true;
	private Boolean calledFromReport = false;
	
	public SoundUtil sound;
	public String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		
		String data = this.getSharedPreferences("UserInfo", 0)
				     .getString("tportal.brightness", "");
			
			// An empty string is the preference default, so with nothing saved the window
			// brightness is left unchanged.
			if (data != null && !data.equals("")) {
			    float backLightValue = Float.parseFloat(data);
			    WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
			    layoutParams.screenBrightness = backLightValue;
			    this.getWindow().setAttributes(layoutParams);
		    }
		
		sound = new SoundUtil(this);
		
		if (getIntent().hasExtra("tutorial")) {
			// The page travels as a String extra, which matches the tut+"" that the swipe handlers
			// put in.
			tutorial = Integer.parseInt(getIntent().getStringExtra("tutorial"));
		}
		if (getIntent().hasExtra("url")) {
			url = getIntent().getStringExtra("url");
		}
		if (getIntent().hasExtra("disableLeft")) {
			allowBack = false;
		}
		if (getIntent().hasExtra("caller")) {
			calledFromReport = true;
		}
	
		RelativeLayout rLayout  = (RelativeLayout) findViewById(R.id.relative_layout_tut);
		// Looks up the drawable named "tut" plus the page number, so page 2 uses "tut2".
		Drawable background = getResources().getDrawable(getResources().getIdentifier("tut"+tutorial, "drawable", getPackageName()));
		rLayout.setBackgroundDrawable(background);
		
		rLayout.setOnTouchListener(new OnSwipeTouchListener() {
            public void onSwipeRight() {
            	int tut = getPrevTutorial();
            	// getPrevTutorial never returns 0 for a page of 1 or more, so this test reduces to
            	// allowBack or not page 1. For example, on page 1 in normal mode the previous page
            	// wraps to 3.
            	if(tut != 0 && ((allowBack == true) || (allowBack == false && tutorial != 1)))
            	{
            		Intent myIntent = new Intent(getBaseContext(), TutorialActivity.class);
		            myIntent.putExtra("tutorial", tut+"");
		            myIntent.putExtra("url", url);
		            if (calledFromReport) {
		            	myIntent.putExtra("caller", "reportActivity");
		            } 
		            if (!allowBack) {
		            	myIntent.putExtra("disableLeft", "true");
		            }
		            
		            startActivity(myIntent);	
		       }
            }
            public void onSwipeLeft() {
            	int tut = getNextTutorial();
            	            	
        		// 0 is returned only in disableLeft mode after the last page, and it sends the
        		// user to the web view.
        		if(tut != 0)
            	{
            		Intent myIntent = new Intent(getBaseContext(), TutorialActivity.class);
		            myIntent.putExtra("tutorial", tut+"");
		            myIntent.putExtra("url", url);
		            if (calledFromReport) {
		            	myIntent.putExtra("caller", "reportActivity");
		            } 
		            if (!allowBack) {
		            	myIntent.putExtra("disableLeft", "true");
		            }
		            startActivity(myIntent);
            	}
            	else
            	{
            		goBackToWeb();
            	}
            }
            
        });
		
		Button buttonBack = (Button) findViewById(R.id.buttonBackTut);
		if(allowBack==false)
		{
			buttonBack.setVisibility(View.GONE);
		}
		else
		{
			buttonBack.setOnClickListener(new View.OnClickListener()
	        {
	        	public void onClick(View v) 
	            {
	        		sound.playButtonSound();
	        		if(calledFromReport)
	        		{
						Intent myIntent = new Intent(getBaseContext(), ReportActivity.class);
			            myIntent.putExtra("url", url);
		            	startActivity(myIntent);
	        		}
	        		else
	        		{
		                Intent myIntent = new Intent(getBaseContext(), WebActivity.class);
		                myIntent.putExtra("url", url);
		                startActivity(myIntent);
	        		}
	            }
			});
		}
	}
	
	/**
	 * Unlike the swipe handlers, this also finishes the current page, so it is removed from the
	 * back stack.
	 */
	public void goBackToWeb()
	{
        Intent myIntent = new Intent(getBaseContext(), WebActivity.class);
        myIntent.putExtra("url", url);
        startActivity(myIntent);
        finish();
    }
	
	private int getNextTutorial()
	{
		// With total 3, page 3 gives 4, which wraps to 1, or to 0 when allowBack is false.
		int tut = tutorial+1;
		if(tut>total)
		{
			tut = 1;
			if(allowBack==false)
			{
				tut = 0;
			}
		}
		return tut;
	}
	
	private int getPrevTutorial()
	{
		int tut = tutorial-1;
		if(tut<=0)
		{
			tut = total;
		}
		return tut;
	}
	
	/**
	 * Plays tab_press.wav from the assets only when the tportal.sound preference is "on". Each
	 * call makes its own MediaPlayer, which releases itself on completion. Any failure is shown as
	 * a long toast instead of being thrown.
	 */
	public void playButtonSound() {
		try{
    		// click sound
    		String data = this.getSharedPreferences("UserInfo", 0)
				     .getString("tportal.sound", "");
    		  
			if(data != null && !data.equals("") && data.equals("on")){
				MediaPlayer m = new MediaPlayer();
	    		AssetFileDescriptor descriptor;
	
				descriptor = getAssets().openFd("tab_press.wav");
			    m.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			    // The descriptor is closed once setDataSource has returned, after the player has
			    // been given the data source.
			    descriptor.close();
	
			    m.prepare();
			    m.setVolume(1f, 1f);
			    m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			    	public void onCompletion(MediaPlayer mp) {
			    		mp.release();
			    	}
			    });
	    		m.start();
			}
    	}
    	catch(Exception e){
    		Toast.makeText(this, "Exception: " + e.getMessage(), Toast.LENGTH_LONG).show();
    	}
	}

}
