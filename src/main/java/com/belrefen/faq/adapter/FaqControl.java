/*
 * Lazily created singleton that FAQ screens share, with three jobs. It carries objects between
 * screens (faq, classHour, faqReplay, wareId) and defines the request and UI codes they exchange.
 * It runs the photo flow: takephoto starts the camera and update(REQ_PHOTOGRAPH) then scans,
 * de-rotates and appends the picture to the static currentList. It also offers static helpers the
 * adapters use for times, paths and labels, plus saving video progress before launching the
 * full-screen player. close drops the singleton, but the static fields currentList and
 * VOIED_CURRENT_TIME survive it.
 */
package com.belrefen.faq.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.VideoProgressDao;
import com.belrefen.db.greendao.VideoProgress;
import com.belrefen.faq.model.Faq;
import com.belrefen.faq.model.FaqReply;
import com.belrefen.faq.model.ImageItem;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.garbenor.gdwx3.EditActivity;
import com.garbenor.gdwx3.FullScreenMediaActivity;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class FaqControl implements IUIEventListener {

    /**
     * The controller acts as its own UI event listener, and getListener hands out this same
     * instance.
     */
    private IUIEventListener listener = this;

    /**
     * Created on the first getFaqCtrl call and cleared by close().
     */
    private static FaqControl faqIntent;

    private Activity aty;

    /**
     * Set by takephoto and read by update when the camera result arrives.
     */
    public ImageItem imgItem;
    // record the watch video time
    public static int VOIED_CURRENT_TIME = 0;

    // ======ui
    public static final int ACTION_CATE_CHANGE = 1153;
    /**
     * 申请全部权限
     */
    public static final int PERMISSION = 1;

    /**
     * Request code passed to startActivityForResult in takephoto.
     */
    public static final int TAKE_PICTURE = 1;
    public static final int SELECT_PHOTO = 2;

    /**
     * Mode tags compared against the tag string in AllMyFaqAdapter.
     */
    public static final String MY_FAQ = "my";
    public static final String ALL_FAQ = "all";
    /**
     * AllMyFaqAdapter compares getIsTop against TAG_REPLY, and FaqDetailAdapter compares getAccept
     * against TAG_ZHUI_WEN to show the teacher-recommend badge.
     */
    public static final int TAG_REPLY = 1;
    public static final int TAG_ZHUI_WEN = 2;
    public static final short TYPE_VIDEO = 1;
    public static final short TYPE_TK = 2;
    public static final short TYPE_COURSE = 3;
    public static final short TYPE_ALL = 4;
    public static final short TYPE_KNOWLEDGE = 5;
    public static final short TYPE_GLIVE = 6;
    public static final short TYPE_EP_COURSE = 7;
    
    
    public static final byte TAG_MY_ASK = 1;
    public static final short TYPE_NULL = 0;
    public static final short REQ_ALL_FAQ = 61;
    public static final short REQ_MY_FAQ = 62;
    public static final short REQ_COURSE_FAQ = 63;
    public static final short REQ_TIKU_FAQ = 64;
    public static final short REQ_RECOMMOND_FAQ = 65;
    public static final short REQ_GET_PERMISSION = 66; // 获取权限
    public static final short REQ_GET_ITEM_INFO = 67; // 根据faqId 获取item 详细资料
    public static final int REQ_FAIL = 7;
    public static final short REQ_NOTIFY_ADAPTER = 42; // 更新listview
    public static final short REQ_PHOTOGRAPH = 41; // 拍照
    public static final short REQ_SEND_QUESTION = 58; // 发送问题命令
    public static final short REQ_SEND_REPLY = 43; // 发送回复命令
    public static final short UI_ALL_FAQ_SHOW_NO_POWER = 68; // 我的提问无权限
    public static final short UI_ASK_FAQ_HAS_CONTENT = 69;
    public static final short UI_ASK_FAQ_NO_CONTENT = 70;
    public static final short UI_FININSH_FAQLIST = 71; // 加载全部结束
    public static final short UI_SHOW_HIDE_TITLE = 72; // 我的提问及回答切换
    public static final int IS_ZHUI = 1;
    /**
     * Caps how many images ImgAskAdapter reports through getCount.
     */
    public static final int UP_MAX_IMG = 6;

    // 传递对象
    public Faq faq;
    public ClassHour classHour; // 当做课时
    public FaqReply faqReplay; // 传答疑对象
    public boolean colseDetail = false;
    public long gliveClassId;
    
    /**
     * Static, so pictures collected through update outlive close() until someone clears the list.
     */
    public static List<ImageItem> currentList = new ArrayList<ImageItem>();
    
    public String wareId;

    /**
     * 获取单例(ctrl)
     * 
     * @return
     */
    public static final FaqControl getFaqCtrl() {
        // The first call creates the instance, and later calls return it until close() resets it
        // to null.
        if (faqIntent == null) {
            faqIntent = new FaqControl();
        }
        return faqIntent;
    }
    // 可能是老数据， 简单计算加载数据方法
    public static boolean isLoadOld(String path){
        // Used by ImgAskAdapter to treat such paths as relative server paths that need
        // URLSet.getImageUrl.
        return path.contains("share/v/Uploads");
    }
    public static boolean isLoadNew(String path){
        // Any path starting with "http" is loaded as a URL. Other paths are treated as local
        // files.
        return path.startsWith("http");
    }
    public void takephoto(Activity aty) {
        this.aty = aty;
        imgItem = new ImageItem();

        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Uses the current millisecond time as the file name under GdwxApplication.localPath, so
        // successive shots get distinct names.
        imgItem.sourcePath = GdwxApplication.localPath+ System.currentTimeMillis() + ".jpg";
        File imageFile = new File(imgItem.sourcePath);
        // Creates the parent directory when the file is new, so the camera app can write to it.
        if (!imageFile.exists()) {
            File vDirPath = imageFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            // Removes an existing file with the same name before the camera writes a fresh one.
            if (imageFile.exists()) {
                imageFile.delete();
            }
        }
        // The camera app writes the full-size image to this file URI instead of returning a
        // thumbnail.
        Uri outputFileUri = Uri.fromFile(imageFile);
        i.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        aty.startActivityForResult(i, TAKE_PICTURE);
    }

    /**
     * Returns this controller itself.
     */
    public IUIEventListener getListener() {
        return listener;
    }

    @Override
    public void update(short type) {
        switch (type) {
        case FaqControl.REQ_PHOTOGRAPH:
            // Needs a prior takephoto call, which set imgItem and aty. Without it, this event does
            // nothing.
            if (null != imgItem && null != aty) {
                // 需转成uri
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(imgItem.sourcePath));
                intent.setData(uri);
                // Asks the media scanner to index the new photo so it appears in the gallery.
                aty.sendBroadcast(intent);
                // 旋转图片
                int degree = EditActivity.getBitmapDegree(imgItem.sourcePath);
                // Only photos whose EXIF rotation is not zero are re-encoded upright and written
                // back over the same path.
                if (degree != 0) {
                    Bitmap bm = EditActivity.rotateBitmapByDegree(imgItem.sourcePath, degree);
                    saveBitmapFile(bm, imgItem.sourcePath);
                }
                if (AppConfig.IS_DEBUGMODE)
                    System.err.println("-url---" + imgItem.sourcePath);
                
                // The item is added whether or not a rotation took place, as long as its file exists.
                if (new File(imgItem.sourcePath).exists()) {
                    currentList.add(imgItem);
                }
            }

            break;

        default:
            break;
        }
    }

    /**
     * 旋转图片保存到本地
     * 
     * @param bitmap
     * @param path
     */
    public void saveBitmapFile(Bitmap bitmap, String path) {
        // Deletes any existing file first, then writes the bitmap as JPEG at quality 100.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            // Removes the partly written file when writing fails.
            file.delete();
            if (AppConfig.IS_DEBUGMODE) {
                e.printStackTrace();
            }
        } finally {
            // Closes the stream on both success and failure. A close error is only printed in
            // debug mode.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    if (AppConfig.IS_DEBUGMODE) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 绑定对象
     * 
     * @param intent
     * @param faq
     */
    public static final void bindObj(Intent intent, FaqReply faq) {
        Bundle bundle = new Bundle();
        // Receivers read the FaqReply back under the key "FAQ".
        bundle.putSerializable("FAQ", faq);
        intent.putExtras(bundle);
    }

    /**
     * 转化问题时间（格式：3分钟前，2小时前， 10月29日 14:55）
     * 
     * @param time
     * @return
     */
    public static final String setFaqTime(long time, Context context) {
        String str = setMouthData(time);
        // time is in seconds, so l is the age in seconds. Ages of 30 days or more keep the
        // month-day-time string from setMouthData.
        long l = System.currentTimeMillis() / 1000 - time;
        String[] ary = context.getResources().getStringArray(R.array.faq_sak_time);
        if (l > 0) {
            // Picks the largest whole unit and appends the matching suffix from faq_sak_time. For
            // example, l = 7500 gives 7500/86400 = 0 and 7500/3600 = 2, so the result is "2" +
            // ary[1].
            if (l / (30 * 24 * 60 * 60) <= 0) {
                if (l / (24 * 60 * 60) > 0) {
                    str = l / (24 * 60 * 60) + ary[0];
                } else if (l / (60 * 60) > 0) {
                    str = l / (60 * 60) + ary[1];
                } else if (l / 60 > 0) {
                    str = l / 60 + ary[2];
                } else {
                    str = l + ary[3];
                }
            }
        } else {
            // A zero or future age (clock skew) is shown as "1" with the seconds suffix.
            str = "1" + ary[3];
        }
        return str;
    }

    /**
     * 视频时间转化
     * 
     * @return
     */
    public static String videoTimeToStr(long time, Context context) {
        String str = "";
        if (context != null) {
            String[] ary = context.getResources().getStringArray(R.array.faq_video_time);
            // Splits seconds into minutes and remaining seconds with the two suffixes. For
            // example, 125 gives "2" + ary[0] + "5" + ary[1]. A null context yields an empty
            // string.
            str = time / 60 + ary[0] + time % 60 + ary[1];
        }
        return str;
    }

    /**
     * 设置月时间戳
     */
    @SuppressLint("SimpleDateFormat")
    public static String setMouthData(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日  HH:mm ");
        // Converts seconds to milliseconds for Date and formats month, day, hour and minute in the
        // device time zone.
        Date d = new Date(time * 1000);
        return dateFormat.format(d);
    }

    /**
     * 对问题前的标签进行加图片处理
     * 
     * @param drawId
     * @param context
     */
    public static final void setTextDraw(TextView tv, int drawId, String content, Context context, String time) {
        if (content != null) {
            // Strips HTML markup so only plain text is measured and shown.
            content = Html.fromHtml(content).toString();
        }
        // Text over 80 characters is cut to its first 30 and last 30 with "..." between. A
        // 100-character text therefore becomes 63 characters.
        if (content != null && content.length() > 80) {
            content = content.substring(0, 30) + "..." + content.substring(content.length() - 30, content.length());
        }
        SpannableString spannableString = null;
        if (null == time || time.equals("")) {
            // With no time, the label ends right after the image placeholder.
            spannableString = new SpannableString(content + "  " + "[ssdqal]");
        } else {
            spannableString = new SpannableString(content + "  " + "[ssdqal]" + " " + time);
        }

        // The image span is skipped without a context or when the content is empty, leaving the
        // placeholder text visible.
        if (null != context && content != null && content.length() > 0) {
            // 使用id与imageSpan需要用到的图片进行关联。
            Drawable drawable = context.getResources().getDrawable(drawId);
            // 图片使用其原始大小
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Spans indexes content.length()+2 to content.length()+10, just past the two spaces.
            ImageSpan imageSpan = new ImageSpan(drawable);
            // 用图片替换内容后的“[ssdqal]”占位符（8个字符）
            spannableString.setSpan(imageSpan, content.length() + 2, content.length() + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(spannableString); // 将图片显示出来
        // Makes any link spans in the text clickable.
        tv.setMovementMethod(LinkMovementMethod.getInstance()); // 将链接显示出来
    }

    public static final String jointString(String str) {
        // Removes one leading slash only, so "/a/b.jpg" becomes "a/b.jpg". Null and empty strings
        // are returned unchanged.
        if (str != null && str.length() > 0 && str.startsWith("/")) {
            str = str.substring(1);
        }
        return str;

    }

    /**
     * 设置视频播放进度
     * 
     * @param ch
     * @param p
     * @param vid
     */
    public static void setPlayProgress(ClassHour ch, int p, String vid, Context context) {
        // 设置播放进度
      VideoProgress  vp = GreenDaoUtils.getVideoProgressDao(context).queryBuilder().where(VideoProgressDao.Properties.Id.eq(ch.getId())).unique();
        // Creates a progress record keyed by the class hour id when none exists, then overwrites
        // its progress in either case.
        if (vp == null) {
            vp = new VideoProgress(ch.getId(), ch.getVid(), p);
        }
        vp.setProgress(p);
        // insertOrReplace stores the new record or updates the existing one with the same key.
        GreenDaoUtils.getVideoProgressDao(context).insertOrReplace(vp);
    }

    public static void play(String vid, String name, int video_time, Context context, long classHourId, long courseId,
            boolean canPlay) {
        ClassHour ch = new ClassHour();
        ch.setCourseId(courseId);
        ch.setId(classHourId);
        ch.setVid(vid);
        
        // Copies sourceId and the encryption type from the class hour currently held by the
        // singleton, when one is set.
        ClassHour classHour = FaqControl.getFaqCtrl().classHour;
        if(classHour!=null){
            ch.setSourceId(classHour.getSourceId());
            ch.setEncyptType(classHour.getEncyptType());
        }
        ch.setName(name);
        ch.setMissionType(1);
        ch.canDownload = false;
        // Progress is stored in milliseconds. For example, video_time 90 is saved as 90000.
        setPlayProgress(ch, video_time * 1000, vid, context);
        
        // With canPlay false, only the progress is saved and no player starts.
        if(canPlay)
            startPlayer(context, ch);
    }

    public static void startPlayer(Context context, ClassHour ch) {
        // Hands the player a one-item playlist whose current entry is ch.
        VideoCtrl videoCtrl = VideoCtrl.getVideoInfo();
        videoCtrl.setContext(context);
        List<ClassHour> listke = new ArrayList<ClassHour>();
        listke.add(ch);
        videoCtrl.setKe(listke, ch);
        // The cast requires the context to be an Activity.
        Activity act = (Activity) context;
        FullScreenMediaActivity.startMe(FullScreenMediaActivity.PLAY_DEFAULT, act);
    }

    // 置空对象
    public static void close() {
        // The next getFaqCtrl call builds a fresh controller, dropping faq, classHour, faqReplay
        // and the photo state.
        faqIntent = null;
    }
}
