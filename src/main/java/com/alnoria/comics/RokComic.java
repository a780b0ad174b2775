/*
 * Shows a comic as a swipeable gallery of page images listed in a bundled JSON resource, with
 * optional per-page narration and a per-page popup button that opens a full-screen image or a
 * video. onCreate loads the JSON into data, restores the last viewed page, scales the overlay
 * buttons from a 1066x640 source layout to the screen and wires every listener. Each gallery
 * selection then runs openaudio and reparses the page's popup string into the shared popup fields
 * that the popup button's click handler reads. Videos can be gated by in-app purchase:
 * RokComicPurchaseObserver stores purchase state under "iap:" keys, and a preview timer pauses
 * unpaid videos and offers a purchase dialog. A custom menu, opened by the menu key or a tap on a
 * page, jumps to the first page or to a page picked on a seek bar.
 */
package com.alnoria.comics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alnoria.comics.BillingService.RequestPurchase;
import com.alnoria.comics.BillingService.RestoreTransactions;
import com.alnoria.comics.rickfury001.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class RokComic extends Activity implements CustomMenu.OnMenuItemSelectedListener {

	/**
	 * The activity itself, kept so that listeners inside anonymous classes can build dialogs
	 * without `this` meaning the listener.
	 */
	final Context context = this;
	/**
	 * Shared preferences file that holds the last viewed page and the "iap:<item>" purchase flags.
	 */
	public static final String PREFS_NAME = "ROKComicPrefs";

	private Handler mHandler;
	private RokComicPurchaseObserver mRokComicPurchaseObserver;
	private BillingService mBillingService;
	/**
	 * Key in the activity's own preferences (getPreferences, not PREFS_NAME) that records that
	 * transactions have been restored once.
	 */
	private static final String IAP_INITIALIZED = "db_initialized";

	private static final String TAG = "RokComic";

	/**
	 * Page index picked in the seek bar dialog; the gallery moves to it only when OK is pressed.
	 */
	int seek_to = 1;

	TextView value;
	SeekBar seekbar;

	private mygallery gallery;
	private CustomMenu mMenu;
	public static final int MENU_ITEM_1 = 1;
	public static final int MENU_ITEM_2 = 2;
	public static final int MENU_ITEM_3 = 3;
	public static final int MENU_ITEM_4 = 4;

	/**
	 * Stays -1 until a page is selected; onItemSelected compares against it to detect a real page
	 * change, and onStop saves it.
	 */
	int current_position = -1;
	int start_position = 0;
	int total_slides = 0;
	Boolean first_run = true;
	ImageView popBtn;
	ImageView audioBtn;
	ImageView popImg;

	/**
	 * Parsed from the selected page's popup string: poptype is "img" or "vid", and popitem names
	 * the drawable or raw resource, which for videos is also the product id sent to billing.
	 */
	String popitem;
	String poptype;
	
	MediaPlayer mp;
	MediaController mediaController;

	/**
	 * True only while mp holds a started, unreleased player; stopaudio checks it so that a player
	 * is stopped and released only once.
	 */
	Boolean playing = false;
	
	/**
	 * Size of the page artwork that button and popup coordinates are written against; every
	 * placement scales from these values to the screen.
	 */
	int srcimg_width = 1066;
	int srcimg_height = 640;
	
	VideoView popVid;
	
	String popBtn_cords;
	String popBtn_uri;
	
	/**
	 * Set when the user switches audio off; openaudio skips playback on later pages until the
	 * audio button is pressed again.
	 */
	Boolean mute = false;
	
	/**
	 * Created each time a priced preview starts; every path that closes the video cancels and
	 * purges it.
	 */
	Timer vidpreview_timer;
	
	int vidPaused = 0;
	
	Boolean popimg_audio = false;
	
	Boolean vidcontrols = false;
	
	/**
	 * True unless the page's popup string carries "iap" and no stored purchase exists for popitem.
	 */
	Boolean vidpurchased = false;
	
	/**
	 * Preview length in milliseconds, compared with VideoView.getCurrentPosition; 0 means the
	 * video plays without a limit.
	 */
	int vidpreview = 0;

	/**
	 * One row per page: [0] the resource name of the page drawable and of its narration in raw,
	 * [1] "true" when narration exists, [2] the popup spec or "false".
	 */
	public ArrayList<String[]> data = new ArrayList<String[]>();
	
	private void restoreDatabase() {
		// Transactions are restored only until onRestoreTransactionsResponse has set the flag
		// after an OK response.
		boolean initialized = getPreferences(MODE_PRIVATE).getBoolean(IAP_INITIALIZED,false);
		if (!initialized) {
			mBillingService.restoreTransactions();
		}
	}
	
	/**
	 * Builds the two menu entries; the second caption shows the current page one-based, for
	 * example position 4 of 12 reads "Page 5 of 12".
	 */
	private void loadMenuItems() {
		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();

		CustomMenuItem cmi = new CustomMenuItem();
		cmi.setCaption("Back To Start");
		cmi.setId(MENU_ITEM_1);
		menuItems.add(cmi);
		
		CustomMenuItem cmi1 = new CustomMenuItem();
		cmi1.setCaption("Page " + (current_position + 1) + " of " + total_slides);
		cmi1.setId(MENU_ITEM_2);
		menuItems.add(cmi1);

		// Items are left alone while the menu is showing, which is why onItemSelected hides the
		// menu before calling this.
		if (!mMenu.isShowing()) {
			try {
				mMenu.setMenuItems(menuItems);
				
			} catch (Exception e) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Egads!");
				alert.setMessage(e.getMessage());
				alert.show();
			}
		}
	}

	private void doMenu() {
		// Toggles the menu, anchored to the gallery view.
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			mMenu.show(findViewById(R.id.examplegallery));
		}
	}

	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
			// The page picker builds a dialog whose seek bar writes seek_to; every other item
			// returns to the first page.
			if(selection.getId() == MENU_ITEM_2){
				LayoutInflater li = LayoutInflater.from(context);
				View promptsView = li.inflate(R.layout.prompts, null);
	 
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
	 
				// set prompts.xml to alertdialog builder
				alertDialogBuilder.setView(promptsView);
	 
				value = (TextView) promptsView.findViewById(R.id.textview);
				seekbar = (SeekBar) promptsView.findViewById(R.id.seekbar);
				// The bar runs from 0 to total_slides-1 and is shown one-based: 12 pages gives a
				// maximum of 11, and progress 4 reads "Page 5 of 12".
				seekbar.setMax(total_slides-1);
				seekbar.setProgress(current_position);
				value.setText("Page " + (current_position + 1) + " of " + total_slides);
				seek_to = current_position;
	 
				seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
						seek_to = progress;
						value.setText("Page " + (progress+1) + " of " + total_slides);
					}
	 
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
	 
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
	 
				// set dialog message
				alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// setSelection fires onItemSelected, which loads the audio and popup
							// for the chosen page; Cancel leaves the page as it was.
							gallery.setSelection(seek_to);
						}
					  })
					.setNegativeButton("Cancel",
					  new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					  });
	 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					// show it
					alertDialog.show();
			} else {
				// Only two items are added, so any selection other than the page picker means Back
				// To Start.
				gallery.setSelection(0); //back to start
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key; only keys this method does not handle reach the default
		// handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			doMenu();
		
		} else if (keyCode == KeyEvent.KEYCODE_BACK && popVid.isShown()){

				// Back while a popup video is showing closes the video and restores the page view
				// instead of leaving the activity.
				popVid.pause();
				gallery.setVisibility(View.VISIBLE);
				popVid.setVisibility(View.GONE);
				popBtn.setVisibility(View.VISIBLE);
				audioBtn.setVisibility(View.VISIBLE);
				if(vidpreview_timer != null){
					vidpreview_timer.cancel();
					vidpreview_timer.purge();
				}
		
		} else {
			result = super.onKeyDown(keyCode, event);
		}		
		return result;
	}
	
	
/**
 * Asks whether to buy the current video; both answers close the video overlay and stop the preview
 * timer, and only Yes sends a purchase request.
 */
private void in_app_purchase(){

       DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               switch (which){
               case DialogInterface.BUTTON_POSITIVE:
            	   gallery.setVisibility(View.VISIBLE);
					popVid.setVisibility(View.GONE);
					popBtn.setVisibility(View.VISIBLE);
					audioBtn.setVisibility(View.VISIBLE);
					if(vidpreview_timer != null){
						vidpreview_timer.cancel();
						vidpreview_timer.purge();
					}
            	   // popitem is the product id; the result arrives later through
            	   // RokComicPurchaseObserver, which updates vidpurchased and the stored flag.
            	   mBillingService.requestPurchase(popitem,"inapp","");
                   break;

               case DialogInterface.BUTTON_NEGATIVE:
            	   gallery.setVisibility(View.VISIBLE);
					popVid.setVisibility(View.GONE);
					popBtn.setVisibility(View.VISIBLE);
					audioBtn.setVisibility(View.VISIBLE);
					if(vidpreview_timer != null){
						vidpreview_timer.cancel();
						vidpreview_timer.purge();
					}
                   break;
               }
           }
       };

       AlertDialog.Builder builder = new AlertDialog.Builder(context);
       builder.setMessage("Do you want to purchase the video?").setPositiveButton("Yes", dialogClickListener)
           .setNegativeButton("No", dialogClickListener).show();
	
}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	  protected void onStop(){
	     super.onStop();

	     // We need an Editor object to make preference changes.
	     SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	     SharedPreferences.Editor editor = settings.edit();
	     // The page is saved on every stop, so the next onCreate reopens the comic where it was
	     // left.
	     editor.putInt("last_position", current_position);

	     // Commit the edits!
	     editor.commit();
	  }
	
	void stopaudio(){
		// Does nothing when no player is active, so it can be called before any playback starts.
		if(playing){
			mp.stop();
			mp.release();
			playing = false;
			// A grey tint marks the audio button as off; openaudio clears it when playback starts.
			audioBtn.setColorFilter(Color.argb(80, 0, 0, 0));
		}
	}
	
	
	/**
	 * Plays the narration of a page, or with popup set the audio named popitem; position -1
	 * without popup does nothing apart from stopping current audio.
	 */
	void openaudio(int position,Boolean popup){
		stopaudio();
		String soundstr;
		

		int id;
		// A popup request treats its sound flag as "true" because the caller already checked
		// popimg_audio.
		if (position != -1 || popup) {
			if(popup){	
				soundstr = "true";
			} else {
				soundstr = data.get(position)[1]; 
			}
			if (soundstr.equals("true")) {
				audioBtn.setVisibility(View.VISIBLE);
				if(popup){
					// getIdentifier returns 0 for a name with no raw resource, so the id>0 test
					// below skips playback while the button stays visible.
					id = getResources().getIdentifier(popitem, "raw", getPackageName());
				} else {
					String s = data.get(position)[0];
					id = getResources().getIdentifier(s, "raw", getPackageName());
				}
				
				// When muted the button is still shown but stays grey, so a tap can unmute.
				if(id>0 && !mute){
					mp = MediaPlayer.create(getApplicationContext(), id);
					// The player releases itself at the end, so playing must go false here or
					// stopaudio would stop an already released player.
					mp.setOnCompletionListener(new OnCompletionListener(){
						@Override
						public void onCompletion(MediaPlayer mp) {
							audioBtn.setColorFilter(Color.argb(80, 0, 0, 0)); //off (grey)
							mp.stop();
							mp.release();
							playing = false;
						}
					});
					mp.start();
					playing = true;
					audioBtn.setColorFilter(null); //on (natural button colour)
				}	
				 
			} else {
				audioBtn.setVisibility(View.INVISIBLE);
			}
		
				
		}

	}
	
	/**
	 * Reads the raw "data" resource into memory and appends one row per entry in comic.pages to
	 * data; it adds to the existing list instead of replacing it.
	 */
	ArrayList<String[]> loadjson(){
		InputStream inputStream = getResources().openRawResource(R.raw.data);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		
		int ctr;
		try {
			// Copies the stream one byte at a time until read returns -1 at the end of the
			// resource.
			ctr = inputStream.read();
			while (ctr != -1) {
				byteArrayOutputStream.write(ctr);
				ctr = inputStream.read();
			}
			inputStream.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		

        try
        {
            // An I/O failure leaves only the bytes read so far; a parse failure keeps the rows
            // added before it, so data may hold fewer pages than the file lists.
            JSONObject jObject = new JSONObject(byteArrayOutputStream.toString());

            JSONObject json_data = jObject.getJSONObject("comic");

            JSONArray jArray = json_data.getJSONArray("pages");

            for(int i=0; i < jArray.length(); i++)
            {

                // Each page needs all three keys; getString throws for a missing one, which ends
                // the loop at that page.
                String cat_Id = jArray.getJSONObject(i).getString("page");
                String cat_name = jArray.getJSONObject(i).getString("sound");
                String popup = jArray.getJSONObject(i).getString("popup");
                data.add(new String[]{cat_Id, cat_name, popup});
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

		return data;
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    stopaudio();
	    if(popVid.isShown()){
	    	popVid.pause();
			gallery.setVisibility(View.VISIBLE);
			popVid.setVisibility(View.GONE);
			popBtn.setVisibility(View.VISIBLE);
			audioBtn.setVisibility(View.VISIBLE);
			if(vidpreview_timer != null){
				vidpreview_timer.cancel();
				vidpreview_timer.purge();
			}
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Billing is set up first: the observer is registered before checkBillingSupported so that
		// its onBillingSupported callback, which may restore transactions, can be delivered.
		mHandler = new Handler();
		mRokComicPurchaseObserver = new RokComicPurchaseObserver(mHandler);
	    mBillingService = new BillingService();
	    mBillingService.setContext(this);		
	    ResponseHandler.register(mRokComicPurchaseObserver);
	    mBillingService.checkBillingSupported("inapp");
		
	     // Restore preferences
	     SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	     // -1 when no page has been saved yet, in which case the gallery opens at its default
	     // first page.
	     start_position = settings.getInt("last_position", -1);
		
		
		// data must be filled before total_slides is read and before the adapter counts pages.
		loadjson();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		total_slides = data.size();		
		
		gallery = (mygallery) findViewById(R.id.examplegallery);

		gallery.setAdapter(new AddImgAdp(this));
		gallery.setSpacing(-1);
		gallery.setSoundEffectsEnabled(false);
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				
					// Audio and menu only react to an actual page change; because onCreate presets
					// current_position, the restored start page does not restart narration.
					if(position != current_position){
						current_position = position;
						if(mMenu.isShowing()){
							mMenu.hide();
						}
						loadMenuItems();
						
						openaudio(position,false);
						first_run = false;
					}
								
					vidPaused = 0;	
					vidpreview = 0;
					
					// Popup settings below are recomputed on every selection, so they always
					// describe the page now on screen.
					String popstr = data.get(position)[2];

					if (popstr.equals("false")) {
						popBtn.setVisibility(View.INVISIBLE);
					} else {
						// Spec tokens are read by position. For images:
						// img:item[:button[:XxY[:audio]]], and for videos:
						// vid:item[:button[:XxY[:controls[:iap[:previewMs]]]]], e.g.
						// "vid:clip1:btn_play:500x300:controls:iap:5000". A later field needs
						// every earlier one to be present.
						StringTokenizer tokens = new StringTokenizer(popstr,":");

						int num_tokens = tokens.countTokens();

						poptype = tokens.nextToken();

						popitem = tokens.nextToken();
						
						if (poptype.equals("img")) {
							int i = getResources().getIdentifier(popitem,"drawable", getPackageName());
							
							popBtn_uri = "";
							// Without a third token the default video button image is used below.
							if(num_tokens > 2){
								popBtn_uri = tokens.nextToken();
							}
							
							popBtn_cords = "";
							if(num_tokens > 3){
								//set button position
								popBtn_cords = tokens.nextToken();
								
								// Coordinates are in source-image pixels, such as "500x300", and
								// are mapped with the same scale and offsets as the fixed buttons
								// in onCreate.
								String[] cord_tokens = popBtn_cords.split("x");	
								
								int viewHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels; 
								int viewWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels; 
								
								float a1 = srcimg_height;
								float a2 = srcimg_width;
								
								a1 = a1/viewHeight;
								a2 = a2/viewWidth;
								
								float a;
								
								// The larger ratio fits the whole 1066x640 artwork on screen,
								// letterboxing the other axis.
								if(a1 > a2){
									a = a1;
								} else {
									a = a2;
								}
								
								int b = (int)((float)srcimg_width/a); 
								int b2 = (int)((float)srcimg_height/a); 
								
								// c and c2 are the margins that centre the scaled artwork; one of
								// them is normally 0.
								int c = (viewWidth-b)/2;
								int c2 = (viewHeight-b2)/2;
								
								int btnWidthSrc = 200;
								int btnHeightSrc = 200;
								
								int btnWidth = (int)((float)btnWidthSrc/a);
								int btnHeight = (int)((float)btnHeightSrc/a);
								
								// With the 1280x800 example worked out in onCreate, "500x300" maps
								// to about 600 + 0 and 360 + 16, i.e. a left margin of about 600
								// and a top margin of about 376.
								int BtnPopupX = (int)((float)Integer.parseInt(cord_tokens[0])/a) + c;
								int BtnPopupY = (int)((float)Integer.parseInt(cord_tokens[1])/a) + c2;
								
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
								params.leftMargin = BtnPopupX;
								params.topMargin = BtnPopupY;
								params.height = btnHeight;
								params.width = btnWidth;
								
								popBtn.setLayoutParams(params);

	
								
							}							


							// Reset per page so that popup audio plays only when this page's spec
							// asks for it.
							popimg_audio = false;
							if(num_tokens > 4){
								String audiostr = tokens.nextToken();
								if(audiostr.equals("audio")){
									popimg_audio = true;
								}
							}	
							
							
							popImg.setImageResource(i);
							
							if(popBtn_uri != ""){
								popBtn.setImageResource(getResources().getIdentifier(popBtn_uri, "drawable", getPackageName()));
							} else {
								popBtn.setImageResource(R.drawable.btn_video);
							}
							
							
							popBtn.setVisibility(View.VISIBLE);
							

						} else if (poptype.equals("vid")) {
							
							vidcontrols = false;
							// Videos are treated as owned and uncontrolled unless later tokens say
							// otherwise.
							vidpurchased = true;
							
							popBtn_uri = "";
							if(num_tokens > 2){
								popBtn_uri = tokens.nextToken();
							}
							
							if(num_tokens > 3){
								//set button position
								popBtn_cords = tokens.nextToken();
								
								String[] cord_tokens = popBtn_cords.split("x");	
								
								int viewHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels; 
								int viewWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels; 
								
								float a1 = srcimg_height;
								float a2 = srcimg_width;
								
								a1 = a1/viewHeight;
								a2 = a2/viewWidth;
								
								float a;
								
								if(a1 > a2){
									a = a1;
								} else {
									a = a2;
								}
								
								int b = (int)((float)srcimg_width/a); 
								int b2 = (int)((float)srcimg_height/a); 
								
								int c = (viewWidth-b)/2;
								int c2 = (viewHeight-b2)/2;
								
								int btnWidthSrc = 200;
								int btnHeightSrc = 200;
								
								int btnWidth = (int)((float)btnWidthSrc/a);
								int btnHeight = (int)((float)btnHeightSrc/a);
								
								int BtnPopupX = (int)((float)Integer.parseInt(cord_tokens[0])/a) + c;
								int BtnPopupY = (int)((float)Integer.parseInt(cord_tokens[1])/a) + c2;
								
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
								params.leftMargin = BtnPopupX;
								params.topMargin = BtnPopupY;
								params.height = btnHeight;
								params.width = btnWidth;
								
								popBtn.setLayoutParams(params);
								
							}
							

							// "controls" lets the popup click attach the MediaController, which
							// also requires vidpurchased.
							if(num_tokens > 4){
								String controlstr = tokens.nextToken();
								if(controlstr.equals("controls")){
									vidcontrols = true;
								}
							}
							
							if(num_tokens > 5){
								String iapstr = tokens.nextToken();
								if(iapstr.equals("iap")){
									// The stored flag is written by onPurchaseStateChange under
									// the same "iap:" + product id key.
									SharedPreferences sha_prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
									vidpurchased = sha_prefs.getBoolean("iap:" + popitem, false);							
								}
							}
							
							if(num_tokens > 6){
								// The seventh token must be an integer number of milliseconds, or
								// parseInt throws.
								vidpreview = Integer.parseInt(tokens.nextToken());						
							}								
							
							if(popBtn_uri != ""){
								popBtn.setImageResource(getResources().getIdentifier(popBtn_uri, "drawable", getPackageName()));
							} else {
								popBtn.setImageResource(R.drawable.btn_video);
							}							
							
							popBtn.setVisibility(View.VISIBLE);
							// The video is addressed by resource id through an android.resource
							// URI, so the file must be a raw resource named popitem.
							int i = getResources().getIdentifier(popitem, "raw", getPackageName());
							String uri = "android.resource://" + getPackageName() + "/" + i;

							popVid.setVideoURI(Uri.parse(uri));
						}

						
						
					}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});	
		
		gallery.setOnItemClickListener(new OnItemClickListener() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
            	// A tap on a page toggles the menu.
            	doMenu();
            }
        });	
		
		if(start_position != -1){
			// current_position is set before setSelection; the selection callback then sees no
			// change and skips narration for this page.
			current_position = start_position;
			gallery.setSelection(start_position);		
		}

		// The menu is built after the gallery listeners are set; loadMenuItems needs mMenu to
		// exist.
		mMenu = new CustomMenu(this, this, getLayoutInflater());
		mMenu.setHideOnSelect(true);
		mMenu.setItemsPerLineInPortraitOrientation(4);
		mMenu.setItemsPerLineInLandscapeOrientation(8);
		loadMenuItems();
		
		// Worked example for a 1280x800 screen: a1 = 640/800 = 0.8 and a2 = 1066/1280 ≈ 0.833, so
		// a ≈ 0.833, b ≈ 1280, b2 = 768, c = 0, c2 = 16, and a 200 px source button becomes 240
		// px.
		int viewHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels; 
		int viewWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels; 
		
		float a1 = srcimg_height;
		float a2 = srcimg_width;
		
		a1 = a1/viewHeight;
		a2 = a2/viewWidth;
		
		float a;
		
		if(a1 > a2){
			a = a1;
		} else {
			a = a2;
		}
		
		int b = (int)((float)srcimg_width/a); 
		int b2 = (int)((float)srcimg_height/a); 
		
		int c = (viewWidth-b)/2;
		int c2 = (viewHeight-b2)/2;
		
		int btnWidthSrc = 200;
		int btnHeightSrc = 200;
		
		int btnWidth = (int)((float)btnWidthSrc/a);
		int btnHeight = (int)((float)btnHeightSrc/a);
		
		// Both buttons sit at x = 860 in source pixels; on the 1280x800 example the audio button
		// lands at about 1032, 22 and the popup button at about 1032, 538.
		int BtnAudioX = (int)(860/a) + c;
		int BtnAudioY = (int)(5/a) + c2;

		int BtnPopupX = (int)(860/a) + c;
		int BtnPopupY = (int)(435/a) + c2;
		
		//////////////////////////////////////////////////////////SET OVERLAY LAYOUT ITEMS
		RelativeLayout overlay = (RelativeLayout) findViewById(R.id.overlay);
		overlay.setFocusable(false);

		//////////////////////////////////////////////////////////LAYOUT ITEMS
		// popBtn
		popBtn = new ImageView(getApplicationContext());
		// This default position and image apply until a page spec supplies its own button image or
		// coordinates.
		popBtn.setImageResource(R.drawable.btn_popup);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.leftMargin = BtnPopupX;
		params.topMargin = BtnPopupY;
		params.height = btnHeight;
		params.width = btnWidth;
		popBtn.setLayoutParams(params);
		// An alpha of 200 out of 255 leaves the artwork slightly visible through the button.
		popBtn.setAlpha(200);
		popBtn.setId(743);
		overlay.addView(popBtn);

		// Making it invisible by default
		popBtn.setVisibility(View.INVISIBLE);

		// Listening to button event
		popBtn.setOnClickListener(new View.OnClickListener() {
			// Reads the popup fields set by the last onItemSelected, so it relies on a page having
			// been selected first.
			public void onClick(View arg0) {
				
				if(mMenu.isShowing()){
					mMenu.hide();
				}

				if (poptype.equals("img")) {
					popImg.setVisibility(View.VISIBLE);
					if(popimg_audio){
						openaudio(-1,true);
					}
				} else if (poptype.equals("vid")) {	
					popVid.setVisibility(View.VISIBLE);
					gallery.setVisibility(View.INVISIBLE);
					
					
					// Playback controls appear only for videos that are both marked "controls" and
					// owned.
					if(vidcontrols && vidpurchased){
						popVid.setMediaController(mediaController); //show controls
					} else {
						popVid.setMediaController(null); //no controls
					}
					
					// An unpaid video with a preview length gets a timer that checks the playback
					// position once a second, starting after one second.
					if(vidpreview > 0 && !vidpurchased){
						vidpreview_timer = new Timer();
						vidpreview_timer.schedule(new TimerTask() {
							   
						    boolean triggered = false;
						    // The Handler is created while this click runs on the UI thread, so
						    // in_app_purchase is shown on the UI thread even though run executes
						    // on the timer thread.
						    private Handler updateUI = new Handler(){

						        @Override
						        public void dispatchMessage(Message msg) {
						            super.dispatchMessage(msg);
						            try{
						                in_app_purchase();
						            }catch (Exception e) {
						                e.printStackTrace();
						            }
						        }
						    };              

						    @Override
						    public void run() {
						        // stop the preview once it has played past its allowed length
						        if ((vidpreview < popVid.getCurrentPosition()))
						        {
						        		//pause video
						                popVid.pause();
						                // triggered keeps the purchase dialog to one showing per
						                // timer, although the position check repeats every second.
						                if (!triggered){
						                	//trigger ui update
						                	updateUI.sendEmptyMessage(0);
						                	triggered = true;
						                }
						        }
						    }
						}, 1000, 1000);
					}
					
					// Page narration stops before the video so that the two do not play together.
					stopaudio();
					popVid.resume();
					popVid.start();
				}
				
				audioBtn.setVisibility(View.INVISIBLE);
				popBtn.setVisibility(View.INVISIBLE);
			}
		});

		// VIDEO VIEW
		popVid = (VideoView) this.findViewById(R.id.VideoView01);
		
		mediaController = new MediaController(this);
		mediaController.setAnchorView(popVid);
		// At the end of the video the page view returns and any preview timer stops.
		popVid.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				gallery.setVisibility(View.VISIBLE);
				popVid.setVisibility(View.GONE);
				popBtn.setVisibility(View.VISIBLE);
				audioBtn.setVisibility(View.VISIBLE);
				if(vidpreview_timer != null){
					vidpreview_timer.cancel();
					vidpreview_timer.purge();
				}
			}
		});
		
		// Without controls any touch closes the video; with controls the touch is left unconsumed
		// so that the VideoView can show its controller.
		popVid.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				boolean touchconsumed = false;
				if(!vidcontrols){
					popVid.pause();
					gallery.setVisibility(View.VISIBLE);
					popVid.setVisibility(View.GONE);
					popBtn.setVisibility(View.VISIBLE);
					audioBtn.setVisibility(View.VISIBLE); 
					touchconsumed = true;
				}				
				return touchconsumed;
			}
		});


		// POPUPIMAGE
		popImg = new ImageView(this);
		// The popup image covers the whole overlay and is scaled to fit inside it.
		popImg.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		popImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		popImg.setId(100);
		overlay.addView(popImg);
		popImg.setVisibility(View.INVISIBLE);
		// Tapping the popup image closes it and brings back both overlay buttons.
		popImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				popImg.setVisibility(View.INVISIBLE);
				audioBtn.setVisibility(View.VISIBLE);
				popBtn.setVisibility(View.VISIBLE);
			}
		});
		
		// audioBtn
		audioBtn = new ImageView(getApplicationContext());
		audioBtn.setImageResource(R.drawable.btn_audio);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params1.leftMargin = BtnAudioX;
		params1.topMargin = BtnAudioY;
		params1.height = btnHeight;
		params1.width = btnWidth;
		audioBtn.setLayoutParams(params1);
		audioBtn.setAlpha(200);
		audioBtn.setId(744);
		// Grey tint on start means audio is off until openaudio plays something.
		audioBtn.setColorFilter(Color.argb(80, 0, 0, 0));
		overlay.addView(audioBtn);	
		
		// Listening to button event
		audioBtn.setOnClickListener(new View.OnClickListener() {
			// Tapping while audio plays stops it and mutes later pages; tapping while silent
			// unmutes and replays the current page's narration.
			public void onClick(View arg0) {
				if(playing){
					stopaudio();
					mute = true;
				} else {
					mute = false;
					openaudio(current_position,false);
				}
				
			}
		});		
		
	}

	void logsizes(int position) {
		String s = data.get(position)[0];
		int id = getResources().getIdentifier(s, "drawable", getPackageName());
		
		ImageView view = (ImageView)findViewById(id); 
	}
	
	/**
	 * Supplies the gallery with one image per row of data, loading the drawable named in column 0.
	 */
	public class AddImgAdp extends BaseAdapter {
		int GalItemBg;
		private Context cont;

		public AddImgAdp(Context c) {
			cont = c;
			// Reads the theme's gallery item background resource id, 0 when it is not set, and
			// recycles the TypedArray after the read.
			TypedArray typArray = obtainStyledAttributes(R.styleable.GalleryTheme);
			GalItemBg = typArray.getResourceId(
					R.styleable.GalleryTheme_android_galleryItemBackground, 0);
			typArray.recycle();
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			// Items are identified only by their index; the page data stays in data.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is built for every call, whether or not a convertView is passed in.
			ImageView imgView = new ImageView(cont);

			String s = data.get(position)[0];
			int i = getResources().getIdentifier(s, "drawable", getPackageName());

			imgView.setImageResource(i);

			imgView.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// Ids are spaced by 100 per page, e.g. page 3 gets id 300.
			imgView.setId(position * 100);
			return imgView;
		}

	}
	
	/**
     * A {@link PurchaseObserver} is used to get callbacks when Android Market sends
     * messages to this application so that we can update the UI.
     */
    private class RokComicPurchaseObserver extends PurchaseObserver {
        /**
         * Passes the handler so that billing callbacks reach this activity's fields and
         * preferences on the UI thread.
         */
        public RokComicPurchaseObserver(Handler handler) {
            super(RokComic.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {
            Log.i(TAG, "supported: " + supported);
            // A null type is handled like "inapp"; only when billing is supported does the
            // one-time restore run.
            if (type == null || type.equals("inapp")) {
                if (supported) {
                    restoreDatabase();
                } 
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
            Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
            // A purchase is recorded in PREFS_NAME under "iap:" + product id, where onItemSelected
            // reads it, and unlocks the current video at once.
            if(purchaseState == Consts.PurchaseState.PURCHASED){
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("iap:"+itemId, true);
                editor.commit();
                vidpurchased = true;
            } else if(purchaseState == Consts.PurchaseState.CANCELED || purchaseState == Consts.PurchaseState.REFUNDED){
            	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("iap:"+itemId, false);
                editor.commit();
            } 
        }

        @Override
        public void onRequestPurchaseResponse(RequestPurchase request,
                Consts.ResponseCode responseCode) {
            Log.d(TAG, request.mProductId + ": " + responseCode);
            // Only logs the outcome; the purchase state itself arrives through
            // onPurchaseStateChange.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.i(TAG, "purchase was successfully sent to server");
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                Log.i(TAG, "user canceled purchase");
            } else {
                Log.i(TAG, "purchase failed");
            }
        }

        @Override
        public void onRestoreTransactionsResponse(RestoreTransactions request,
                Consts.ResponseCode responseCode) {
            // Only an OK response sets the flag, so after a failure restoreDatabase tries again on
            // the next billing check.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.d(TAG, "completed RestoreTransactions request");
                // Update the shared preferences so that we don't perform
                // a RestoreTransactions again.
                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(IAP_INITIALIZED, true);
                edit.commit();
            } else {
                Log.d(TAG, "RestoreTransactions error: " + responseCode);
            }
        }

	}
	
}
