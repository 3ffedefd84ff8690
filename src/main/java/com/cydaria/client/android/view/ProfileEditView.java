/*
 * Profile editing screen: a profile card above top, then three rows of rowHeight each for the
 * level bar, the nickname field and the gender. Touches are handled through the base layout's
 * hooks. A tap above top picks an avatar image or opens tags, and a tap on the gender row cycles
 * the options. Avatar changes run on a worker thread, which sets pendingAvatar, avatarPath and the
 * uploading flag read by onDraw and save(). save() compares the edited values with
 * navigator.loginUser and sends only when something changed.
 */
package com.cydaria.client.android.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.cydaria.client.android.R;
import com.cydaria.client.android.model.Constants;
import com.cydaria.client.android.model.TagItem;
import com.cydaria.client.android.view.card.HeaderDrawer;
import dodo.scroll.Dimens;
import dodo.scroll.ImageUtil;
import dodo.scroll.Logger;
import hz.dodo.util.DesUtil;
import hz.dodo.util.Empties;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class ProfileEditView extends GestureRelativeLayout {

	/**
	 * top is where the rows start. Each row is rowHeight high, and halfRow finds its vertical
	 * centre. leftMargin separates the label column from the value column, and columnCenter is the
	 * centre of the label column.
	 */
	int top,columnCenter,leftMargin,bottom,halfRow,rowHeight;
	int level,nextLevel;
	
	Rect inputRect;
	RectF barRect,levelFillRect;
	int barRadius;

	Bitmap avatarBitmap,pendingAvatar;
	/**
	 * Written by the avatar threads and read by onDraw to show the loading text.
	 */
	boolean uploading;
	String avatarPath;
	int pressedRow = 0;
	/**
	 * pressedRow holds one of these two values; stateEdit highlights the gender row while it is
	 * pressed.
	 */
	private final int stateIdle = 0,stateEdit = 2;
	Activity activity;
	Navigator navigator;
	HeaderDrawer profileCard;
	FEditView nicknameEdit;
	

	
    String gender;
    int genderIndex;
    String levelText;
    String sourceTag;
    List<TagItem> tagList;

	public ProfileEditView(Activity activity, Navigator helper,
 int width,
                           int height) {
		super(activity, width, height);
		this.activity = activity;
		this.navigator = helper;
		this.top = navigator.mediumHeight ;
		this.rowHeight = navigator.scaleHeight(150);
		this.halfRow = rowHeight/2;
		// With width 720, leftMargin is 120 and columnCenter is 60, so labels are centred 60 px
		// from the left edge.
		this.leftMargin = width/6;
		this.columnCenter = leftMargin/2;
		this.bottom = top + rowHeight * 2;
		// Row 1 holds the nickname field, from the label column to one unitSize short of the right
		// edge.
		this.inputRect = new Rect(leftMargin, top + rowHeight,width - Navigator.unitSize, top + rowHeight*2);
		// The bar is titleHeight tall and centred in row 0, and barRadius is a quarter of that
		// height.
		this.barRect = new RectF(leftMargin,
                top + halfRow - (navigator.titleHeight /2),
                width - leftMargin,
                top + halfRow + (navigator.titleHeight /2));
		
		this.barRadius = (int) (barRect.height() / 4);
		this.pressedRow = 0;
		profileCard = new HeaderDrawer(activity,paint,imageLoader,null,navigator,width, top);	
		nicknameEdit = new FEditView(activity);
		nicknameEdit.setBackgroundColor(0);
		nicknameEdit.setSingleLine(true);
		nicknameEdit.setTextColor(0xff768082);
		nicknameEdit.setHintTextColor(0xffbec2c3);
		nicknameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
		nicknameEdit.setHint("昵称");
		nicknameEdit.setPadding(0, 0, 0, 0);
		nicknameEdit.setGravity(Gravity.START |Gravity.CENTER);
		nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		nicknameEdit.setOnFocusChangeListener(new NicknameFocusListener(this));
		// Sets the cursor drawable through a private field two superclasses up the edit view's
		// hierarchy. Any exception is swallowed, so the default cursor stays.
		try {
			Field f = nicknameEdit.getClass().getSuperclass().getSuperclass().getDeclaredField("mCursorDrawableRes");
        	f.setAccessible(true);
        	f.set(nicknameEdit, R.drawable.cursor);
		}catch(Exception e){}
        
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(inputRect.width(),inputRect.height());
        addView(nicknameEdit,param);
		loadProfile();
	}


	private void loadProfile(){
		genderIndex = 0;

		if(navigator.loginUser != null){			
			// A gender outside the option range shows the placeholder text and keeps genderIndex
			// at 0.
			if(navigator.loginUser.gender < 0 || navigator.loginUser.gender >= Constants.GENDER_OPTIONS.length){
				gender = "保密";
			}else{
				genderIndex = navigator.loginUser.gender;
				gender = Constants.GENDER_OPTIONS[genderIndex];
			}
			if(navigator.loginUser.nickName != null){
				nicknameEdit.setText(navigator.loginUser.nickName);
			}
			level = navigator.loginUser.level;
			nextLevel = level + 1;
			// The fill width is the bar width times the progress percent: a bar 300 px wide at
			// progress 40 fills 120 px.
			levelFillRect = new RectF(barRect.left, barRect.top, barRect.left + (barRect.width() * (navigator.loginUser.levelProgress * 0.01f)), barRect.bottom);
		}
	}

	public void release() {
		if(tagList != null){
			tagList.clear();
			tagList = null;
		}
		profileCard = null;
		nicknameEdit = null;
		avatarBitmap = null;
		pendingAvatar = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {	
		canvas.setDrawFilter(Dimens.drawFilter);
		
		paint.setColor(0xffe3e4e4);
		canvas.drawLine(0, top, width, top, paint);
		canvas.drawLine(0, top+rowHeight, width, top+rowHeight, paint);
		canvas.drawLine(0, top+rowHeight * 2, width, top+rowHeight * 2, paint);		
		canvas.drawLine(0, top+rowHeight*3, width, top+rowHeight*3, paint);
		
		profileCard.draw(canvas, navigator.loginUser, 0);

		paint.setColor(0xff768082);		
		paint.setTextSize(Dimens.titleTextSize);
		// The loading text is drawn in the header area, at the label column's centre height.
		if(uploading){
			canvas.drawText("图片加载中", (width - paint.measureText("图片加载中"))/2, columnCenter + Dimens.titleTextOffset, paint);
		}
		paint.setTextSize(Dimens.smallTextSize);
		levelText = "Lv" + level;
		canvas.drawText(levelText, columnCenter - paint.measureText(levelText) / 2, top+ halfRow+Dimens.smallTextOffset, paint);
		levelText = "Lv" + nextLevel;
		canvas.drawText(levelText, width - columnCenter - paint.measureText(levelText) / 2, top+ halfRow + Dimens.smallTextOffset, paint);
		
		paint.setColor(0xffff7d2f);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(barRect, barRadius, barRadius, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(levelFillRect, barRadius, barRadius, paint);
		
		paint.setTextSize(Dimens.textSize);
		paint.setColor(0xff768082);		
		
		canvas.drawText("昵称", columnCenter - (paint.measureText("昵称")/2), top +  halfRow * 3 + Dimens.textOffset, paint);
		if(pressedRow == stateEdit){
			paint.setColor(0xfff8f8f8);
			canvas.drawRect(leftMargin, top+rowHeight*2, width, top+rowHeight*3, paint);
			paint.setColor(0xff768082);
		}	
				
		canvas.drawText("性别", columnCenter - (paint.measureText("性别")/2), top +  halfRow * 5 + Dimens.textOffset, paint);
		canvas.drawText(gender, leftMargin, top +  halfRow * 5 + Dimens.textOffset, paint);
		
	}

	@Override
	protected void onTouchDown(float x, float y) {
		// Only a press in row 2, the gender row, is highlighted.
		if(!(y< top) && y > top + rowHeight*2 && y < top + (rowHeight*3)){
			pressedRow = stateEdit;
			invalidateView();
		}
	}

	@Override
	protected void onTouchUp(boolean wasMoved, float x, float y) {
		if(!wasMoved){
				// Taps above top fall on the profile card. Left of the avatar circle's right edge
				// picks an image, and further right in the lower half of the card opens tags or
				// requests them first.
				if(y< top){
					if(y < top)
						if(x < profileCard.centerX + profileCard.circleRadius ) { // pick image
                            navigator.pickImage(10,1);
                        }
						else if(y > top-(top/2)){
                            if(tagList == null){
                                navigator.requestFollow();
                            }else{
                                navigator.switchView(10, 11, 2, tagList,"");
                            }
                        }
				}else if ((y > top + rowHeight*2 && y < top+ rowHeight*3)){
					// toggle gender
					int i = 0;
					// Advances gender to the next option after the current one, wrapping from the
					// last back to index 0.
					while(i < Constants.GENDER_OPTIONS.length){
						if(gender.equals(Constants.GENDER_OPTIONS[i])){
							if(i +1< Constants.GENDER_OPTIONS.length){
								genderIndex = i+1;						
							}else{
								genderIndex = 0;
							}
							gender = Constants.GENDER_OPTIONS[genderIndex];
							break;
						}
						i++;
						// restart the scan from the first option
						if(i == Constants.GENDER_OPTIONS.length){
							i = 0;
						}
					}
				}			
		}
		// Any release, tap or drag, clears the highlight.
		pressedRow = stateIdle;
		invalidateView();
	}
	@Override
	protected void onDragStart() {

	}

	public void setSource(String source){
		this.sourceTag = source;
		// Re-reading loginUser here resets the nickname text, gender and level bar to the stored
		// values.
		loadProfile();
	}

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only the nickname field is positioned, always at inputRect, whatever size the layout is
		// given.
		if(nicknameEdit != null){
			nicknameEdit.layout(inputRect.left, inputRect.top, inputRect.right, inputRect.bottom);
		}
	}
	
	public boolean handleBack(){
		// Returns true when it has handled back by switching to view 0. Otherwise the caller
		// handles back.
		if(!Empties.isEmpty(sourceTag) && sourceTag.equals("V_HOME")){
            navigator.switchView(10, 0, 1,"","");
			return true;
		}else{
			return false;
		}
		
	}
	
	public void save(){
		navigator.hideInput();
		if(navigator.loginUser != null){
			boolean needUpdate = false;
			String name = null;
			if(nicknameEdit != null){
				name = nicknameEdit.getText().toString();
				if(name != null){
					name = name.trim();
					// Concatenating with an empty string turns a null stored nickname into "null",
					// so any other trimmed name marks a change.
					if(!name.equals(navigator.loginUser.nickName +"")){
						needUpdate = true;
					}
				}
			}
            needUpdate = genderIndex != navigator.loginUser.gender || needUpdate;
			needUpdate = pendingAvatar != null || needUpdate;
			if(needUpdate){
				Logger.debug("需要保存");
				
				// gender is always sent. The nickname goes in whenever the field exists,
				// encrypted, and the image only when a new avatar was saved.
				HashMap<String,Object> map = new HashMap<String,Object>(3);
		
				map.put("gender", genderIndex);
				if(name != null){
					map.put("nickName", DesUtil.encryptString(name));
				}
				if(pendingAvatar != null){
					map.put("img", ImageUtil.find(avatarPath));
				}
				navigator.updateUserInfo(map);
			}else{
				navigator.showToast("未进行改动,无需保存");
			}
			
		}else{
			navigator.showToast("无法保存");
		}

	}
	
	public void setAvatar(Bitmap bitmap){
		// Clearing both first keeps save() from sending an earlier avatar while the new one is
		// still being saved or after a null bitmap.
		this.pendingAvatar = null;
		this.avatarPath = null;
		if(bitmap == null){
			invalidateView();
		}else{
			new AvatarUploadThread(this, bitmap).start();
		}
	}


	@Deprecated
	public void setAvatarPath(String avatarPath){
        this.pendingAvatar = null;
        this.avatarPath = null;
        if(ImageUtil.find(avatarPath) == null){
            invalidateView();
        }else{
        	new AvatarFileUploadThread(this, avatarPath).start();
        }
    }
	public void setTags(List<TagItem> tags){
		this.tagList = tags;
		// The tag screen opens automatically only when the navigator's current view is still 10,
		// this screen's id in the switchView calls above.
		if(this.tagList != null && this.tagList.size() >0 && navigator.currentView == 10){
			navigator.switchView(10, 11, 2, tagList, "");
		}
	}
}
