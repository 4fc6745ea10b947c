package jalnezo.hr.tportal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Ovo je Main Activity, ujedno je i WelcomePage aplikacije.
 *
 */
public class MainActivity extends Activity {
	
	private final Handler handler = new Handler();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// An "exit" extra means this launch only closes the app: the activity finishes and the
		// task goes to the background, and the welcome screen and web view are never shown.
		if (getIntent().hasExtra("exit")){			
			finish();
			moveTaskToBack(true);
		}else{	
			setContentView(R.layout.activity_main);
			
			//delayed opening web view activity
			// After a one-second delay the welcome screen opens WebActivity with showSplash set,
			// then finishes so Back does not return here.
			handler.postDelayed(new Runnable() {    
			    public void run() {
					Intent myIntent = new Intent(getBaseContext(), WebActivity.class);			
					myIntent.putExtra("showSplash", "true");
	    			startActivity(myIntent);
			    	finish();
			    }
			}, 1 * 1000); 
		}
	}
	
	// A welcome screen that is closed within the delay no longer opens the web view.
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
