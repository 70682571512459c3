/*
 * Draws a KeyboardView, then paints custom backgrounds over the shift, done and delete keys. It
 * picks the normal or pressed image for each from static flags held by SecureEditText. onDraw lets
 * the superclass render every key first, then walks the keyboard's keys and overlays the
 * drawables. For the done key it calls drawKey so the label or icon appears on top of the new
 * background. The drawables are loaded through the context field, so setContext must be called
 * before the view is first drawn; the constructor does not set it.
 */
package com.galtenex.widget.securekeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.Log;

import com.galtenex.securekeyboard.R;

import java.lang.reflect.Field;
import java.util.List;

public class SecureKeyboardView  extends KeyboardView{
	
    private static final String TAG = "SecureKeyboardView";
	/**
	 * Set only by setContext; onDraw reads it to load the key drawables.
	 */
	private Context context;
    public SecureKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
		
    }


	/**
	 * Paints one key's label or, when it has no label, its icon. Any exception is printed and the
	 * key is left as it was.
	 */
	private void drawKey(Canvas paramCanvas, Keyboard.Key mKey) {
		Log.e(TAG, "[" + TAG +".drawText]");
		try {
			Rect localRect = new Rect();
			Paint paint = new Paint();
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
	        if (mKey.label != null) {  //文本键
	        	Field ft = null; //keyboard key text size
	            int textSize = 0;
	            int shiftKeyTextSize = 0;
	            // Both branches read the private KeyboardView field mLabelTextSize by reflection
	            // and differ only in typeface. Single-character labels, and keys with two or more
	            // codes, get the default face; longer labels get bold. If the field cannot be
	            // read, the size stays 0.
	            if(mKey.label.toString().length() <= 1 || mKey.codes.length >= 2) {
	                try {
	                    ft = KeyboardView.class.getDeclaredField("mLabelTextSize");
	                    ft.setAccessible(true);
	                    textSize = (int) ft.get(this);
	                } catch (NoSuchFieldException | IllegalAccessException e) {
	                    e.printStackTrace();
	                }
	                paint.setTextSize(textSize);
	                paint.setTypeface(Typeface.DEFAULT);
	            } else { //multi-character label, drawn bold
	                try {
	                    ft = KeyboardView.class.getDeclaredField("mLabelTextSize");
	                    ft.setAccessible(true);
	                    shiftKeyTextSize = (int) ft.get(this);
	                } catch (NoSuchFieldException | IllegalAccessException e) {
	                    e.printStackTrace();
	                }
	                paint.setTextSize(shiftKeyTextSize);
	                paint.setTypeface(Typeface.DEFAULT_BOLD);
	            }
	        	
	            // Only the bounds' height is used. The text is centred on x, and the baseline sits
	            // half the glyph height below the key centre; both are then shifted 10 px right
	            // and down. Example: a key at (0, 0) that is 100 wide and 80 high, with bounds 20
	            // high, gives drawText at (60, 60).
	            paint.getTextBounds(mKey.label.toString(),0, mKey.label.toString().length(), localRect);  
	            paramCanvas.drawText(mKey.label.toString(),  
	                    mKey.x + mKey.width / 2 + 10, mKey.y + mKey.height / 2  
	                            + localRect.height() / 2+ 10, paint);  
	        } else if (mKey.icon != null) {  //图片按键
	        	Drawable drawable = mKey.icon;
	        	// The icon keeps its intrinsic size and is centred in the key: a 40 px wide icon
	        	// on a 100 px key at x=0 gets left 30 and right 70.
	        	drawable.setBounds(mKey.x + (mKey.width - drawable.getIntrinsicWidth()) / 2,
	        			mKey.y + (mKey.height - drawable.getIntrinsicHeight()) / 2,  
	        			mKey.x + (mKey.width - drawable.getIntrinsicWidth()) / 2
	            		+ drawable.getIntrinsicWidth(), mKey.y  
	                    + (mKey.height - drawable.getIntrinsicHeight()) / 2  
	                    + drawable.getIntrinsicHeight());
	        	drawable.draw(paramCanvas);
	        }
		} catch(Exception e) {
			e.printStackTrace();
		}

    }
	
	
	@Override  
    public void onDraw(Canvas paramCanvas) {  
        Log.e(TAG, "[" + TAG +".onDraw]");
        // The superclass paints every key first, so the drawables below land on top of its output.
        super.onDraw(paramCanvas);
        
        List<Keyboard.Key> localList = getKeyboard().getKeys();  
        for (Keyboard.Key mKey : localList) {
        	Drawable localDrawable1;
        	Drawable localDrawable2;
            // Only codes[0] is checked, matching the Keyboard constants KEYCODE_SHIFT (-1),
            // KEYCODE_DONE (-4) and KEYCODE_DELETE (-5). Any other key is left exactly as the
            // superclass drew it.
            int keyCode = mKey.codes[0];
            // shift, done and delete keys get their own background, pressed or not
        	switch (keyCode) {
        	case -1:
        		localDrawable1 = context.getResources().getDrawable(R.drawable.keyboard_word_shift_layerlist);
                localDrawable2 = context.getResources().getDrawable(R.drawable.keyboard_word_shift_layerlist_da);
                // Both images start 5 px inside the key's top-left corner and run 12 px past its
                // right edge and 10 px past its bottom. Example: a 100×80 key at the origin gets
                // (5, 5, 112, 90).
                localDrawable1.setBounds(mKey.x + 5,mKey.y + 5,  
                		mKey.x + mKey.width + 12, mKey.y  
                                + mKey.height + 10);  
                localDrawable2.setBounds(mKey.x + 5,mKey.y + 5,  
                		mKey.x + mKey.width + 12, mKey.y  
                                + mKey.height + 10);  
               
                if(SecureEditText.shiftOn)
                	localDrawable2.draw(paramCanvas);
                else
                	localDrawable1.draw(paramCanvas);
        		
        		break;
            case -4:
            	localDrawable1 = context.getResources().getDrawable(R.drawable.kb_done_defualt);
            	localDrawable2 = context.getResources().getDrawable(R.drawable.kb_done_press);
            		// The done and delete images run 15 px past the right edge instead of 12.
            		localDrawable2.setBounds(mKey.x + 5,  
                			mKey.y + 5,  
                            mKey.x + mKey.width + 15,  
                            mKey.y + mKey.height + 10); 
            	
            	localDrawable1.setBounds(mKey.x + 5,  
            			mKey.y + 5,  
                        mKey.x + mKey.width + 15,  
                        mKey.y + mKey.height + 10);  
                if(SecureEditText.doneKeyPressed){
                	localDrawable2.draw(paramCanvas);
                }else {
                	localDrawable1.draw(paramCanvas);
                }
                // Called after the background so the label or icon is painted over it.
                drawKey(paramCanvas, mKey);
            	break;
            case -5:
            	localDrawable1 = context.getResources().getDrawable(R.drawable.kb_del_defualt);
            	localDrawable2 = context.getResources().getDrawable(R.drawable.kb_del_press);
            	localDrawable2.setBounds(mKey.x + 5,mKey.y + 5,  
            			mKey.x + mKey.width + 15, mKey.y  
                                + mKey.height + 10);  
            	
            	localDrawable1.setBounds(mKey.x + 5,mKey.y + 5,  
            			mKey.x + mKey.width + 15, mKey.y  
                                + mKey.height + 10);  
                // The delete key gets no drawKey call, so only the chosen image is drawn over what
                // the superclass painted.
                if(SecureEditText.deleteKeyPressed){
                	localDrawable2.draw(paramCanvas);
                }else {
                	localDrawable1.draw(paramCanvas);
                }
            	break;
        	}
        }
   	}


    public void setContext(Context context) {
		Log.e(TAG, "[" + TAG +".setContext]");
		this.context = context;
	}

    
}
