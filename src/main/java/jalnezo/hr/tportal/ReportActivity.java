package jalnezo.hr.tportal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import jalnezo.hr.tportal.menu.LeftItemMenuItemClickListener;
import jalnezo.hr.tportal.menu.LeftMenuAdapter;
import jalnezo.hr.tportal.menu.LeftMenuItem;
import jalnezo.hr.tportal.menu.RightMenuAdapter;
import jalnezo.hr.tportal.menu.RightMenuItem;
import jalnezo.hr.tportal.menu.RightMenuItemClickListener;
import jalnezo.hr.tportal.util.OnSwipeTouchListener;
import jalnezo.hr.tportal.util.SoundUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity Name: ReportActivity
 *  
 */
public class ReportActivity extends Activity {

	public String url;	

	//field id help camera callback
    private static final int CAMERA_REQUEST = 1888; 
    //field id help gallery callback
    private static final int SELECT_PHOTO = 100;

    //image preview
    private ImageView imageView;
    
    //image file on device that this form attaches, after user takes or picks a photo
    private File image;
    
    /**
     * Media and sound utilities  
     */
	//sound utility for all Activity sound actions
	public SoundUtil sound;
	public AudioManager audio;

	/**
	 * variables for menu handling
	 */

	//right menu adapter	
	public RightMenuAdapter rightAdapter;	
	//pointer to right menu items 
	public RightMenuItem right_menu_data [] ;	
	//right menu list view
	public ListView rightDrawerList;
	
	//left menu adapter		
	public LeftMenuAdapter leftAdapter;
	//pointer to left menu items 
	public RightMenuItem left_menu_data [] ;
	//left menu list view
	public ListView leftDrawerList;
	
	//main drawer layout which contains menus	
	public DrawerLayout myDawerLayout;
	
	private String mailAdress = "desk@newsroom.example";
	private String mailSubject = "Postani reporter - ";
	private String mailText = "";
	
    /**
     * Used to request capture of an image for MediaStore. Stored image will be a high-resolution image. 
     */
    private static Uri cameraFileUri;
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
     
        // Selected url
        if (getIntent().hasExtra("url")){
        	url = getIntent().getStringExtra("url");
        }
        
		/**
		 * setup MediaUtility
		 */
		sound = new SoundUtil(this);
		audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		
		/**
		 * Brightness settings 
		 */		
		//handle backlight settings
		String storeBackLight = this.getSharedPreferences("UserInfo",Context.MODE_PRIVATE).getString("tportal.brightness", "");		
		// An empty stored value means no brightness was saved, so the window keeps the system
		// brightness; otherwise the saved string is parsed as a float in the screenBrightness
		// range.
		if(storeBackLight != null && storeBackLight.equals("") == false)
		{
			float backLightValue = Float.parseFloat(storeBackLight);
					
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = backLightValue;
			getWindow().setAttributes(lp);
		}
		
		/**
		 * Initialize activity controls 
		 */
		imageView = (ImageView) findViewById(R.id.imageView1);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sound.playButtonSound();

				// open popup menu
				ReportActivity.this.openOptionsMenu();
			}			
		});

		Button buttonSend = (Button) findViewById(R.id.buttonPosalji);
		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sound.playButtonSound();
				
				EditText name = (EditText) findViewById(R.id.editTextName);
				EditText desc = (EditText) findViewById(R.id.editTextDesc);
				
				//check for validation
				if (name.getText().toString().trim().equals("") || desc.getText().toString().trim().equals("")){
					Toast.makeText(ReportActivity.this.getBaseContext(),
							"Obavezno je upisati ime, prezime i opis!",
							Toast.LENGTH_LONG).show();
					return;
				}else{					
					sendMail();
				}
				
			}
		});
		
		//Setup custom menus
		setupMenu();
		
		//Gesture detection, for sliding menu
		OnSwipeTouchListener myTouchListener = new OnSwipeTouchListener() {
			public void onSwipeRight() {
				ReportActivity.this.myDawerLayout.openDrawer(Gravity.LEFT);
			}
			
			public void onSwipeLeft(){
				ReportActivity.this.myDawerLayout.openDrawer(Gravity.RIGHT);
			}
			
			public boolean onTouch(View v, MotionEvent event) {
				return super.onTouch(v, event);
			}
			
		};

		// Only a swipe longer than 350 pixels, above the minimum velocity of 50, opens a drawer,
		// so short finger movements over the form are ignored.
		myTouchListener.SWIPE_THRESHOLD = 350; // set swipe distance to
												// perform action
		myTouchListener.SWIPE_VELOCITY_THRESHOLD = 50; // set minimum distance

		LinearLayout touchView = (LinearLayout) findViewById(R.id.linearLayoutReport);
		touchView.setOnTouchListener(myTouchListener);
	}
    
	private void sendMail(){
		
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("vnd.android.cursor.dir/email");
		String[] to = {mailAdress};
		sharingIntent.putExtra(Intent.EXTRA_EMAIL, to);
		
		//potencijalno prikaciti sliku
		if (image != null && image.exists()){
			Uri uri = Uri.fromFile(image);			
			sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);			
		}		
						
		EditText name = (EditText) findViewById(R.id.editTextName);
		EditText desc = (EditText) findViewById(R.id.editTextDesc);				
		mailText = desc.getText().toString();
		
		// For example, the name "Ana Horvat" gives the subject "Postani reporter - Ana Horvat".
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject + name.getText().toString());
		sharingIntent.putExtra(Intent.EXTRA_TEXT, mailText);
		startActivity(Intent.createChooser(sharingIntent, "Slanje email poruke"));		  
	}
	 	
	
	private void startCamera(){		
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE ); 
		// The output file must exist as a Uri before the camera starts, because the camera writes
		// the full-size photo there; without a Uri the camera is not started and an error toast is
		// shown instead.
		cameraFileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

		if (cameraFileUri != null){
			cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, cameraFileUri);
			startActivityForResult(cameraIntent, CAMERA_REQUEST); 
		} else
		{
			Toast.makeText(ReportActivity.this.getBaseContext(),
					"Pogreška pri kreiranju slike.",
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns null when the storage directory cannot be created or the type is unknown; callers
	 * must check for null.
	 */
	private static Uri getOutputMediaFileUri(int type){
		File mediaFile = getOutputMediaFile(type);
		if (mediaFile == null){
			return null;
		}
		return Uri.fromFile(mediaFile);
	}

    /** Create a File for saving an image */
    @SuppressLint("SimpleDateFormat") 
	private static File getOutputMediaFile(int type){
          // To be safe, you should check that the SDCard is mounted
          // using Environment.getExternalStorageState() before doing this.

    	File mediaFile = null;
          // The folder "tportal" under the shared Pictures directory is created on first use; if
          // mkdirs fails, null is returned.
          File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "tportal");
          // This location works best if you want the created images to be shared
          // between applications and persist after your app has been uninstalled.

          // Create the storage directory if it does not exist
          if (! mediaStorageDir.exists()){
        	  if (! mediaStorageDir.mkdirs()){
         		 return mediaFile;
        	  }
          }

          // Create a media file name
          String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());       

          // The file name has one-second resolution, for example IMG_20240101_120000.jpg, so two
          // captures in the same second reuse one name. The image field takes the file only when
          // the camera returns a photo, and sendMail later checks that the file exists.
          if (type == MEDIA_TYPE_IMAGE){
        	  mediaFile = new File(mediaStorageDir.getPath() + File.separator + 
                      "IMG_"+ timeStamp + ".jpg");
          } else if(type == MEDIA_TYPE_VIDEO) {
        	  mediaFile = new File(mediaStorageDir.getPath() + File.separator + 
                      "VID_"+ timeStamp + ".mp4"); 
          } else {
          	return mediaFile; 
          }

          return mediaFile;
      }
	
	private void startGallery(){
		//start gallery intent
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, SELECT_PHOTO); 		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or gallery result does nothing and keeps the earlier photo.
		if (resultCode == RESULT_OK) {
			// force garbage collector to remove unused resources
			System.gc();
	        //downsample the image to save memory
	        BitmapFactory.Options opts = new BitmapFactory.Options();
	        opts.inDither=false;                    
	        opts.inPurgeable=true;
	        opts.inInputShareable=true;                       
	        opts.inTempStorage=new byte[32 * 1024]; 
	        
	        //onsample to remove unnecessary pixels and create smaller bitmap resolutions
	        opts.inSampleSize = 8;
 	        

			if (requestCode == SELECT_PHOTO) {
				// handle photo picked from library
				//resize from bitmap
				Uri selectedImage = data.getData();
				
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// The picked content Uri is turned into a file path through the DATA column,
				// because both the preview decode and the mail attachment need a File.
				// A source without that column, or without a value in it, gives no path, and the
				// pick is refused with a toast.
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				String picturePath = null;
				if (cursor != null) {
					try {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if (cursor.moveToFirst() && columnIndex != -1) {
							picturePath = cursor.getString(columnIndex);
						}
					} finally {
						cursor.close();
					}
				}
				if (picturePath == null) {
					Toast.makeText(ReportActivity.this.getBaseContext(),
							"Pogreška pri učitavanju slike.",
							Toast.LENGTH_LONG).show();
					return;
				}
 				
				Bitmap bmp = BitmapFactory.decodeFile(picturePath, opts);
				
				imageView.setImageBitmap(bmp);
				// A gallery pick replaces any earlier camera file as the attachment.
				image = new File(picturePath);
			}

			if (requestCode == CAMERA_REQUEST) {				
				// handle photo taken by camera
				if (cameraFileUri != null){
					image = new File(cameraFileUri.getPath());
					//resize from file
					Bitmap bmp = BitmapFactory.decodeFile(image.getAbsolutePath(), opts);					
					imageView.setImageBitmap(bmp);
				}
			}
        }
		
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.report, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean retVal = true;
		
		switch (item.getItemId()) {
			
			case R.id.action_gallery: {
				sound.playButtonSound();
				startGallery();
				
				break;
			}
			
			case R.id.action_camera: {
				sound.playButtonSound();
				startCamera();
								
				break;
			}
			
			//call super
			default: {
				retVal = super.onOptionsItemSelected(item);				
				break;
			}
		}
		
		return retVal;
	}
	
	/**
	 * 
	 * SETUP MENU'S 
	 * 
	 */
	
	public void setupMenu()
	{
		/**
		 * Right Menu Setup
		 */
		RightMenuItem data [] = { new RightMenuItem(true), new RightMenuItem(true),
				new RightMenuItem(false), new RightMenuItem(false) };
		
		rightAdapter = new RightMenuAdapter(getBaseContext(),this, R.layout.right_menu_item, data);
		
		// Initialize the drawer layout
		myDawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        
    	// Only need to run this code once for each Activity
		myDawerLayout.setDrawerListener(new ActionBarDrawerToggle(this, myDawerLayout, R.drawable.ic_drawer,R.string.drawer_open, R.string.drawer_close) {
			
			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				sound.playOpenMenuSound();
	        	
	        	// While one drawer is open, the opposite drawer is locked closed, so only one menu
	        	// can be open at a time.
	        	if (ReportActivity.this.myDawerLayout.isDrawerOpen(Gravity.LEFT)){
	        		ReportActivity.this.myDawerLayout.setDrawerLockMode( DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);		        		
	        		
	        	}else if (ReportActivity.this.myDawerLayout.isDrawerOpen(Gravity.RIGHT)){
	        		ReportActivity.this.myDawerLayout.setDrawerLockMode( DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
	        	}	        	
			}

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View drawerView) {				
	        	// Closing either drawer unlocks both again.
	        	ReportActivity.this.myDawerLayout.setDrawerLockMode( DrawerLayout.LOCK_MODE_UNLOCKED);        
			}
			}); 
		
		// Get and set the drawer list view
		rightDrawerList = (ListView) findViewById(R.id.right_drawer);
		
		View header1 = getLayoutInflater().inflate(R.layout.right_menu_header, rightDrawerList, false);
		// The header is added before setAdapter and is not selectable, so list positions are
		// shifted by one relative to the adapter indexes.
		rightDrawerList.addHeaderView(header1, null, false);		
		rightDrawerList.setAdapter(rightAdapter);

        // Set the list's click listener
		rightDrawerList.setOnItemClickListener(new RightMenuItemClickListener(getBaseContext(), this, myDawerLayout, null));
		
		/**
		 * Left Menu Setup
		 */		
		LeftMenuItem left_data [] = new LeftMenuItem[7];
    	// The left menu always has 7 entries; index 6 is marked as the current screen, so the
    	// count must stay above 6.
    	for (int y = 0; y < 7; y++) {
    		left_data[y]  = new LeftMenuItem();
    	}
		
		leftAdapter = new LeftMenuAdapter(getBaseContext(),this, R.layout.left_menu_item, left_data);
		
		leftDrawerList = (ListView) findViewById(R.id.left_drawer);
		View header = getLayoutInflater().inflate(R.layout.left_menu_heading, leftDrawerList, false);
		leftDrawerList.addHeaderView(header, null, false);
		
		LeftMenuItem mi=leftAdapter.getItem(6);
		mi.selected = true;	
		
		leftDrawerList.setAdapter(leftAdapter);

        // Set the list's click listener
		leftDrawerList.setOnItemClickListener(new LeftItemMenuItemClickListener(getBaseContext(), this, myDawerLayout, null,leftAdapter));
		
	}
	
	/**
	 * Touching outside the input fields hides the keyboard; returning false leaves the event
	 * unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent touchEvent){
		ReportActivity.hideSoftKeyboard(ReportActivity.this);

		return false;
	}
	
	public static void hideSoftKeyboard(Activity activity) {
	    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    View focused = activity.getCurrentFocus();
	    if (focused != null) {
	    	inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
	    }
	}

}
