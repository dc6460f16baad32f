/*
 * Runs a screen with a sliding side menu. Swipes on the header view open or close the menu, and
 * clicks reported through the swipe interface toggle it. The open or closed state lives in the
 * static Menu.isVisible flag: showMenu and hideMenu set it, and toggleMenu reads it. The menu view
 * (sincMenu) and the main background (mainBg) must both be in the current layout before any of
 * these methods run.
 */
package com.dravalix.Map;

import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravalix.Controls.HeaderControl;
import com.dravalix.SincMenu.Menu;
import com.dravalix.Swipe.ActivitySwipeDetector;
import com.dravalix.Swipe.SwipeInterface;
import com.dravalix.Utilities.StoredPrefs;
import com.dravalix.usfa.R;

public class SincMapActivity extends FragmentActivity implements SwipeInterface {
	
	Menu sincMenu;
	RelativeLayout mainBg;
	TranslateAnimation moveLefttoRight;
	TranslateAnimation moveRighttoLeft;
	TranslateAnimation moveMenuLeft;
	TranslateAnimation moveMenuRight;
	
	/**
	 * Screen size in pixels, written only as a side effect of getWidthToAnimate.
	 */
	private int height = 0;
    private int width = 0;
    
    /**
     * Registers the swipe detector once the window exists. The layout must contain a HeaderControl
     * with id tourneyHeader; otherwise findViewById returns null and setOnTouchListener throws.
     */
    public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		
		ActivitySwipeDetector swipe = new ActivitySwipeDetector(this); 
		HeaderControl myHeader = (HeaderControl)findViewById(R.id.tourneyHeader);
		myHeader.setOnTouchListener(swipe);

 	}

	@Override
	public void right2left(View v) {
		
		//Only swipes on the header close the menu
		switch (v.getId()) {  
			case R.id.tourneyHeader:
				hideMenu();
				
				break;
			default:
				break;
        }
	}
	
	@Override
	public void left2right(View v) {
		
		//Only swipes on the header open the menu
		switch (v.getId()) {  
			case R.id.tourneyHeader:
				showMenu();
				
				break;
			default:
				break;
        }
		
	}
	
	@Override
    public void top2bottom(View v) {
        
    }
    
	@Override
    public void bottom2top(View v) {
        
    }
	
	/**
	 * Any click reported by the detector toggles the menu, whichever view was clicked.
	 */
	@Override
	public void wasClicked(View v){
		
		toggleMenu();
		
	}
	
	/**
	 * Applies the bold font from StoredPrefs, and a size in scaled pixels, to text views; other
	 * views are left unchanged.
	 */
	public static void setFontAndSize(View v, int size)
	{
		Typeface mFont = StoredPrefs.getFont(v.getContext(), "bold");
		if(v instanceof TextView)
		{
			TextView tv = (TextView)v;
			tv.setTypeface(mFont);
			tv.setTextSize(size);
		}else if(v instanceof Button){
			Button btn = (Button)v;
			btn.setTypeface(mFont);
			btn.setTextSize(size);
		}else if(v instanceof RadioButton){
			RadioButton rb = (RadioButton)v;
			rb.setTypeface(mFont);
			rb.setTextSize(size);
		}
		
	}
	
	/**
	 * Returns the offset that hideMenu slides the background back from. A 360 px wide screen gives
	 * 272 and a 1080 px screen gives 400; the cutoff compares raw pixels, not density-independent
	 * units.
	 */
	public int getWidthToAnimate()
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        //if smallest screen size
        if(width < 400)
        {
        	return 272;
        }else{
        	return 400;
        }
	}
	
	public void toggleMenu(){
		/*
		 * The menu widget keeps its open/closed state in the static isVisible flag;
		 * check it to decide whether to slide the menu in or out.
		 */
		sincMenu = (Menu)findViewById(R.id.sincMenu);
		
		if(Menu.isVisible){
			hideMenu();
		}else{
			showMenu();
		}
		
	}
	
	/**
	 * Slides the background right by the menu's width while the menu slides in from that width off
	 * the left edge, both over 300 ms. A TranslateAnimation moves only the drawing, not the
	 * layout, so fillAfter is what keeps the end positions. If the menu has not been laid out yet,
	 * getWidth is 0 and neither view moves.
	 */
	private void showMenu()
	{
		sincMenu = (Menu)findViewById(R.id.sincMenu);
		sincMenu.isVisible = true;
		sincMenu.setVisibility(View.VISIBLE);
		mainBg = (RelativeLayout)findViewById(R.id.mainBg);
		
		moveLefttoRight = new TranslateAnimation(0, sincMenu.getWidth(), 0, 0);
		moveLefttoRight.setDuration(300);
		moveLefttoRight.setFillAfter(true);
		mainBg.startAnimation(moveLefttoRight);
		
		moveMenuRight = new TranslateAnimation(0 - sincMenu.getWidth(), 0, 0, 0);
		moveMenuRight.setDuration(300);
		moveMenuRight.setFillAfter(true);
		sincMenu.startAnimation(moveMenuRight);
		
		// Puts the menu above its siblings so it is drawn over the background and has focus while
		// open.
		sincMenu.requestFocus();
		sincMenu.bringToFront();
		
	}
	
	/**
	 * Marks the menu closed and slides the background from the getWidthToAnimate offset back to 0.
	 * The menu's visibility is never changed here, so bringing mainBg to the front is what covers
	 * it.
	 */
	private void hideMenu()
	{
		sincMenu = (Menu)findViewById(R.id.sincMenu);
		sincMenu.isVisible = false;
		mainBg = (RelativeLayout)findViewById(R.id.mainBg);
		
		moveRighttoLeft = new TranslateAnimation(getWidthToAnimate(), 0, 0, 0);
		moveRighttoLeft.setDuration(300);
		moveRighttoLeft.setFillAfter(true);
		mainBg.startAnimation(moveRighttoLeft);
		
		moveMenuLeft = new TranslateAnimation(sincMenu.getWidth(), 0, 0, 0);
		moveMenuLeft.setDuration(300);
		moveMenuLeft.setFillAfter(true);
		sincMenu.startAnimation(moveMenuLeft);
		
		mainBg.bringToFront();
		
	}

		

}
