/*
 * Draws a white title bar whose layout depends on mode. Modes 0–2 show an app icon beside the
 * title, a person icon on the right and an optional back arrow. The other modes show a back arrow
 * plus a settings, share, follow or text action on the right. Touches split the width into sixths:
 * a tap ending in the left sixth goes to handleBack, and one in the right sixth goes to
 * handleRight when that mode has a right action. Any move past the touch slop counts as a drag and
 * fires nothing. Pressed states swap icons to their selected bitmaps on ACTION_DOWN and back on
 * ACTION_UP or cancel.
 */
package com.cydaria.client.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.cydaria.client.android.R;

import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import dodo.scroll.TouchConfig;

public class TitleBar extends View{
	protected TitleBar(Context context) {
		super(context);
	}
	Navigator listener;
	int width,height;
	String title,subtitleA,subtitleB;
	int mode;
	Paint paint;
	/**
	 * midY is half the height, set in updateSize. titleX is recomputed on every draw in modes 0–2.
	 */
	int midY,titleX;
	boolean dragged,rightPressed;
	Shader gradient;
	Bitmap followBitmap,personBitmap,backBitmap,iconBitmap,settingBitmap,shareBitmap;
	String appName,rightText;
	/**
	 * During a move, lastDownX/Y hold the previous pointer position. totalDx/Dy sum absolute step
	 * distances since ACTION_DOWN.
	 */
	int lastDownX,lastDownY,downX,downY,moveX,moveY,upX,upY,totalDx,totalDy;
	boolean followed;
	boolean showBack;
	ActivityHelper imageLoader;
	public TitleBar(Activity activity,Navigator listener, String title,int width,int height) {
		super(activity);
		setWillNotDraw(false);
		setBackgroundColor(Color.WHITE);
		
		imageLoader=ActivityHelper.get(activity);
		backBitmap=imageLoader.getBitmap(R.drawable.back_n);
		personBitmap=imageLoader.getBitmap(R.drawable.person_n);
		iconBitmap=imageLoader.getBitmap(R.drawable.ic_small);
		settingBitmap=imageLoader.getBitmap(R.drawable.setting_n);
		shareBitmap=imageLoader.getBitmap(R.drawable.share_n);
		
		this.listener=listener;
		this.width=width;
		this.height=height;
		appName=activity.getResources().getString(R.string.app_name);
		this.title=appName;
		paint=Dimens.paint;;
		updateSize(title, width, height);
		// Both gradient stops are white, so the background rect drawn through this shader is plain
		// white.
		gradient=new LinearGradient(0, 0, 0, height, Color.WHITE,Color.WHITE,Shader.TileMode.MIRROR);
		rightText="登录";
	}
	public void updateSize(String title,int width,int height){
		this.width=width;
		this.height=height;
		this.midY=height/2;
		
	}
	public void recycleBitmaps(){
		gradient=null;
		followBitmap=null;
		iconBitmap=null;
		backBitmap=null;
		personBitmap=null;
		settingBitmap=null;
		shareBitmap=null;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		paint.setShader(gradient);
		canvas.drawRect(0, 0, width, height, paint);
		paint.setShader(null);
		paint.setColor(0xff333333);
		paint.setTextSize(Dimens.titleTextSize);
		switch(mode){
		case 0:
		case 1:
		case 2:
			// Right-side icons are centred at width*11/12. For width 1080 that is x 990, the
			// middle of the right sixth 900–1080.
			canvas.drawBitmap(personBitmap, width*11/12-personBitmap.getWidth()/2, (height-personBitmap.getHeight())/2,null);
			// The title is shifted right by half the icon width to leave room for the icon drawn
			// left of it. Width 1080, text 200 and icon 60 give titleX 440+30=470, with the icon
			// ending unitSize before that.
			titleX=(int) ((width-paint.measureText(title))/2+iconBitmap.getWidth()/2);
			canvas.drawText(title, titleX, midY+Dimens.titleTextOffset, paint);
			canvas.drawBitmap(iconBitmap, titleX-Navigator.unitSize-iconBitmap.getWidth(), (height-iconBitmap.getHeight())/2, null);
			if(showBack){
				canvas.drawBitmap(backBitmap,width/12-backBitmap.getWidth()/2,(height-backBitmap.getHeight())/2,null);
			}
			break;
		default:
			canvas.drawText(title, (width-paint.measureText(title))/2, midY+Dimens.titleTextOffset, paint);
			canvas.drawBitmap(backBitmap,width/12-backBitmap.getWidth()/2,(height-backBitmap.getHeight())/2,null);
			// Modes 3 and 19 draw the setting and share icons, mode 6 nothing on the right. Mode 18
			// draws a follow bitmap, while the others draw rightText.
			if(mode==3||mode==19){
				Bitmap icon=mode==3?settingBitmap:shareBitmap;
				canvas.drawBitmap(icon, width*11/12-icon.getWidth()/2, (height-icon.getHeight())/2,null);
			}else if(mode!=6){
				if(mode==18){
					// The follow bitmap is fetched on each draw, picked by followed and by whether
					// the right side is pressed. A null result draws nothing.
					followBitmap=null;
					if(rightPressed){
						followBitmap=imageLoader.getBitmap(followed?R.drawable.unatt_s:R.drawable.att_s);
					}else{
						followBitmap=imageLoader.getBitmap(followed?R.drawable.unatt_n:R.drawable.att_n);
					}
					if(followBitmap!=null)canvas.drawBitmap(followBitmap, width*11/12-followBitmap.getWidth()/2, (height-followBitmap.getHeight())/2,null);
				}else if(rightText!=null){
					if(rightPressed){
						// While pressed, the whole right sixth gets a light fill behind the text.
						paint.setColor(0xfff8f8f8);
						canvas.drawRect(width*5/6, 0, width, height, paint);
					}
					paint.setColor(0xff333333);
					paint.setTextSize(Dimens.textSize);
					canvas.drawText(rightText, width*11/12-paint.measureText(rightText)/2, height/2+Dimens.textOffset, paint);
				}
			}
			break;
		}
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so the bar keeps receiving the rest of the gesture.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			downX=(int) event.getX();
			lastDownX=downX;
			downY=(int) event.getY();
			lastDownY=downY;
			dragged=false;
			totalDx=totalDy=0;
			switch(mode){
			case 0:
			case 1:
			case 2:
				// In modes 0–2 the back arrow highlights only when showBack is set. Other modes
				// always highlight it in the left sixth.
				if(downX>width*5/6){
					personBitmap=imageLoader.getBitmap(R.drawable.person_s);
					invalidateView();
				}else if(downX<width/6&&showBack){
					backBitmap=imageLoader.getBitmap(R.drawable.back_s);
					invalidateView();
				}
				break;
			case 3:
				if(downX>width*5/6){
					settingBitmap=imageLoader.getBitmap(R.drawable.setting_s);
					invalidateView();
				}
				break;
			case 19:
				if(downX>width*5/6){
					shareBitmap=imageLoader.getBitmap(R.drawable.share_s);
					invalidateView();
				}
				break;
			default:
				if(downX<width/6){
					backBitmap=imageLoader.getBitmap(R.drawable.back_s);
					invalidateView();
				}
				break;
			}
			// Any mode with right text marks the right sixth pressed, on top of the icon highlight
			// above.
			if(rightText!=null&&downX>width*5/6){
				rightPressed=true;
				invalidateView();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moveX=(int) event.getX();
			moveY=(int) event.getY();
			// Steps add up by absolute value, so moves of +5 then −5 give totalDx 10 although the
			// pointer is back where it started.
			totalDx+=Math.abs(moveX-lastDownX);
			totalDy+=Math.abs(moveY-lastDownY);
			if(!dragged&&(totalDx>TouchConfig.touchSlop||totalDy>TouchConfig.touchSlop)){
				dragged=true;
				rightPressed=false;
				backBitmap=imageLoader.getBitmap(R.drawable.back_n);
				invalidateView();
			}
			lastDownX=moveX;
			lastDownY=moveY;
			break;
		case MotionEvent.ACTION_UP:
			upX=(int) event.getX();
			upY=(int) event.getY();
			if(!dragged){
				// Any non-drag tap in the left sixth reaches handleBack, even in modes 0–2 with
				// showBack false.
				if(upX<width/6){ //back
					handleBack();
				}else if(upX>width*5/6){//right action
					// Modes 3, 6 and 19 have no right text but still fire the right action.
					if(rightText!=null||mode==3||mode==6||mode==19)
						handleRight();
				}
			}
			// After any release, all icons return to their normal bitmaps and the pressed
			// highlight is cleared.
			backBitmap=imageLoader.getBitmap(R.drawable.back_n);
			personBitmap=imageLoader.getBitmap(R.drawable.person_n);
			settingBitmap=imageLoader.getBitmap(R.drawable.setting_n);
			shareBitmap=imageLoader.getBitmap(R.drawable.share_n);
			rightPressed=false;
			invalidateView();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			rightPressed=false;
			// Marking the gesture as dragged stops any later ACTION_UP in it from firing an
			// action.
			dragged=true;
			backBitmap=imageLoader.getBitmap(R.drawable.back_n);
			personBitmap=imageLoader.getBitmap(R.drawable.person_n);
			settingBitmap=imageLoader.getBitmap(R.drawable.setting_n);
			invalidateView();
			break;
		}
		return true;
	}
	void invalidateView(){
		postInvalidate();
	}
	public void setMode(int mode,Object otherInfo){
		// The bar becomes focusable and takes focus if it does not hold it yet.
		if(!isFocused()){
			setFocusable(true);
			setFocusableInTouchMode(true);
			requestFocus();
		}
		this.mode=mode;
		// Right text is cleared on every mode change. A null otherInfo leaves the title unchanged,
		// and a non-empty String becomes the title with no right text. Any other value takes the
		// mode's defaults: setMode(4,"") sets mode 4's title and a right text, while
		// setMode(4,"Hi") sets title "Hi" only.
		rightText=null;
		if(otherInfo!=null){
			if(otherInfo instanceof String&&((String) otherInfo).length()>0){
				title=(String) otherInfo;
			}else{
				switch(mode){
				case 0:
				case 1:
				case 2:
					title=appName;
					rightText="登录";
					break;
				case 3:
					title="个人中心";
					break;
				case 4:
					title="提问题";
					rightText="发布";
					break;
				case 6:
					title="详情";
					break;
				case 7:
					title="选择好友";
					break;
				case 8:
					title="登录";
					rightText="注册";
					break;
				case 9:
					title="注册";
					break;
				case 10:
					title="我的资料";
					rightText="保存";
					break;
				case 11:
					title="勋章";
					break;
				case 13:
					title="评论";
					rightText="发布";
					break;
				case 14:
					title="我的回答";
					break;
				case 15:
					title="常见问题";
					break;
				case 16:
					title="粉丝";
					break;
				case 17:
					title="关注";
					break;
				case 18:
					title="空间";
					rightText="关注";
					break;
				case 19:
					title="详情";
					break;
				case 20:
					title="密码找回";
					break;
				case 22:
					title="评论";
					break;
				case 23:
					title="关于";
					break;
				default:
					title=appName;
					break;
				}
			}
		}
		invalidateView();
	}
	public void setFollowed(boolean exist) {
		// In mode 18, onDraw uses followed to choose the follow bitmap. Setting a non-null right
		// text also lets right-side taps fire.
		rightText=exist?"取消":"关注";
		followed=exist;
		invalidateView();
	}
	public void setBackVisible(boolean visible){
		showBack=visible;
		invalidateView();
	}
	private void handleBack() {
		// In modes 0–2 a back tap refreshes the feed; all other modes ask the host to go back.
		switch(mode){
		case 0:
		case 1:
		case 2:
			listener.refreshFeed();
			break;
		default:
			listener.pressBack(0);
			break;
		}
	}
	private void handleRight() {
		if(listener!=null){
			listener.onRightAction();
		}
	}
}
