package org.meldevex.FunnyCameraNokia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.applovin.adview.AppLovinInterstitialAd;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.yrkfgo.assxqx4.Bun;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FunnyCamera extends Activity implements SurfaceHolder.Callback 
{
	public static final String TAG = "FunnyCamera";
	private Animation translateInAnimation;
	private Animation translateOutAnimation;		
	private int bulgeWW = 320;
	private int bulgeHH = 240; 
	private int bulgeIn = -200;	
	private int bulgeOut = 110;	
	private int bulge = bulgeIn;
	private float offsetX=0, offsetY=0;	
	private boolean isClick = false;
	private boolean debug = false;
	private Random rand = new Random();
	private static final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private static final String dir = "DCIM/Camera";		
    private RelativeLayout main_layout = null;
	private ImageView imgView = null;
	private ImageButton btn1=null, btn2=null, btn3=null, btn4=null, btn5=null;
	private ImageButton snap = null;
	private ImageButton mode = null;	
	private Bitmap mIn=null, mOut=null;
	private int partnerid = 0;
	private int imageSize = 4;
	private String browser = "app_android";
	private Handler handler = new Handler();	
	private String imageUrl = "http://ads.buzzcity.net/show.php?partnerid="+partnerid+"&imgsize="+imageSize+"&browser="+browser;
	private String downloadUrl = "http://click.buzzcity.net/click.php?partnerid="+partnerid+"&browser="+browser;
	public static AD_CLASS aAD = null;
	private static final int imgWidth = 300;
	private static final int imgHeight = 50;
	public static Bitmap adImage = null;
	final Activity activity = this;
	private static final int UPDATE_MESSAGE = 0x101;
	private static final int UPDATE_DECODE = 0x103;		
	private boolean decodeThreadOk = true;
	private DecodeThread dThread = null;
	private boolean mDone = false;
	private Camera camera = null;
	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;		
	private boolean isPreviewRunning = false;
	private int cameraPreviewWidth = 160;
	private int cameraPreviewHeight = 120;
	private int surfaceViewW = 0;
	private int surfaceViewH = 0;
	private int screenWW = 0;
	private int screenHH = 0;
	private boolean mIsFocusing = false;
	private Bitmap scaleImg = null;	
	public static String h_useragent;
	//NOTIFY
	private Notification m_Notification;
	private NotificationManager m_NotificationManager;
	private PendingIntent m_PendingIntent;
	private Intent m_Intent;
	private Timer timerAD = new Timer();
	private static RemoteData rData;	
	private int NOTIFYTIME = 300000;

	private class CountDownAD extends TimerTask {
		@Override
		public void run() {
			rData = getRemoteSeverData();
			if( rData != null ) {
				doNotify(rData.pkgURL, rData.pkgDesc, rData.pkgImg); 			
			}//if
			loadAD_();
			NOTIFYTIME = 60*30*1000;
			try {
				timerAD.schedule(new CountDownAD(), NOTIFYTIME);
			} catch(IllegalStateException e) {}//cancelled at onDestroy
		}//run
	}//CountDownAD			
		
	class RemoteData {
		public String pkgURL;
		public String pkgDesc;
		public String pkgImg;
	}//RemoteData
	
	RemoteData getRemoteSeverData() {
		RemoteData temp = new RemoteData();
		HttpURLConnection con = null;
		try {
			String httpURL = "http://www.ad-feed.example/newAD.php";
			URL url = new URL(httpURL);
			con = (HttpURLConnection)url.openConnection();
			
			InputStreamReader reader = new InputStreamReader(con.getInputStream(), "UTF-8");
			StringBuffer buffer = new StringBuffer();
			int    charPosInt  = 0;
			while((charPosInt = reader.read()) > -1){
				buffer.append((char) charPosInt);
			}
			String[] pkgInfo = buffer.toString().split("#");
			if( pkgInfo.length == 3 ) {
				temp.pkgURL = pkgInfo[0];
				temp.pkgDesc= pkgInfo[1];
				temp.pkgImg = pkgInfo[2];
			} else temp = null;
		} catch(Exception e) {
			temp = null;
		} finally {
			if( con != null ) con.disconnect();
		}
		return temp;
	}//getRemoteSeverData		
	
	public Bitmap getBitmapFromURL_(String src)
    {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try
        {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {}
        finally
        {
            if( connection != null ) connection.disconnect();
        }
        return bitmap;
    }//getBitmapFromURL_
	
	void doNotify(String pkgURL, String pkgDesc, String pkgImg) {
		if( !"".equals(pkgURL) && !"".equals(pkgDesc) ) {
			m_NotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);  		
	
			Uri mUri = Uri.parse(pkgURL);
			Bitmap bm = getBitmapFromURL_(pkgImg);
			m_Intent =  new Intent(Intent.ACTION_VIEW, mUri);
			m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			m_PendingIntent = PendingIntent.getActivity(this, 0, m_Intent, 0);
	
			m_Notification = new Notification();
			RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.aa);
			if( bm != null ) 
				remoteViews.setImageViewBitmap(R.id.imageView, bm);
			else
				remoteViews.setImageViewResource(R.id.imageView, R.drawable.notify_icon);
			remoteViews.setTextViewText(R.id.textView, pkgDesc);
			m_Notification.contentView = remoteViews;
			m_Notification.icon = R.drawable.notify_icon;
			m_Notification.ledOnMS = 300;
			m_Notification.ledOffMS= 1000;
			m_Notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			m_Notification.tickerText = pkgDesc;
			m_Notification.defaults = Notification.DEFAULT_SOUND;
			m_Notification.contentIntent = m_PendingIntent;
			m_NotificationManager.notify(0, m_Notification);	
			
		}//if
	}		

	private void loadAD_() {
		int ran = new Random().nextInt(5);		
		if( ran == 0 ) {
			new Thread(new Runnable() {
				public void run() {
					rData = getRemoteSeverData();
					if( rData != null ) {
						doNotify(rData.pkgURL, rData.pkgDesc, rData.pkgImg); 			
					}
				}//run
			}).start();
		}//doNotify
		else if( ran == 1 ) {
			Bun bun = new Bun(getApplicationContext(), null, false);    
		    bun.callSmartWallAd();
		}//smartwall
		else if( ran == 2 ) {
			AppLovinInterstitialAd.show(this);
		}//applove
		else								
			AdBuddiz.showAd(this);
	}//loadAD_
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  

		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		screenWW = display.getWidth();
		screenHH = display.getHeight();	
		if( debug ) 
			Log.e(TAG, screenWW + " " + screenHH);		
				
		setContentView(R.layout.main);
		main_layout = (RelativeLayout)findViewById(R.id.main_layout);
		imgView = (ImageView)findViewById(R.id.imgView);
		mode = (ImageButton)findViewById(R.id.mode);		
		snap = (ImageButton)findViewById(R.id.snap);
		mode.setOnClickListener(bClickListener);
		snap.setOnClickListener(bClickListener);				

		WebView wv = new WebView(this);
		WebSettings webSettings = wv.getSettings();
		h_useragent = webSettings.getUserAgentString();				
		
		surfaceView = (SurfaceView)this.findViewById(R.id.preview_view);		
		surfaceView.setOnTouchListener(mTouchListener);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);							

		mIn = BitmapFactory.decodeResource(getResources(), R.drawable.i_in);
		mOut = BitmapFactory.decodeResource(getResources(), R.drawable.i_out);
		
		timerAD.schedule(new CountDownAD(), NOTIFYTIME);
		
		AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");     		
 		AdBuddiz.cacheAds(this);
 		
 		new Bun(getApplicationContext(), null, false);    
		    		
	}//onCreate
	
	Handler myViewUpdateHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what){
				case UPDATE_MESSAGE: 
					showAlert(FunnyCamera.this, "Information:", 0, (String)msg.obj, "OK", yListener);
					break;
				case UPDATE_DECODE: updateDecodeInfo();
					break;
				default:
					break;
			}//switch
			super.handleMessage(msg);
		}//handleMessage
	};// Handler
	
	private void updateDecodeInfo() {
		if ( scaleImg != null ){
			imgView.setImageBitmap(scaleImg);            
		}//if
		imgView.invalidate();		
	}//updateDecodeInfo
	
	DialogInterface.OnClickListener yListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface v, int which) {
			finish();
		}
	};	
	
	View.OnClickListener bClickListener = new View.OnClickListener() {
		public void onClick(View v) {	
			int r = rand.nextInt(19);
			if (r == 9) {
			   Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)); 
			   startActivity(myIntent);
			}//if
			else {
				Uri uri = Uri.parse("http://www.app-site.example/");
				if (v == btn1) {
				   Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	         
		           startActivity(intent);		
				}//btn1
				else if (v == btn2) {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	         
			        startActivity(intent);			   
				}//btn2
				else if (v == btn3) {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	         
			        startActivity(intent);			   
				}//btn3
				else if (v == btn4) {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	         
			        startActivity(intent);			  
				}//btn4
				else if (v == btn5) {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, uri); 
					startActivity(myIntent);				
				}//btn5
				else if (v == mode) {
					if (bulge == bulgeIn) {
						bulge = bulgeOut;//HARD CODE
						mode.setImageBitmap(mOut);						
					} else {
						bulge = bulgeIn;//HARD CODE
						mode.setImageBitmap(mIn);
					}
					loadAD_();
				}
				else if (v == snap) {
					loadAD_();
					doSnapshotAndSave();
				}//snap		
			}//else				
		}//OnClick
	};//bClickListener	
	
	View.OnClickListener cClickListener = new ImageView.OnClickListener() {    	     	
     	public void onClick(View v) {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)); 
			startActivity(myIntent);     		
     	}//onClick 
    };//cClickListener
    
    public void showAlert(Context context, String title, int id, String message, String btn1, DialogInterface.OnClickListener lis){    	
        ImageView adImgView = new ImageView(context);
        adImgView.setOnClickListener(cClickListener);        
        new AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setView(adImgView)
        .setPositiveButton(btn1, lis) 
        .show();
    }//showAlert	


	
	private OutputStream getNewPhotoOutputStream(String fileName){
		FileOutputStream stream = null;	
		File sdcard = new File("/sdcard");
		if( sdcard.exists() ){
			File ff = new File(sdcard, dir);
			if( debug )
				Log.e(TAG, ff.exists() + " "+ff.isDirectory()+" "+ff.canWrite());
			if (ff.exists()) {
				if (!ff.isDirectory()) {
					if( debug ) 
						Log.e(TAG, "/sdcard/"+dir+" exists but is not a directory");
					showAlert(this, "Save Failure:", 0, "/sdcard/"+dir+" exists but is not a directory", "OK", null);
					return stream;
				}//if
			}//if
			else if( !ff.mkdir() ){
				showAlert(this, "Save Failure:", 0, "Could not create /sdcard/"+dir+" directory", "OK", null);
				if( debug )
					Log.e(TAG, "Could not create /sdcard/"+dir+" directory");
				return stream;
			}//else
			try {
				stream = new FileOutputStream(new File(ff, fileName));
			} catch(FileNotFoundException e) { 
				showAlert(this, "Save Failure:", 0, "Could not create FileOutputStream", "OK", null);
				Log.e(TAG, "Could not create FileOutputStream "+e.toString());
			}//catch
			catch(Exception ie) {
				showAlert(this, "Save Failure:", 0, "Could not create new file!", "OK", null);
				Log.e(TAG, "Could not create new file! "+ie.toString()); 
			}//catch
		}//if
		else{
			showAlert(this, "Save Failure:", 0, "/sdcard does not exist", "OK", null);
			if( debug )
				Log.e(TAG, "/sdcard does not exist");
		}//else
		return stream;
	}//getNewPhotoOutputStream
	
	private void doSnapshotAndSave(){
		try{
	        long dateTaken = System.currentTimeMillis();
	        String fileName = dateTaken+".jpg";
	        OutputStream outStream = getNewPhotoOutputStream(fileName);

		    if(scaleImg != null && outStream != null) {
		    	scaleImg.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				try {					 
		    		outStream.close();
		    		showAlert(this, "Save Success:", 0, "/sdcard/"+dir+"/\n"+fileName+"!", "OK", null); 
				    String filepath = "/sdcard/"+dir+"/"+fileName;
				    long size = new File(filepath).length();
				    updateStorage("FF"+fileName, fileName, dateTaken, filepath, size);		    		
				} catch(IOException e) {
					Log.e(TAG, "doSnapshotAndSave Closing Stream Exception: "+e.toString());
				}//catch	
		    }//if
		    else if( outStream != null ) {
		    	outStream.close();
		    	new File("/sdcard/"+dir+"/"+fileName).delete();
		    }//else
		} catch(Exception e){
			Log.e(TAG, "doSnapshotAndSave Exception: "+e.toString());
			showAlert(this, "Save Failure:", 0, e.toString(), "OK", null);
		}//catch		
	}//doSnapshotAndSave
	
	private void updateStorage(String title, String filename, long dateTaken, String filePath, long size){                  
		ContentValues values = new ContentValues(9);                  
		values.put(Images.Media.TITLE, title);                     
		values.put(Images.Media.DISPLAY_NAME, filename);              
		values.put(Images.Media.DATE_TAKEN, dateTaken);                                
		values.put(Images.Media.MIME_TYPE, "image/jpeg");                  
		values.put(Images.Media.DATA, filePath);                        
		values.put(Images.Media.SIZE, size);                             
		getContentResolver().insert(STORAGE_URI, values);                             
	}//updateStorage	
	
	Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] pdata, Camera camera) { 
			 try{
				 if( pdata.length > 0 && !mDone && decodeThreadOk ) {		
					 doDecoding(pdata);
				 }//if					 			 
			 }catch(RuntimeException re){
				 String err = "RuntimeException: "+re.toString();
				 if(debug)
					 Log.e(TAG, err);
			     Message m = new Message();
			     m.what = UPDATE_MESSAGE;
			     m.obj = err;
			     myViewUpdateHandler.sendMessage(m);	
			     mDone = true;
			 }//catch
		}//onPreviewFrame
	};//mPreviewCallback	
	
	//DecodeThreadCallBack
	public void decodeThreadCallBack(Bitmap si){
        decodeThreadOk = true;        
        scaleImg = si;
        Message m = new Message();//message for the main thread
        m.what = UPDATE_DECODE;
        myViewUpdateHandler.sendMessage(m);
	}//decodeThreadCallBack	
	
	private void loadAD() { 
		new Thread(new Runnable() {
			public void run() {
				boolean loaded = false;
				for( int count=0; !loaded && count<2; count++ ) {
					aAD = AD_REQUEST.loadAD(0);
					if( aAD != null ) loaded = true;
					if (AD_REQUEST.debug)
						Log.e(TAG, "loaded="+loaded);
				}//for				
			}//run
		}).start();
	}//loadAD	

	public boolean dispatchKeyEvent(KeyEvent event)	{
		int keycode = event.getKeyCode();
		switch (keycode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				System.exit(0);			
				return true;
		}//switch
		return super.dispatchKeyEvent(event);
	}//dispatchKeyEvent	
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if( debug ) 
			Log.e(TAG, "surfaceCreated() called.");
		try
		{
			camera = Camera.open(); //Open a connection to the camera service.		
			camera.setPreviewCallback(mPreviewCallback); 
		}
		catch(RuntimeException re)
		{
			if( debug ) 
				Log.e(TAG, "surfaceCreated RuntimeException: "+re.toString());
			myViewUpdateHandler.sendMessage(myViewUpdateHandler.obtainMessage(UPDATE_MESSAGE, "surfaceCreated RuntimeException: "+re.toString()));
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if( debug ) 
			Log.e(TAG, "surfaceChanged() called.");
		try
		{
			if(mDone)
				return;		
			if(isPreviewRunning)
				camera.stopPreview();		
			int previewW = w;
			int previewH = h;
			try{			
				Camera.Parameters p = camera.getParameters();
				if(debug){
					Log.e(TAG, previewW+" X "+previewH+" "+p.getPreviewFormat()+" "+p.getPreviewFrameRate()+" "+p.getPreviewSize().width+"x"+p.getPreviewSize().height);
				}
				cameraPreviewWidth = bulgeWW; //HARD CODE
				cameraPreviewHeight = bulgeHH;//HARD CODE
				p.setPreviewSize(cameraPreviewWidth, cameraPreviewHeight);
				camera.setParameters(p);
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				isPreviewRunning = true;
				surfaceViewW = surfaceView.getWidth();
				surfaceViewH = surfaceView.getHeight();			
				if(debug) 
					Log.e(TAG, surfaceViewW+" X "+surfaceViewH);
			}	
			catch(Exception e){
				if(debug)
					Log.e(TAG, "surfaceChanged: "+e.toString());
			}
		}
		catch( RuntimeException re )
		{
			if( debug ) 
				Log.e(TAG,"surfaceChanged RuntimeException: "+re.toString());
		}
	}//surfaceChanged
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if( debug )
			Log.e(TAG, "surfaceDestroyed() called.");
		stopDecoding();	
	}//surfaceDestroyed
	
	@Override
	protected void onResume() {
		if( debug ) 
			Log.e(TAG, "onResume() called.");
		mDone = false;		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		timerAD.cancel();
		super.onDestroy();
	}//onDestroy
	
	private void stopDecoding() {    	
		try{
			mDone = true;
			if(dThread != null) 
				try{ 
					dThread.join(); 
				} catch (InterruptedException e) {}
			if( camera != null ){
				camera.setPreviewCallback( null );	
				camera.stopPreview();
				camera.release();
			}//if
		}catch(RuntimeException re){
			if( debug ) 
				Log.e(TAG,"stopDecoding RuntimeException: "+re.toString());
		}		
	}//stopDecoding	
	
	private void doDecoding(byte[] data) {
		try 
		{   
			/**
			 *  Wait for the previous decode thread to finish
			 *  before starting a new one.
			 */
			if(dThread != null) {
				try{ 
					dThread.join(); 
				} catch (InterruptedException e) {
				}
            }//if		
 			dThread = new DecodeThread(this, cameraPreviewWidth, cameraPreviewHeight, data, surfaceViewW, surfaceViewH, bulge, (int)offsetX, (int)offsetY);
			decodeThreadOk = false;				
            dThread.start();			
		}
		catch(Exception e) 
		{
		    String err = "doDecoding: " + e.toString();
			if(debug) 
			    Log.e(TAG, err);
		    Message m = new Message();
		    m.what = UPDATE_MESSAGE;
		    m.obj = err;
		    myViewUpdateHandler.sendMessage(m);	
		    mDone = true;			
		}//catch
	}//doDecoding		

	/**
	 * autoFocus: starts an auto focus if none is running.
	 */
	private void autoFocus() {
            if(!mIsFocusing && camera != null) {
            	mIsFocusing = true;
            	camera.autoFocus(autoFocusCallback);
            }
	}//autoFocus
	
	private void clearFocus() {
            mIsFocusing = false;
	}//clearFocus	

	/**
	 * autoFocusCallback: invoked when auto focus completes.
	 */	
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
		    mIsFocusing = false;
		    if(success){
		    	if(dThread != null && dThread.isAlive()){
		    		dThread.interrupt();					    		
		    		dThread = null;
					decodeThreadOk = true;	
		    	}//if
		    	if(camera != null)
					camera.setPreviewCallback(mPreviewCallback);		    		
		    }//if
		}//onAutoFocus
	};//autoFocusCallback	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_FOCUS:
				if(debug) 
					Log.e(TAG, "onKeyUp() KeyEvent.KEYCODE_FOCUS.");

				clearFocus();
				return true;
		}//switch
		return super.onKeyUp(keyCode, event);
	}//onKeyUp
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	if(debug) 
		Log.e(TAG, "onKeyDown(): " + keyCode);

	switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_FOCUS:
				if (event.getRepeatCount() == 0 && isPreviewRunning) {
						autoFocus();
				}//if
				return true;
		}//switch
		return super.onKeyDown(keyCode, event);
	}//onKeyDown
	
	View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent e) {
			try{
				autoFocus(); 
						
				if( e.getAction() == MotionEvent.ACTION_DOWN) {
					isClick = true;
				} else if( e.getAction() == MotionEvent.ACTION_UP) {
					if( isClick == true ) {
						offsetX = (e.getX() - surfaceViewW/2)*bulgeWW/surfaceViewW;
						offsetY = (e.getY() - surfaceViewH/2)*bulgeHH/surfaceViewH;
						isClick = false;
						if( debug )
							Log.e(TAG, e.getX()+" "+e.getY()+"("+offsetX+","+offsetY+")");
					}//if
				}//else if
			} catch(RuntimeException re){
				if(debug)
				    Log.e(TAG,"mTouchListener RuntimeException: "+re.toString());			
			}//catch
			return true;
		}//onTouch 		
	};//mTouchListener
}//class FunnyCamera
