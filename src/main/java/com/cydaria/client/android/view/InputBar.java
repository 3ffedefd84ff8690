/*
 * Hosts a multi-line edit field and an emoji/image pager panel for replying to one target: a
 * topic, a rich-text space or an answer. Each target setter clears the other two and the inputs.
 * onInputResize moves bottomY by the keyboard height, and onLayout pins the panel's bottom to
 * bottomY, or to the full height in MODE_EDIT. Panel page changes arrive through PanelListener as
 * setState calls, which hide the keyboard outside MODE_EXPAND and MODE_FULL and open pickers for
 * MODE_LIST and MODE_NONE. submit gathers the trimmed text, the panel's image and anonymous flag,
 * and hands them to the host keyed by the current target.
 */
package com.cydaria.client.android.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.cydaria.client.android.R;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.RichTextContent;
import com.cydaria.client.android.model.Topic;

import dodo.scroll.Dimens;
import dodo.scroll.ImageUtil;
import dodo.scroll.Logger;
import hz.dodo.util.Empties;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class InputBar extends GestureRelativeLayout {
	public static final int MODE_NONE=0,MODE_LIST=1,MODE_EDIT=2,MODE_EXPAND=3,MODE_FULL=4;
	RichTextContent space;
	Topic question;
	Answer comment;
	List<ChatTemplate> mentionedUsers;
	
	int gap,panelHeight;
	/**
	 * Outside MODE_EDIT, the panel's bottom edge sits at bottomY. It starts at the view height and
	 * is lowered by the keyboard height.
	 */
	int bottomY;
	Rect outerRect,editRect,toolbarRect,contentRect;
	FEditView editView;
	boolean keyboardShown;
	int state,savedState;
	int expandedHeight;
	Navigator host;
	ImagePagerView emojiPanel;
	Activity activity;
	public InputBar(Activity context,Navigator host, int width, int height) {
		super(context,width, height);
		this.activity=context;
		this.host=host;
		gap=Navigator.unitSize;
		contentRect=new Rect(Navigator.unitSize,0,width-Navigator.unitSize,0);
		
		// contentRect has zero height, so the edit box starts at 2*gap. With unitSize 10 it spans
		// y 20 to 20+scaleHeight(400). The toolbar sits directly below it, and outerRect pads both
		// by one unit on every side.
		editRect=new Rect(contentRect.left+Navigator.unitSize,0,  contentRect.right-Navigator.unitSize, 0);
		editRect.top=contentRect.bottom+gap*2;
		editRect.bottom=editRect.top+host.scaleHeight(400);
		toolbarRect=new Rect(editRect.left,0,editRect.right,0);
		toolbarRect.top=editRect.bottom;
		toolbarRect.bottom=toolbarRect.top+host.scaleHeight(100);
		outerRect=new Rect(editRect.left-Navigator.unitSize,editRect.top-gap,editRect.right+Navigator.unitSize,toolbarRect.bottom+gap);
		editView=new FEditView(activity);
		editView.setSingleLine(false);
		editView.setTextColor(0xff768082);
		editView.setHintTextColor(0xffbec2c3);
		editView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
		editView.setHint("hello");
		editView.setGravity(Gravity.START|Gravity.TOP);
		editView.setOnFocusChangeListener(new EditFocusListener(this,height));
		try{
			// Sets the cursor drawable field on FEditView's grandparent class through reflection.
			// Any exception here is swallowed, and the cursor is left as it was.
			Field mCursorDrawableRes=editView.getClass().getSuperclass().getSuperclass().getDeclaredField("mCursorDrawableRes");
			mCursorDrawableRes.setAccessible(true);
			mCursorDrawableRes.set(editView, R.drawable.cursor);
		}catch(Exception ex){}
		RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(editRect.width(),editRect.height());
		addView(editView, rlp);
		
		panelHeight=host.scaleHeight(150);
		bottomY=height;
		
		expandedHeight=host.scaleHeight(450);
		keyboardShown=false;
		savedState=0;
		state=0;
		addEmojiPanel();
	}
	public void release(){
		if(emojiPanel!=null){
			emojiPanel.clear();
			emojiPanel=null;
		}
		editView=null;
	}
	private void addEmojiPanel() {
		if(emojiPanel==null){
			// The panel's layout params are expandedHeight+panelHeight tall. onLayout gives it
			// that full height only in MODE_EDIT and a panelHeight strip otherwise.
			RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(width,expandedHeight+panelHeight);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			emojiPanel=new ImagePagerView(activity,host,new PanelListener(this), rl.width,rl.height,panelHeight,0);
			addView(emojiPanel, rl);
		}
	}
	public void onInputResize(int keyboardHeight) {
		Logger.log("onInputReSize() "+keyboardHeight);
		// With height 1800 and a 700 px keyboard, bottomY becomes 1100, so the panel strip ends
		// just above the keyboard. A zero height restores bottomY to the full height without
		// changing state.
		bottomY=height-keyboardHeight;
		if(keyboardHeight>0){
			setState(MODE_FULL);
		}
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// editView is null after release, so layout skips it.
		if(editView!=null)
			editView.layout(editRect.left, editRect.top, editRect.right, editRect.bottom);
		if(emojiPanel!=null){
			if(state==MODE_EDIT){
				emojiPanel.layout(0, height-expandedHeight-panelHeight, width, height);
			}else
				emojiPanel.layout(0, bottomY-panelHeight,width,bottomY);
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {}
	public void setState(int toState) {
		state=toState;
		// The keyboard is kept only for MODE_EXPAND and MODE_FULL; every other target state hides
		// it first.
		if(host.keyboardOffset>0&&toState!=MODE_EXPAND&&toState!=MODE_FULL){
			if(host.keyboardOffset>0){
				host.hideInput();
			}
		}
		switch(toState){
		case MODE_EXPAND:
			break;
		case MODE_FULL:
			break;
		case MODE_EDIT:
			requestLayout();
			break;
		case MODE_LIST:
			editView.clearFocus();
			host.pickFriends(13);
			break;
		case MODE_NONE:
			editView.clearFocus();
			requestLayout();
			host.pickImage(13, 0);
			break;
		}
	}
	public void insertEmoji(String resId) {
		if(emojiPanel!=null){
			emojiPanel.loadImage(resId);
		}
	}
	/**
	 * Returns null after release. Otherwise it returns the trimmed text, which may be empty.
	 */
	private String getInputText() {
		String text=null;
		if(editView!=null){
			text=editView.getText().toString().trim();
		}
		return text;
	}
	public void setQuestion(Topic question) {
		this.question=question;
		space=null;
		comment=null;
		clearInputs();
	}
	public void setSpace(RichTextContent space) {
		this.space=space;
		question=null;
		comment=null;
		clearInputs();
	}
	public void setComment(Answer comment) {
		this.comment=comment;
		question=null;
		space=null;
		clearInputs();
	}
	private void clearInputs() {
		if(editView!=null){
			editView.setText("");
		}
		if(emojiPanel!=null){
			emojiPanel.loadImage(null);
		}
		mentionedUsers=null;
	}
	public void submit() {
		// The keyboard is hidden even when the content turns out empty and only the toast is
		// shown.
		host.hideInput();
		String imgUrl=null;
		if(emojiPanel!=null){
			imgUrl=emojiPanel.getCurrentUrl();
		}
		String content=getInputText();
		// Proceeds if either the trimmed text or the image url is non-empty. Whitespace-only text
		// with no image falls through to the toast.
		if((content!=null&&content.length()>0)||(imgUrl!=null&&imgUrl.length()>0)){
			HashMap<String,Object> args=new HashMap<String,Object>();
			args.put("content", content);
			args.put("img", ImageUtil.find(imgUrl));
			args.put("anonymous", emojiPanel!=null&&emojiPanel.anonymous?1:0);
			AskQuestionView.putMentions(args, mentionedUsers);
			// Targets are tried as question, space, then comment; the setters keep at most one
			// non-null. With none set, the args are built but nothing is sent.
			if(question!=null){
				String questionId=question.id;
				args.put("questionId", questionId);
				host.submitComment(args,questionId,"qst");
			}else if(space!=null){
				String spaceId=space.spaceId;
				args.put("spaId", spaceId);
				host.submitComment(args,spaceId,"spa");
			}else if(comment!=null){
				String commentId=comment.id;
				args.put("commentId", commentId);
				host.submitComment(args,commentId,"cmt");
			}
		}else{
			host.showToast("无效内容");
		}
	}
	public void checkSelected(String targetId) {
		// Empty ids are dropped. The comparison runs later through post, so it reads the target
		// fields as they are at that time.
		if(!Empties.isEmpty(targetId)){
			post(new SelectionCheckTask(this, targetId));
		}
	}
}
