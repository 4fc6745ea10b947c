/*
 * Shows the portal's mobile pages in one WebView, with a left and a right drawer menu. onCreate
 * reads the optional "url" and "mark" extras, applies a stored brightness, launches the tutorial
 * on first start and then checks connectivity. Only with a connection does setupWebView configure
 * the view, its clients and swipe handling, load the page and call setupMenu, so every
 * view-dependent field stays null otherwise. The mark value ties the shown page to a left menu row
 * and is recomputed in onRestart. A nested chrome client swaps the web view for a full-screen
 * container while video plays and unlocks orientation until it ends.
 */
package jalnezo.hr.tportal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import jalnezo.hr.tportal.menu.LeftItemMenuItemClickListener;
import jalnezo.hr.tportal.menu.LeftMenuAdapter;
import jalnezo.hr.tportal.menu.LeftMenuItem;
import jalnezo.hr.tportal.menu.RightMenuAdapter;
import jalnezo.hr.tportal.menu.RightMenuItem;
import jalnezo.hr.tportal.menu.RightMenuItemClickListener;
import jalnezo.hr.tportal.util.OnSwipeTouchListener;
import jalnezo.hr.tportal.util.SoundUtil;
import jalnezo.hr.tportal.util.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Web activity. Shows the portal in a web view with left and right drawer menus.
 * 
 * @see MainActivity
 * @see TutorialActivity
 * @see LeftMenuAdapter
 */
@SuppressLint("SetJavaScriptEnabled") 
public class WebActivity extends Activity {
	
	/**
	 * The six addresses are compared with equals, in this order, to derive mark, so url1 gives
	 * mark 1 and url6 gives mark 6; each mark selects left menu row mark-1.
	 */
	public static String url1 = "http://m.tportal.hr/";
	public static String url2 = "http://imenik.tportal.hr/show?action=mpretraga";
	public static String url3 = "http://forum.tportal.hr/";
	public static String url4 =  "http://m.tportal.hr/info/vremenskaprognoza";
	public static String url5 = "http://m.tportal.hr/horoskop";
	public static String url6 = "http://m.tportal.hr/info";
		
	/**
	 * Start page, replaced by the "url" intent extra when present; the error dialog's "Početna"
	 * button also reloads this value.
	 */
	public String url = "http://m.tportal.hr/";
	
	public DrawerLayout myDawerLayout;
	public ListView leftDrawerList;
	public ListView rightDrawerList;
	public LeftMenuAdapter leftAdapter;
	public RightMenuAdapter rightAdapter;
	public WebView webWiew;
	public ProgressBar loadingDialog = null;
	/**
	 * Set while a delayed hide is pending so repeated touches schedule only one hide; the hide
	 * runnable clears it again.
	 */
	Boolean goneStarted = false;
	final Handler handler = new Handler();
	public RightMenuItem[] right_menu_data;
	public RightMenuItem[] left_menu_data;
	/**
	 * True only when the intent carries no "url" extra; setupMenu then selects left row 0.
	 */
	public boolean selectHomepage = false;
	/**
	 * Lets the first load show the progress bar at full opacity, while later loads fade it out.
	 */
	public boolean firstPageToLoad = true;
	private AudioManager audio;
	public SoundUtil sound;
	/**
	 * -1 means no left row is tied to the page; any other value selects row mark-1, so it must
	 * point to an existing row.
	 */
	public Integer mark = -1;
	Button buttonRefresh;
	Button buttonScroll;
	private myWebChromeClient mWebChromeClient;
	/**
	 * Non-null only while full-screen video is shown; onKeyDown checks it to decide whether back
	 * leaves the video.
	 */
	private View mCustomView;
	private FrameLayout customViewContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	

	/**
	 * Orientation is set to portrait.
	 * Shows the tutorial on the first start of the application.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Portrait is the normal state; only full-screen video switches to the user's orientation,
		// and onHideCustomView and onRestart lock portrait again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		
		// Container for full screen video
		customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
		
		if(getIntent().hasExtra("url")){
			url = getIntent().getStringExtra("url");
			if(getIntent().hasExtra("mark")) {
				mark = getIntent().getIntExtra("mark", -1);
			} else {
				if(url.equals(url1)) { mark = 1; }
				else if(url.equals(url2)) { mark = 2; }
				else if(url.equals(url3)) { mark = 3; }
				else if(url.equals(url4)) { mark = 4; }
				else if(url.equals(url5)) { mark = 5; }
				else if(url.equals(url6)) { mark = 6; }
			}
		} else {
			selectHomepage = true;
		}
		
		// Sound for menu opening
		sound = new SoundUtil(WebActivity.this);
		
		// Set volume button
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			
		// Get shared preferences
		SharedPreferences settings = getSharedPreferences("UserInfo", 0);
		
		// Brightness level
		String restoredText = settings.getString("tportal.brightness", "");
		// The brightness is kept as text, parsed as a float and applied to this window only, not
		// to the system setting.
		if (restoredText != null && !restoredText.equals("")) {
			// If brightness is set
			float backLightValue = Float.parseFloat(restoredText);
		    WindowManager.LayoutParams layout = getWindow().getAttributes();
		    layout.screenBrightness = backLightValue;
		    getWindow().setAttributes(layout);
		}
		
		// Check if application is started first time
		restoredText = settings.getString("tportal.firstStart", "");
		// Any non-empty stored value counts as a later start; commit writes it synchronously
		// before the tutorial is launched, and this activity keeps setting itself up underneath.
		if (restoredText == null || restoredText.equals("")) {
			SharedPreferences.Editor editor1 = settings.edit();
			editor1.putString("tportal.firstStart", "no");
			editor1.commit();
			
			// Show tutorial for application with active swiping left menus from left and right side
			Intent myIntent = new Intent(WebActivity.this, TutorialActivity.class);
			myIntent.putExtra("tutorial", "1");
			myIntent.putExtra("url", url);
			myIntent.putExtra("disableLeft", "true");

			startActivity(myIntent);
		} 
		
		loadingDialog = (ProgressBar)findViewById(R.id.progress);
		// Without a connection setupWebView never runs and webWiew stays null, which is why the
		// button handlers and onKeyDown check it.
		startingConnectionCheck();
		
		buttonRefresh = (Button) findViewById(R.id.buttonRefresh);
		buttonRefresh.setVisibility(View.GONE);
		buttonRefresh.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        if(webWiew != null) {
		        	// Reloads whatever page is currently shown, not the start url.
		        	webWiew.loadUrl(webWiew.getUrl());
		        }
		    }
		});
		
		
		buttonScroll = (Button) findViewById(R.id.buttonScroll);
		buttonScroll.setVisibility(View.GONE);
		buttonScroll.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        if(webWiew != null) {
		        	// The scroll to the top runs 500 ms after the click.
		        	handler.postDelayed(new Runnable() {
                        public void run() {
                        	webWiew.scrollTo(0, 0);
                        }
                    }, 500);
		        }
		    }
		});
		
	}

	/**
	 * Builds the web view only after a connection check; loadingDialog must already be set,
	 * because the client's callbacks use it, and setupMenu runs last because its click listeners
	 * receive webWiew.
	 */
	public void setupWebView() {
		// Links to web view
		webWiew = (WebView) findViewById(R.id.webView);
	
		// Set web wiew properties
		WebSettings webSettings = webWiew.getSettings();
		// JavaScript, app cache, form data, DOM storage and plugins are enabled for the portal's
		// pages.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setSaveFormData(true);
						    
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		
		WebViewClient client = new WebViewClient() {			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Clearing first stops a fade left over from the previous load (kept by
				// setFillAfter) from leaving the bar transparent.
				loadingDialog.clearAnimation();
				loadingDialog.setVisibility(View.VISIBLE);
						
		        // Only loads after the first fade the bar out over 3000 ms; onPageFinished hides
		        // it either way.
		        if(!firstPageToLoad) {
		        	AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
					fadeOut.setDuration(3000);
					fadeOut.setFillAfter(true);
					loadingDialog.startAnimation(fadeOut);
		        } else {
		        	firstPageToLoad = false;
		        }
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingDialog.clearAnimation();
				loadingDialog.setVisibility(View.GONE);	
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Forwards to the activity's method, which offers a retry or the start page.
				WebActivity.this.onReceivedError(view, errorCode, description, failingUrl);
			}
		
			/**
			 * Open mailto links in an email chooser, load all other links in the same web view
			 * 
			 * @param View
			 *            the view for clicked item
			 * @param String
			 *            the url to be load
			 * 
			 * @return boolean
			 * 			always true
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: "mailto:?subject=Hi%20there&body=Text" gives subject "Hi%20there" (the
                // character before "body=" is cut off), decoded to "Hi there", and body "Text",
                // which is passed undecoded; if either key is missing or body comes first, both
                // stay empty.
                if (url.startsWith("mailto:")) {
                		String subject = "";
                		String body = "";
                		if(url.contains("subject=") && url.contains("body=")) {
                			if(url.indexOf("subject=") < url.indexOf("body=")) {
                				subject = url.substring(url.indexOf("subject=") + 8, url.indexOf("body=") - 1);
                				body = url.substring(url.indexOf("body=") + 5, url.length());
                			}
                		}
                		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        				sharingIntent.setType("vnd.android.cursor.dir/email");
        				try {
							sharingIntent.putExtra(Intent.EXTRA_SUBJECT, URLDecoder.decode(subject,"UTF-8"));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
        				sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
        				startActivity(Intent.createChooser(sharingIntent, "Slanje email poruke"));
        				// After the chooser is started the current page is reloaded in the view.
        				view.reload();
 
                } else {
                	// Every other link loads in this same view; returning true tells the WebView
                	// the load was handled here.
                	view.loadUrl(url);
                }
				return true;
			}
		};	
		
		webWiew.setWebViewClient(client);
				
		// For swipe action
		@SuppressWarnings("deprecation")
		OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener() {
			
	         @Override
	         public void onSwipeLeft() {
	  				  // A swipe to the left opens the right drawer, and a swipe to the right opens
	  				  // the left one.
	  				  myDawerLayout.openDrawer(Gravity.RIGHT);
	       		  
	        }
	         @Override
	         public void onSwipeRight() {
					 myDawerLayout.openDrawer(Gravity.LEFT);
	        }

	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				// Each touch shows both buttons and schedules at most one hide; returning false
				// lets the WebView still receive the touch for scrolling and link clicks.
				buttonRefresh.clearAnimation();
				buttonRefresh.setVisibility(View.VISIBLE);
				
				buttonScroll.clearAnimation();
				buttonScroll.setVisibility(View.VISIBLE);
				
				if(!goneStarted) { hideButtonsDelayed(); goneStarted = true; }
				super.onTouch(v, event);
				return false;
			}
		};	
		
		// Set swipe treshold and velocities
		onSwipeTouchListener.SWIPE_THRESHOLD = 350;
		// These tune the swipe detection in OnSwipeTouchListener.
		onSwipeTouchListener.SWIPE_VELOCITY_THRESHOLD = 50;
		
		mWebChromeClient = new myWebChromeClient();
		webWiew.setWebChromeClient(mWebChromeClient);
		
		// Set swipe
		webWiew.setOnTouchListener(onSwipeTouchListener);
		
		// Loading url on start
		webWiew.loadUrl(url);
				
		// Set up drawer menus
		setupMenu();
	}
	
	
	/**
	 * Check if there is internet connection and setup webview
	 */
	private void startingConnectionCheck(){
		// Without a connection a dialog offers a retry that calls this method again, so each
		// failed check shows a new dialog.
		if(WebUtil.hasInternetConnection(getBaseContext())) {
			setupWebView();
		}
		else {
			showNoInternetDialog();
		}
	}
	
	
	/**
	 * Show no internet dialog and take action (retry and close application)
	 */	
	private void showNoInternetDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		alertDialogBuilder.setTitle("Upozorenje");
		alertDialogBuilder.setMessage("Nije dostupna veza na internet! Provjerite postavke i pokušajte ponovno.");
		alertDialogBuilder.setPositiveButton("Ponovno", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startingConnectionCheck();
			}
		});
		alertDialogBuilder.setNegativeButton("Izlaz", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Back to main activity with exit flag
				Intent intent = new Intent(getBaseContext(), MainActivity.class);
				// CLEAR_TOP returns to the existing MainActivity, and the "exit" extra is passed
				// to it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("exit", "true");
			
				startActivity(intent);
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		alertDialog.show();
	}
	
	
	/**
	 * Fills both drawers with fixed item arrays and wires their click listeners to the drawer
	 * layout and webWiew, so it must run after setupWebView assigns the view.
	 */
	public void setupMenu() {
		// Set right items on menu
		RightMenuItem[] right_menu_data = new RightMenuItem[] { 
				new RightMenuItem(true), 
				new RightMenuItem(true), 
				new RightMenuItem(false), 
				new RightMenuItem(false)
		};
		rightAdapter = new RightMenuAdapter(getBaseContext(), this,
				R.layout.right_menu_item, right_menu_data);
		
		// Link to drawer layout
		myDawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		// Toggle listening for drawer open and close events
		ActionBarDrawerToggle rightDrawerToggle = new ActionBarDrawerToggle(this,
				myDawerLayout, R.drawable.ic_drawer,
				R.string.drawer_open, R.string.drawer_close) {
			
			@Override
			public void onDrawerOpened(View drawerView) {
				sound.playOpenMenuSound();

				// While one drawer is open the other is locked closed, so only one can be open at
				// a time; onDrawerClosed unlocks both.
				if(myDawerLayout.isDrawerOpen(Gravity.LEFT)) {
					// Disable swiping right menu if left menu is opened
					myDawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
				}
				else if(myDawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					// Disable swiping left menu if right menu is opened
					myDawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);				
				}
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
				// Enable swiping on all menus on close
				myDawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
		};
	
		myDawerLayout.setDrawerListener(rightDrawerToggle);

		// Set right menu header
		rightDrawerList = (ListView) findViewById(R.id.right_drawer);
		rightDrawerList.setVerticalFadingEdgeEnabled(false);
		// Inflate the header view and set it to the list
		View headerView = getLayoutInflater().inflate(R.layout.right_menu_header, rightDrawerList, false);
		// The header is added before setAdapter and passed as not selectable.
		rightDrawerList.addHeaderView(headerView, null, false);
				
		rightDrawerList.setAdapter(rightAdapter);
		rightDrawerList.setOnItemClickListener(new RightMenuItemClickListener(getBaseContext(), this, myDawerLayout, webWiew));
		
		// Set left items on menu
		LeftMenuItem[] left_menu_data = new LeftMenuItem[] {
				new LeftMenuItem(),		
				new LeftMenuItem(),	
				new LeftMenuItem(),	
				new LeftMenuItem(),	
				new LeftMenuItem(),	
				new LeftMenuItem(),	
				new LeftMenuItem()	
		};


		leftAdapter = new LeftMenuAdapter(getBaseContext(), this,
				R.layout.left_menu_item, left_menu_data);
		
		// Set left menu header
		leftDrawerList = (ListView) findViewById(R.id.left_drawer);
		// Inflate the header view and set it to the list
		headerView = getLayoutInflater().inflate(R.layout.left_menu_heading, leftDrawerList, false);
		leftDrawerList.addHeaderView(headerView, null, false);
		
		// Select item if url was called from left menu
		if(selectHomepage) {
			// Rows are indexed from 0 in the seven-item array, so mark 3 selects index 2; url
			// matching yields marks 1 to 6, so index 6 is selected only by an explicit "mark"
			// extra of 7.
			LeftMenuItem item = leftAdapter.getItem(0);
			item.selected = true;
		} else {
			if(mark != -1) {
				LeftMenuItem item = leftAdapter.getItem(mark-1);
				item.selected = true;
			}
		}
		
		leftDrawerList.setAdapter(leftAdapter);
		leftDrawerList.setOnItemClickListener(
				new LeftItemMenuItemClickListener(getBaseContext(), this, myDawerLayout, webWiew, leftAdapter));
	}
	
	
	/**
	 * Hide buttons after delay
	 */	
	public void hideButtonsDelayed() {
		// After 2000 ms both buttons fade over 300 ms; setFillAfter keeps them drawn transparent,
		// but their visibility stays VISIBLE until the next touch clears the animation.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				buttonRefresh.clearAnimation();
				buttonScroll.clearAnimation();
		    	
				AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
	        	fadeOut.setDuration(300);
	        	fadeOut.setFillAfter(true);
	        	buttonRefresh.startAnimation(fadeOut);
	        	buttonScroll.startAnimation(fadeOut);
	        	
	        	// Cleared only once the hide has run, so touches during the 2000 ms wait add no
	        	// extra hides.
	        	goneStarted = false;
			}
		}, 2000);
	}

	
	/**
	 * Show dialog if error occurs
	 */
	public void onReceivedError(WebView view, final int errorCod,
			String description, final String failingUrl) {
		// A new dialog is built for each error; "Ponovno" retries the failing address and
		// "Početna" reloads the start url.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		alertDialogBuilder.setTitle("Upozorenje");
		alertDialogBuilder.setMessage("Pogreška prilikom otvaranja web lokacije. Molimo provjerite Vašu vezu na internet!");
		alertDialogBuilder.setPositiveButton("Ponovno", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				webWiew.loadUrl(failingUrl);
			}
		});
		alertDialogBuilder.setNegativeButton("Početna", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				webWiew.loadUrl(url);
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		alertDialog.show();
	}

	/**
	 * Handles back, menu and volume keys
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no web view (no connection) back is not handled here and falls through to return
        // false.
        if (webWiew != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
            	// Back first leaves full-screen video, then steps back in history, and only with
            	// no history left asks whether to exit.
            	if (mCustomView != null) {
                    mWebChromeClient.onHideCustomView();
                	return true;
                } else {
	            	if(!webWiew.canGoBack()) {
	            		AlertDialog.Builder alertDialogIzlazi = new AlertDialog.Builder(this);
	            		alertDialogIzlazi.setTitle("Izlaz");
	            		alertDialogIzlazi.setMessage("Želite li izaći iz tportal.hr aplikacije?")
	            			.setPositiveButton("Da", new DialogInterface.OnClickListener() {
	
	            			public void onClick(DialogInterface dialog, int which) {            	     
	        	                // Back to main activity with exit flag
	        	                Intent intent = new Intent(getBaseContext(), MainActivity.class);
	        				    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        					// CLEAR_TOP and SINGLE_TOP together bring back the existing
	        					// MainActivity, which receives the "exit" extra.
	        					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        					// Putting extra in the intent
	        					intent.putExtra("exit", "true");
	        				    
	        					startActivity(intent);
	            			}
	            		})
	            		.setNegativeButton("Ne", new DialogInterface.OnClickListener() {
	            			 public void onClick(DialogInterface dialog, int which) {
	            			 
	            		     }
	            		}).show();
	            		
	            		return true;
	            	} else {
	            		webWiew.goBack();
	            	}
                }
            } 
            
        } 
        
        // Menu key is consumed
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu key presses are consumed so nothing else reacts to them.
            return true;
        }
        
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {  
			// Volume keys always change the music stream and show the system volume UI.
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
        }
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {  
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		}

        return false;

	 }
	   
     /**
      * Moves full-screen video out of the web view into customViewContainer and restores the
      * normal layout when the video ends.
      */
     class myWebChromeClient extends WebChromeClient {

    	   private View mVideoProgressView;

    	   @Override
    	   public void onShowCustomView(View view, int requestedOrientation, final WebChromeClient.CustomViewCallback callback) {
    	      // The requested orientation is ignored; both variants go through the same handling.
    	      onShowCustomView(view,callback);    
    	    }

    	   @Override
    	   public void onShowCustomView(View view, final CustomViewCallback callback) {

    	       // if a view already exists then immediately terminate the new one
    	       if (mCustomView != null) {
    	           // A second full-screen request while one is shown is ended at once through its
    	           // own callback.
    	           callback.onCustomViewHidden();
    	           return;
    	       }

    	       // Video may rotate freely; onHideCustomView locks portrait again.
    	       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    	       mCustomView = view;
    	       webWiew.setVisibility(View.GONE);
    	       customViewContainer.setVisibility(View.VISIBLE);
    	       customViewContainer.addView(view);
    	       customViewCallback = callback;

    	   }

    	   @Override
    	   public View getVideoLoadingProgressView() {

    	       // The progress view is inflated once and reused for later videos.
    	       if (mVideoProgressView == null) {
    	           LayoutInflater inflater = LayoutInflater.from(WebActivity.this);
    	           mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
    	       }
    	       return mVideoProgressView;
    	   }

    	   @Override
    	   public void onHideCustomView() {
    	       super.onHideCustomView();    
    	       // Nothing more to undo when no custom view is shown.
    	       if (mCustomView == null)
    	           return;            

    	  webWiew.setVisibility(View.VISIBLE);
    	  customViewContainer.setVisibility(View.GONE);

    	       mCustomView.setVisibility(View.GONE);
    	       customViewContainer.removeView(mCustomView);
    	       // Telling the WebView the custom view is gone and then clearing mCustomView returns
    	       // the back key to normal handling.
    	       customViewCallback.onCustomViewHidden();
    	       mCustomView = null;

    	      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	   }
    	}  
     
	@Override
	protected void onRestart() {
		// Returning from another activity relocks portrait and realigns the left menu with the
		// page actually shown.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
			String surl= url;
			// The web view's original address is preferred over the start url when available.
			if(webWiew != null && webWiew.getOriginalUrl() != null) {
				surl = webWiew.getOriginalUrl();
			}
			
			// mark is not reset first, so a page matching none of the six addresses keeps the
			// previous mark and its row stays selected.
			if(surl.equals(url1)) { mark = 1; }
			else if(surl.equals(url2)) { mark = 2; }
			else if(surl.equals(url3)) { mark = 3; }
			else if(surl.equals(url4)) { mark = 4; }
			else if(surl.equals(url5)) { mark = 5; }
			else if(surl.equals(url6)) { mark = 6; }
			
			// Without a connection the menus are not set up yet, so there is nothing to mark.
			if(mark != -1 && leftAdapter != null) {
				// Deselect all items except the marked one
				for (int i = 0; i < leftAdapter.getCount(); i++) {
					// Every row except mark-1 is deselected, so exactly that row ends up selected.
					if(i != mark - 1) {
						LeftMenuItem menuItem = leftAdapter.getItem(i);
						menuItem.selected = false;
					}
				}
				

				LeftMenuItem item = leftAdapter.getItem(mark-1);
				item.selected = true;
				
				// Redraws the left list so the new selection is shown.
				leftAdapter.notifyDataSetChanged();
			}
		
		super.onRestart();
	}
			
}
