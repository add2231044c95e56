package org.meldevex.FunnyCameraNokia;

import android.graphics.Bitmap;

/**
 * DecodeThread: turns one NV21 preview frame into ARGB, passes it through
 * the bulge lens centred on the tapped point, scales it to the surface and
 * hands it to FunnyCamera.decodeThreadCallBack.
 */
public class DecodeThread extends Thread
{
	private FunnyCamera activity;
	private int width, height;
	private byte[] data;
	private int viewWidth, viewHeight;
	private int bulge;
	private int offsetX, offsetY;

	public DecodeThread(FunnyCamera activity, int width, int height, byte[] data, int viewWidth, int viewHeight, int bulge, int offsetX, int offsetY) {
		this.activity = activity;
		this.width = width;
		this.height = height;
		this.data = data;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.bulge = bulge;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}//DecodeThread

	@Override
	public void run() {
		int[] rgb = decodeNV21();
		int[] out = new int[width*height];
		float cx = width/2 + offsetX;
		float cy = height/2 + offsetY;
		float r = Math.min(width, height)/2;
		for( int y=0; y<height; y++ ) {
			for( int x=0; x<width; x++ ) {
				float dx = x - cx, dy = y - cy;
				float d = (float)Math.sqrt(dx*dx + dy*dy);
				int sx = x, sy = y;
				if( d < r ) {
					float t = 1 - d/r;
					float k = 1 - bulge*t*t/r;
					sx = Math.min(width-1, Math.max(0, Math.round(cx + dx*k)));
					sy = Math.min(height-1, Math.max(0, Math.round(cy + dy*k)));
				}//if
				out[y*width+x] = rgb[sy*width+sx];
			}//for
		}//for
		Bitmap bm = Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
		Bitmap si = Bitmap.createScaledBitmap(bm, viewWidth, viewHeight, true);
		if( !isInterrupted() )
			activity.decodeThreadCallBack(si);
	}//run

	// NV21: the Y plane, then V/U pairs at half resolution; BT.601 to ARGB
	private int[] decodeNV21() {
		int frameSize = width*height;
		int[] rgb = new int[frameSize];
		for( int j=0, yp=0; j<height; j++ ) {
			int uvp = frameSize + (j>>1)*width, u = 0, v = 0;
			for( int i=0; i<width; i++, yp++ ) {
				int y = Math.max(0, (0xff & data[yp]) - 16);
				if( (i & 1) == 0 ) {
					v = (0xff & data[uvp++]) - 128;
					u = (0xff & data[uvp++]) - 128;
				}//if
				int y1192 = 1192*y;
				int r = clamp(y1192 + 1634*v);
				int g = clamp(y1192 - 833*v - 400*u);
				int b = clamp(y1192 + 2066*u);
				rgb[yp] = 0xff000000 | ((r<<6) & 0xff0000) | ((g>>2) & 0xff00) | ((b>>10) & 0xff);
			}//for
		}//for
		return rgb;
	}//decodeNV21

	private static int clamp(int c) {
		return Math.min(262143, Math.max(0, c));
	}//clamp
}//DecodeThread
