package com.news.message;

import com.belrefen.option.task.MessageReq;
import com.belrefen.util.network.INetEventListener;
import com.garbenor.gdwx3.GdwxApplication;
import com.news.message.request.UnreadMsgReq;

/**
 * 消息中心: keeps the unread counts of the interactive messages (comments and likes) and of the
 * system notices (the ones the Messages page lists), and refreshes them from the server. The
 * notices themselves land in Global.msglist (MessageReq).
 */
public final class MsgController implements INetEventListener {

    /** Net codes the two requests report with. */
    private static final short REQ_UNREAD = 0;
    private static final short REQ_NOTICE = 17;

    private static MsgController instance;

    private UnreadMsgReq mUnreadReq;
    private MessageReq mNoticeReq;
    private INetEventListener mUnreadListener;
    private INetEventListener mNoticeListener;
    private int interactiveUnreadNum;
    private int noticeUnreadNum;

    private MsgController() {
    }

    public static synchronized MsgController getInstance() {
        if (instance == null) {
            instance = new MsgController();
        }
        return instance;
    }

    /**
     * Asks again how many comments and likes are unread. The listener, which may be null, is
     * called back (REQ_UNREAD) once the answer is in, and again when the notices' count comes.
     */
    public void updateUnreadMsg(INetEventListener listener) {
        mUnreadListener = listener;
        mUnreadReq = new UnreadMsgReq(this, GdwxApplication.getInstance());
        mUnreadReq.start();
    }

    /**
     * Loads the system and course notices again, with their unread counts. The listener, which
     * may be null, is called back once they are in.
     */
    public void updateSysMsg(INetEventListener listener) {
        mNoticeListener = listener;
        mNoticeReq = new MessageReq(this);
        mNoticeReq.start();
    }

    /** Whether any message, interactive or notice, is unread. */
    public boolean isUnreadMsgNum() {
        return getUnreadMsgNum() > 0;
    }

    public int getUnreadMsgNum() {
        return interactiveUnreadNum + noticeUnreadNum;
    }

    public int getInteractiveUnreadNum() {
        return interactiveUnreadNum;
    }

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case REQ_UNREAD:
                // result is {"comment": unread comments, "liked": unread likes}; without an answer
                // the last counts stay.
                if (mUnreadReq != null && mUnreadReq.result != null) {
                    interactiveUnreadNum = mUnreadReq.result.optInt("comment") + mUnreadReq.result.optInt("liked");
                }
                if (mUnreadListener != null) {
                    mUnreadListener.onTaskBack(which);
                }
                break;
            case REQ_NOTICE:
                if (mNoticeReq != null && mNoticeReq.isAvailable()) {
                    noticeUnreadNum = mNoticeReq.getSystemNoReadNum();
                }
                if (mNoticeListener != null) {
                    mNoticeListener.onTaskBack(which);
                }
                // The total changed too: the one that asked for the unread counts (the badge) draws it again.
                if (mUnreadListener != null) {
                    mUnreadListener.onTaskBack(REQ_UNREAD);
                }
                break;
        }
    }
}
