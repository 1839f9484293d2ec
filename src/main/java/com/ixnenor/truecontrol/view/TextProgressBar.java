/*
 * A ProgressBar that draws a text label centred over itself. Both setProgress and setTxtProgress
 * divide their argument by 100 before passing it on. setProgress also builds a "%" label from the
 * undivided value over getMax(), while setTxtProgress uses the caller's text as the label. For
 * example, with max 100, setProgress(5000) moves the bar to 50 and sets the label to "50.0%".
 */
package com.ixnenor.truecontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {
	  private String text;
	  private Paint mPaint;

	  public TextProgressBar(Context context) {
	    super(context);
	    initText();
	  }

	  public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle); 
	    initText();
	  }

	  public TextProgressBar(Context context, AttributeSet attrs) {
	    super(context, attrs); 
	    initText();
	  }
	  @Override
	  public void setProgress(int progress) { 
	    setText(progress);
	    super.setProgress(progress/100);
	  }

	  /**
	   * The label is the given message verbatim; the progress is still divided by 100, e.g. 2500
	   * moves the bar to 25.
	   */
	  public void setTxtProgress(int progress,String msg){
	      text = msg;
	      super.setProgress(progress/100);
	  }
	  @Override
	  protected synchronized void onDraw(Canvas canvas) {
	    super.onDraw(canvas); 
	    Rect rect = new Rect();
	    // text stays null until setProgress or setTxtProgress is called, so one of them must run
	    // before the first draw.
	    mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
	    // Subtracting the bounds' centre places the text's centre at the view's centre; the bounds
	    // top is negative above the baseline, so y becomes a baseline below the middle.
	    int x = (getWidth() / 2) - rect.centerX();
	    int y = (getHeight() / 2) - rect.centerY();
	    canvas.drawText(this.text, x, y, this.mPaint);

	  }

	  // 初始化，画笔
	  private void initText() { 
	    this.mPaint = new Paint();
	    this.mPaint.setAntiAlias(true);//抗锯齿 
	    this.mPaint.setColor(Color.parseColor("#3b3b3b"));
	    // Paint text size is in pixels, so the label does not scale with screen density.
	    this.mPaint.setTextSize(25);
	  }
	 
	  private void setText(int progress) {
	    float ratio = (progress * 1.0f) / this.getMax();
	    this.text =(ratio+"")+"%";
	  } 
	}
