/*
 * Shows one answer as a white card: the TextView lays out the body text inside padding, and onDraw
 * paints the avatar, name, level badge and time into the top band and the reply, like and dislike
 * counters into the footer band. setComment rebuilds the answer's spannable through appendContent,
 * which sends image lines through appendImage, resolveImagePath and ContentImageGetter and keeps
 * loaded drawables in the answer's image map. Touches that start in the middle band go to TextView
 * so links stay tappable, while releases in the top or footer band become a click on the comment.
 * Drawing shares the Dimens paint and the scratch fields drawX and bitmap.
 */
package com.cydaria.client.android.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaria.client.android.R;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.model.MenuIcon;
import com.cydaria.client.android.model.NamedItem;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.view.Navigator;

import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import dodo.scroll.ImageUtil;
import dodo.scroll.Logger;
import dodo.scroll.StreamUtils;
import dodo.scroll.TouchConfig;
import hz.dodo.util.Empties;

import java.util.HashMap;
import java.util.List;

public class CommentView extends TextView implements
        android.view.View.OnClickListener {

    /**
     * Answer being shown; while null the text is empty and onDraw paints no header or footer.
     */
    Answer comment;

    OnCommentClickListener listener;

    Navigator config;

    protected int extraX;

    protected int extraY;

    /**
     * Container width minus two unitSize margins; every inline image is scaled to exactly this
     * width by ContentImageGetter.
     */
    protected int contentWidth;

    /**
     * Scratch slot reused for each icon or avatar drawn in the current frame; nothing reads it
     * across frames.
     */
    Bitmap bitmap;

    /**
     * Width of one footer slot (a fifth of the inner width), filled lazily by getItemWidth; 0
     * means not yet computed.
     */
    protected int itemWidth;

    protected int halfItemWidth;

    /**
     * Shared paint from Dimens, so colour and text size are set again before each drawText here.
     */
    Paint paint;

    Paint textPaint;

    TagDrawer badgeDrawer;

    BubbleDrawer bubbleDrawer;

    ActivityHelper imageLoader;

    String userName;

    protected int lineHeight;

    protected int halfLineHeight;

    /**
     * Height of the header band; touches above it skip TextView handling in onTouchEvent.
     */
    protected int topEdge;

    protected int halfTopEdge;

    /**
     * Height of the counters band; setPadding adds bottomPadding below it so the text never
     * overlaps the footer.
     */
    protected int footerHeight;

    protected int halfFooterHeight;

    protected int bottomPadding;

    protected int avatarSize;

    /**
     * Square at the left margin, vertically centred on halfTopEdge, the middle of the header band.
     */
    Rect avatarRect;

    /**
     * 当前绘制的横坐标
     */
    protected int drawX;

    /**
     * Stored by setComment; nothing in this class reads it.
     */
    protected int position;

    /**
     * 是否移动了，判断是否为拖拽的标志位
     */
    boolean moved;

    protected float upX;

    protected float upY;

    protected float prevX;

    protected float prevY;

    protected float lastX;

    protected float lastY;

    protected float downX;

    protected float downY;

    /**
     * Sums of absolute step distances on each axis since ACTION_DOWN, so back-and-forth jitter
     * also adds up towards the touch slop.
     */
    protected float totalDx;

    protected float totalDy;

    /**
     * Whether ACTION_DOWN landed between the header and footer bands.
     */
    boolean inContent;

    public CommentView(Context c, Navigator container,
            OnCommentClickListener listener) {
        super(c);
        // Width is fixed to the container, height -2 is WRAP_CONTENT so the card grows with its
        // text.
        setLayoutParams(new ViewGroup.LayoutParams(container.width, -2));
        config = container;
        this.listener = listener;
        imageLoader = ActivityHelper.getInstance(c);
        contentWidth = container.width - Navigator.unitSize * 2;
        textPaint = new Paint();
        textPaint.setTextSize(Dimens.textSize);

        paint = Dimens.paint;
        badgeDrawer = new TagDrawer(c);
        bubbleDrawer = new BubbleDrawer(c, Dimens.paint, imageLoader,
                null,
                container, contentWidth);
        // Example: with textSize 40 and scaleHeight(10) giving 10, lineHeight is 50 and
        // halfLineHeight 25.
        lineHeight = Dimens.textSize + container.scaleHeight(10);
        halfLineHeight = lineHeight / 2;
        bottomPadding = container.scaleHeight(30);
        footerHeight = container.scaleHeight(120);
        halfFooterHeight = footerHeight / 2;
        topEdge = container.scaleHeight(180);
        halfTopEdge = topEdge / 2;
        avatarSize = container.scaleHeight(120);
        // Example: if topEdge is 180 and avatarSize 120, halfTopEdge is 90 and the avatar spans y
        // 30 to 150.
        avatarRect = new Rect(Navigator.unitSize, halfTopEdge - avatarSize / 2,
                Navigator.unitSize
                        + avatarSize, halfTopEdge
                        + avatarSize / 2);
        // Padding reserves the drawn bands: left clears the avatar plus two unit margins, top
        // clears the header, bottom clears the footer plus extra space.
        setPadding(Navigator.unitSize * 2 + avatarSize, topEdge, Navigator.unitSize,
                footerHeight
                        + bottomPadding);
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER_VERTICAL);
        // Linkify.ALL turns URLs, emails and similar into links, and LinkMovementMethod makes them
        // react to taps, which is why middle-band touches are forwarded to super.
        setAutoLinkMask(Linkify.ALL);
        setMovementMethod(LinkMovementMethod.getInstance());
        setTextColor(0xff768082);
        setFontSize(Dimens.textSize);
        //添加额外间距
        setLineSpacing(container.scaleHeight(10) * 1.0f, 1);
        setOnClickListener(this);
    }

    /**
     * Pixel units, so Dimens sizes are used as raw pixels without sp scaling.
     */
    public void setFontSize(float fontSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(Dimens.drawFilter);
        // Text is drawn first; header and footer are painted on top inside the padding it leaves
        // free.
        super.onDraw(canvas);
        if (null != comment) {
            drawUser(canvas, comment.anonymous, comment.author, comment.time);
            drawCounters(canvas, comment.replyCount, comment.likeCount, comment.dislikeCount, comment.disliked,
                    comment.liked, null);
        }
    }

    /**
     * @param canvas 画布
     * @param replies 回复数
     * @param likes 点赞数
     * @param dislikes 踩数
     * @param disliked 指示用户是否踩
     * @param liked 指示用户是否点赞
     */
    private void drawCounters(Canvas canvas, int replies, int likes,
            int dislikes, boolean disliked, boolean liked, Bitmap indicator) {
        // The inner width is split into five equal slots from the left padding: replies in the
        // first, likes in the second, dislikes in the third. Each icon is centred in the footer
        // band; with height 600, footerHeight 120 and a 40 px icon, top = 600 - 80 = 520, so it
        // spans 520 to 560 around the band centre 540.
        drawX = getPaddingLeft();
        bitmap = imageLoader.getResourceBitmap(R.drawable.cmt);
        canvas.drawBitmap(bitmap,
                drawX,
                getHeight() - (footerHeight + bitmap.getHeight()) / 2, null);
        paint.setColor(0xff768082);
        paint.setTextSize(Dimens.smallTextSize);
        // Count text sits one unitSize right of its icon, with the baseline at the footer middle
        // plus smallTextOffset.
        canvas.drawText("" + replies, drawX + bitmap.getWidth()
                + Navigator.unitSize, getHeight() - footerHeight / 2
                + Dimens.smallTextOffset, paint);
        drawX += getItemWidth();
        // A negative count hides icon and number, but the slot still advances so dislikes stays
        // in the third fifth. Replies are never capped; likes and dislikes above 99 show "99+".
        if (likes >= 0) {
            bitmap = imageLoader.getResourceBitmap(liked ? R.drawable.oo_s
                    : R.drawable.oo_n);
            canvas.drawBitmap(bitmap, drawX, getHeight()
                    - (footerHeight + bitmap.getHeight()) / 2, null);
            canvas.drawText(likes > 99 ? "99+" : "" + likes,
                    drawX + bitmap.getWidth() + Navigator.unitSize, getHeight()
                            - footerHeight / 2 + Dimens.smallTextOffset, paint);
        }
        drawX += getItemWidth();
        if (dislikes >= 0) {
            bitmap = imageLoader.getResourceBitmap(disliked ? R.drawable.xx_s : R.drawable.xx_n);
            canvas.drawBitmap(bitmap, drawX, getHeight()
                    - (footerHeight + bitmap.getHeight()) / 2, null);
            canvas.drawText(dislikes > 99 ? "99+" : "" + dislikes, drawX
                    + bitmap.getWidth() + Navigator.unitSize, getHeight()
                    - footerHeight / 2 + Dimens.smallTextOffset, paint);
        }
        // Placed at eleven twelfths of the width minus right padding; onDraw passes null, so
        // nothing is drawn here from that path.
        if (indicator != null) {
            canvas.drawBitmap(indicator, getWidth() * 11 / 12 - getPaddingRight(),
                    getHeight() - (footerHeight + indicator.getHeight()) / 2, null);
        }
    }

    private void drawUser(Canvas canvas, int anonymous, ChatTemplate user, String time) {
        // With no author nothing is drawn, not even the bottom divider.
        if (user != null) {
            if (anonymous == 1) {
                bitmap = config.defaultHeadBitmap();
                userName = "匿名";
            } else {
                // The avatar comes from the image loader by built URL; when it is not available
                // yet the default head is used until a later redraw.
                bitmap = imageLoader
                        .getBitmap(config.buildUrl
                                (user.avatarPath), 0, 0);
                if (bitmap == null) {
                    bitmap = config.defaultHeadBitmap();
                }
                userName = (null == user || null == user.nickName) ? ""
                        : user.nickName;
            }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, avatarRect, null);
            }
            // Time is right-aligned one unitSize inside the right padding; drawX then holds its
            // left edge and caps the name width.
            drawX = getWidth() - getPaddingRight() - Navigator.unitSize;
            if (!Empties.isEmpty(time)) {
                paint.setColor(0xff768082);
                paint.setTextSize(Dimens.smallTextSize);
                drawX = (int) (drawX - paint.measureText(time));
                canvas.drawText(time, drawX,
                        halfTopEdge + Dimens.smallTextOffset, paint);
            }
            if (userName != null) {
                paint.setColor(0xff768082);
                paint.setTextSize(Dimens.textSize);
                // The name may use the space from one unitSize past the avatar to tabHalf before
                // the time. Example: drawX 900, tabHalf 40, avatar right 150 with unitSize 50
                // gives 900 - 40 - 200 = 660 px.
                userName = StreamUtils
        .ellipsize(
                        userName,
                        drawX - config.tabHalf - (avatarRect.right + Navigator.unitSize),
                        paint);
                if (!Empties.isEmpty(userName)) {
                    canvas.drawText(userName, avatarRect.right + Navigator.unitSize,
                            halfTopEdge + Dimens.textOffset, paint);
                    if (anonymous != 1) {
                        // 画出用户标签
                        badgeDrawer.draw(canvas,
                                (int) (avatarRect.right + Navigator.unitSize + paint
                                        .measureText(userName))
                        , halfTopEdge, user.level);
                    }
                }
            }
            // One-pixel divider on the bottom row, from unitSize to the right edge less the right
            // padding.
            paint.setColor(0xffe3e4e4);
            canvas.drawLine(Navigator.unitSize, getHeight() - 1,
                    getRight() - getPaddingRight(), getHeight() - 1, paint);
        }

    }

    int getItemWidth() {
        // Cached after the first nonzero result. Example: width 1080 with paddings 290 and 50
        // gives 740 / 5 = 148; a zero width leaves it 0 so the next call retries.
        if (itemWidth == 0) {
            itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 5;
        }
        return itemWidth;
    }

    int getHalfItemWidth() {
        if (halfItemWidth == 0) {
            halfItemWidth = itemWidth / 2;
        }
        return halfItemWidth;
    }

    /**
     * 刷新CommentView内容
     */
    public void refresh() {
        // postInvalidate only schedules onDraw, so refresh may be called from any thread.
        postInvalidate();
    }

    /**
     * 设置内容
     */
    public void setComment(Answer comment, int position) {
        this.comment = comment;
        this.position = position;
        if (null != this.comment) {
            // The answer's spannable is cleared and rebuilt on every call; the image map on the
            // answer keeps loaded images between rebuilds. A null spannable is left untouched.
            appendContent(this.comment, this.comment.spannable, this.comment.content, this.comment.mediaItems, this.comment.imageCache);
            setText(this.comment.spannable);
        } else {
            setText("");
        }
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Also reached through onTapped; the comment passed may be null if none was set.
        if (null != listener) {
            listener.onCommentClicked(comment);
        }
    }

    public interface OnCommentClickListener {

        /**
         * 评论内容被点击了
         */
        void onCommentClicked(Answer comment);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so this view receives the whole gesture, including UP and CANCEL.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            prevX = downX;
            prevY = downY;
            totalDx = 0;
            totalDy = 0;
            moved = false;
            // Example: height 600 with footerHeight 120 puts y above 480 in the footer; such downs
            // and those above topEdge are not forwarded to TextView.
            if (downY < topEdge || downY > getHeight() - footerHeight) {
                inContent = false;
                handleTouchEdge(downX, downY);
                break;
            }
            inContent = true;
            super.onTouchEvent(event);
            break;

        case MotionEvent.ACTION_UP:
            upX = event.getX();
            upY = event.getY();
            // Releases in either band become onTapped; the base onTapped does not look at moved.
            if (upY < topEdge || upY > getHeight() - footerHeight) {
                onTapped(moved, upX, upY);
                break;
            }
            // Middle-band releases go to TextView for link taps and its normal click handling.
            super.onTouchEvent(event);
            break;

        case MotionEvent.ACTION_MOVE:
            // Moves are forwarded whichever band the gesture started in.
            super.onTouchEvent(event);
            lastX = event.getX();
            lastY = event.getY();
            totalDx += Math.abs(lastX - prevX);
            totalDy += Math.abs(lastY - prevY);
            // moved latches once per gesture, so onMoved runs at most once between DOWN events.
            if (!moved && (totalDx > TouchConfig.touchSlop ||
                    totalDy > TouchConfig.touchSlop)) {
                moved = true;
                onMoved();
            }
            prevX = lastX;
            prevY = lastY;
            break;

        case MotionEvent.ACTION_CANCEL:
            super.onTouchEvent(event);
            onCancelled();
            break;
        }
        return true;
    }

    /**
     * 处理上下边缘被触摸
     */
    protected void handleTouchEdge(float downX, float downY) {
        // Logging only; subclasses can override to react to header or footer presses.
        if (downY < topEdge) {
            Logger.debug("DOEN 处理TOP部分");
        } else if (downY > getHeight() - footerHeight) {
            Logger.debug("DOWN 处理BTM部分");
        }
    }

    /**
     * 手指拖动中
     */
    protected void onMoved() {
        Logger.debug("MOVED");
    }

    /**
     * 点击了上下边缘
     */
    protected void onTapped(boolean moved, float upX, float upY) {
        // Clicks only when a listener is set; onClick checks the listener again.
        if (listener != null) {
            onClick(this);
        }
    }

    /**
     * 手指拖动取消
     */
    protected void onCancelled() {
        Logger.debug("CANBEL");
    }

    /**
     * @param builder 评论内容
     */
    private void appendContent(Answer comment, SpannableStringBuilder builder,
            String c,
            List<NamedItem> items, HashMap<String, MenuIcon> imgs) {
        // A null builder means nothing is rebuilt.
        if (null != builder) {
            builder.clear();
            // Only when the whole text holds both markers is it split by line; each line holding
            // both markers becomes an image and every other line is appended with a newline.
            if (c.contains("<img src=") && c.contains("/>")) {
                // 过滤出img标签
                String[] texAndImgs = c.split("\n");
                if (!Empties.isEmpty(texAndImgs)) {
                    for (int p = 0; p < texAndImgs.length; p++) {
                        if (texAndImgs[p].contains("<img src=")
                                && texAndImgs[p].contains("/>")) {
                            // 获取图片
                            appendImage(builder, texAndImgs[p], imgs);
                        } else {
                            builder.append(texAndImgs[p]);
                            builder.append("\n");
                        }
                    }
                }
            } else {
                builder.append(c);
            }
            // 引用部分
            Answer quoted = comment.getQuoted();
            if (quoted != null
                    && !Empties.isEmpty(quoted.content)) {
                // The quoted answer follows a blank line, rendered in orange through an HTML font
                // tag.
                builder.append("\n\n");
                builder.append(Html.fromHtml("<font color='#FF7D2F'>" + quoted.content
                        + "</font>"));
            }
        }
    }

    /**
     * 加载img标签对应的图片并追加到内容中
     */
    private void appendImage(SpannableStringBuilder builder, String c,
            HashMap<String, MenuIcon> imgs) {
        // Images are cached in imgs by resolved URL. On a miss, a file is loaded only when
        // ImageUtil.find knows the URL, scaled to fit the content width and half the container
        // height, and stored with the drawable's minimum size.
        final String url = resolveImagePath(c);
        MenuIcon icon = imgs.get(url);
        if (icon == null || icon.icon == null) {
            if (!Empties.isEmpty(url)) {
                if (ImageUtil.find(url) != null) {
                    Drawable content = imageLoader
                            .toDrawable(imageLoader
                                    .loadBitmap
                                            (url, config.width - Navigator.unitSize * 2,
                                                    config.height / 2));
                    if (content != null) {
                        // 替换成切图
                        icon = new MenuIcon();
                        icon.icon = content;
                        icon.width = content.getMinimumWidth();
                        icon.height = content.getMinimumHeight();
                        imgs.put(url, icon);
                    }
                }
            }
        }
        // Re-read after a possible load; if there is still no drawable the whole image line is
        // dropped from the text.
        icon = imgs.get(url);
        if (null != icon
                && icon.icon != null) {
            // 获取到图片
            builder.append(Html.fromHtml(c.trim(),
                    new ContentImageGetter(this, icon), null));
            builder.append("\n");
        }
    }

    /**
     * 由img标签得到本地图片路径
     */
    private String resolveImagePath(String c) {
        String suffix = null;
        if (!Empties.isEmpty(c)) {
            // Keeps the text before the first comma and its last path segment. Example: "<img
            // src=p/q/pic.png,100/>" gives "/pic.png", built into a URL under the content image
            // directory; empty input returns null.
            String[] t = c.split(",");
            if (!Empties.isEmpty(t)) {
                String fileName = t[0].substring(t[0].lastIndexOf("/"));
                // just build urls
                return config.buildUrl("/.inYJ/img/content" + fileName);
            }
        }
        return suffix;
    }

}
